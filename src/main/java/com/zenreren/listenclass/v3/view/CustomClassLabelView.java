/*
 * Shows a title over a vertical list of MaterialBean items, using the same label layout as the
 * download list view. init creates the child views in the XML constructor. initData sets the title
 * and creates a CollegeClassMaterialAdapter for the given label type. updateList later hands new
 * data to that same adapter, and the getters expose the current list and adapter.
 */
package com.zenreren.listenclass.v3.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenreren.listenclass.R;
import com.zenreren.listenclass.bean.MaterialBean;
import com.zenreren.listenclass.v3.adapter.CollegeClassMaterialAdapter;

import java.util.List;

public class CustomClassLabelView extends FrameLayout {

    private Context mContext;

    private RecyclerView recyclerView;

    private List<MaterialBean> dataList;

    private CollegeClassMaterialAdapter classMaterialAdapter;

    private TextView tvLabelName;

    public CustomClassLabelView(@NonNull Context context) {
        super(context);
    }

    public CustomClassLabelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor calls init, so tvLabelName and recyclerView exist only for views
        // created this way.
        init(context);
    }

    public CustomClassLabelView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }


    private void init(Context context) {
        mContext = context;
        View view = View.inflate(context, R.layout.custom_class_label_view, null);

        recyclerView = view.findViewById(R.id.rv_class_item);
        tvLabelName=view.findViewById(R.id.tv_class_label_name);

        addView(view);
    }


    /**
     * Must run before updateList, which calls into the adapter created here. lableType is passed
     * unchanged to the adapter.
     */
    public void initData(List<MaterialBean> dataList, String labelText, int lableType) {
        this.dataList = dataList;

        tvLabelName.setText(labelText);
        classMaterialAdapter = new CollegeClassMaterialAdapter(dataList,lableType);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(classMaterialAdapter);
    }

    public void updateList(List<MaterialBean> dataList) {
        // The stored list is replaced together with the adapter's data, so getDataList returns
        // what the adapter last received.
        this.dataList = dataList;
        classMaterialAdapter.updateData(dataList);
    }

    public  List<MaterialBean> getDataList() {
        return dataList;
    }

    public CollegeClassMaterialAdapter getClassMaterialAdapter() {
        return classMaterialAdapter;
    }

    public void updateTitle(String str) {
        tvLabelName.setText(str);
    }
}
