/*
 * Binds notebook rows in item_notebook, showing each note's content and its creation time string
 * as given.
 */
package com.zenreren.listenclass.adapter;

import android.widget.TextView;

import com.zenreren.listenclass.R;
import com.zenreren.listenclass.bean.NotebookBean;

import java.util.List;

public class NotebookAdapter extends BaseRecyclerAdapter<NotebookBean> {
    public NotebookAdapter(List<NotebookBean> data) {
        super(R.layout.item_notebook, data);
    }
    /**
     * Calls the base convert first, then sets both text views on every bind, so a recycled row
     * shows only the current note.
     */
    @Override
    protected void convert(BaseRecyclerHolder helper, NotebookBean item, int posotion) {
        super.convert(helper, item, posotion);
        TextView tvNotebookContent = helper.getView(R.id.tv_mynotebook_content);
        TextView tvNotebookTime = helper.getView(R.id.tv_mynote_time);
        tvNotebookContent.setText(item.getContent());
        tvNotebookTime.setText(item.getCreatetime());
    }
}
