package com.zenreren.listenclass.adapter;

import android.widget.TextView;

import com.zenreren.listenclass.R;

import java.util.List;

public class ClassMaterialAdapter extends BaseRecyclerAdapter<String> {

    public ClassMaterialAdapter(List<String> mData) {
        super(R.layout.item_notebook, mData);
    }

    /**
     * Binds each string in the list as the row text of the notebook item layout. The base binding
     * runs first, so that view setup is applied before the text is set.
     */
    @Override
    protected void convert(BaseRecyclerHolder holder, String item, int position) {
        super.convert(holder, item, position);

        TextView tvContent = (TextView)holder.getView(R.id.tv_mynotebook_content);

        tvContent.setText(item);
    }
}
