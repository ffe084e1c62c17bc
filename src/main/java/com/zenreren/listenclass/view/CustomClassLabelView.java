/*
 * Shows a label title above a vertical list of strings. Each constructor inflates one layout and
 * adds it as this frame's child. initData then sets the title and builds the list's adapter, so it
 * must run before the list shows anything.
 */
package com.zenreren.listenclass.view;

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
import com.zenreren.listenclass.adapter.ClassMaterialAdapter;

import java.util.List;

public class CustomClassLabelView extends FrameLayout {
    private RecyclerView recyclerView;
    private TextView tvLabelName;
    private ClassMaterialAdapter classMaterialAdapter;

    private List<String> dataList; //里面填充的是上课资料名称数据

    public CustomClassLabelView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public CustomClassLabelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomClassLabelView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // With no parent given, the inflated root's own layout attributes are not applied; addView
        // then gives it this frame's default layout params.
        View view = View.inflate(context, R.layout.custom_class_label_view, null);
        recyclerView = view.findViewById(R.id.rv_class_item);
        tvLabelName = view.findViewById(R.id.tv_class_label_name);
        addView(view);
    }

    /**
     * Each call makes a new adapter and layout manager, so an adapter fetched by an earlier call
     * is no longer the one shown.
     */
    public void initData(List<String> dataList,String labelName){
        this.dataList = dataList;
        tvLabelName.setText(labelName);
        classMaterialAdapter = new ClassMaterialAdapter(dataList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(classMaterialAdapter);
    }

    /**
     * Returns null until initData has run.
     */
    public ClassMaterialAdapter getClassMaterialAdapter() {
        return classMaterialAdapter;
    }
}
