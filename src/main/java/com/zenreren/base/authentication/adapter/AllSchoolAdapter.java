/*
 * Binds SchoolBean rows into a letter-grouped school list and shows the letter header only on the
 * first row of each group. convert gets the row's section from getSectionForPosition and compares
 * the row's position with getPositionForSection for that section. setShowHead and setKey only
 * change fields read during binding, so the list must be refreshed before they take visible
 * effect.
 */
package com.zenreren.base.authentication.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenreren.base.authentication.R;
import com.zenreren.base.authentication.bean.SchoolBean;
import com.zenreren.base.authentication.utils.KeyWordUtil;

import java.util.List;

public class AllSchoolAdapter extends BaseQuickAdapter<SchoolBean, BaseViewHolder> {
    /**
     * When false, every header letter is hidden no matter how rows are grouped.
     */
    private boolean isShowHead = true;
    /**
     * Search keyword; while empty, school names are shown as plain text.
     */
    private String key = "";

    public AllSchoolAdapter(List<SchoolBean> data) {
        super(R.layout.authentication_item_all_school, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SchoolBean item) {
        TextView tvHeadLetter = helper.getView(R.id.head_letter);
        TextView tvSchoolName = helper.getView(R.id.tv_school_name);
        tvHeadLetter.setText(item.getSortLetters());

        if (isShowHead) {
            // With sort letters A, B, B, the third row gets section 66, and
            // getPositionForSection(66) returns 1, so only the second row shows the header B.
            int section = getSectionForPosition(helper.getAdapterPosition());
            if (helper.getAdapterPosition() == getPositionForSection(section)) {
                tvHeadLetter.setVisibility(View.VISIBLE);
            } else {
                tvHeadLetter.setVisibility(View.GONE);
            }
        } else {
            tvHeadLetter.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(key)) {
            tvSchoolName.setText(item.getSchoolName());
        } else {
            tvSchoolName.setText(KeyWordUtil.matcherSearchTitle(Color.parseColor("#0099ff"), item.getSchoolName(), key));
        }
    }

    public int getSectionForPosition(int position) {
        // Returns the first character's code itself, so 'B' gives 66; charAt(0) needs a non-empty
        // sort letter string.
        return getData().get(position).getSortLetters().charAt(0);
    }

    public int getPositionForSection(int sectionIndex) {
        for (int i = 0; i < getData().size(); i++) {
            String sortStr = getData().get(i).getSortLetters();
            // Returns the first matching index, or -1 when no row starts with that letter.
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    public void setShowHead(boolean showHead) {
        isShowHead = showHead;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
