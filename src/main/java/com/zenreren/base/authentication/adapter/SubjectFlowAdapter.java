/*
 * Renders each subject as a RadioButton whose selected state follows the bean's isSelect flag, and
 * reports taps on that button as child clicks.
 */
package com.zenreren.base.authentication.adapter;

import android.widget.RadioButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenreren.base.authentication.R;
import com.zenreren.base.authentication.bean.SubjectBean;

import java.util.List;

public class SubjectFlowAdapter extends BaseQuickAdapter<SubjectBean, BaseViewHolder> {

    public SubjectFlowAdapter(List<SubjectBean> data) {
        super(R.layout.authentication_item_teacher_subject, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SubjectBean item) {
        RadioButton radioButton = helper.getView(R.id.rb_subject);
        radioButton.setText(item.getSubjectName());
        // Sets the selected state rather than the checked state, and sets false explicitly so a
        // recycled view never keeps an old selection.
        if (item.isSelect()) {
            radioButton.setSelected(true);
        } else {
            radioButton.setSelected(false);
        }
        // Registers the button so its taps are delivered to the adapter's item child click
        // listener.
        helper.addOnClickListener(R.id.rb_subject);
    }
}
