/*
 * Shows each SchoolBean's name in the layout the caller passes in, which must contain a view with
 * id tv_school_name.
 */
package com.zenreren.base.authentication.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenreren.base.authentication.R;
import com.zenreren.base.authentication.bean.SchoolBean;

import java.util.List;

public class SchoolAdapter extends BaseQuickAdapter<SchoolBean, BaseViewHolder> {

    public SchoolAdapter(int layoutResId, List<SchoolBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SchoolBean item) {
        // Only the name is bound; no other SchoolBean field is displayed.
        helper.setText(R.id.tv_school_name, item.getSchoolName());
    }
}
