/*
 * Binds each ThirdAccount to a row. The display name is chosen by account type, and the nickname,
 * status text and status colour depend on whether an openid is present.
 */
package com.zenreren.useraccount.bindthird.adapter;

import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenreren.useraccount.R;
import com.zenreren.useraccount.bindthird.bean.ThirdAccount;

import java.util.List;

/**
 * 第三方账号列表: 名称, 绑定的昵称, 绑定状态
 */
public class ThridAdapter extends BaseQuickAdapter<ThirdAccount, BaseViewHolder> {
    /**
     * Indexed by accountType, in the same 0, 1, 2 order as ThirdAccount.
     */
    private static final String[] NAMES = {"微信", "QQ", "微博"};

    public ThridAdapter(int layoutResId, List<ThirdAccount> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ThirdAccount item) {
        // A null or empty openid counts as unbound. In that case the nickname is set to an empty
        // string, so a recycled row shows no old name.
        boolean bound = !TextUtils.isEmpty(item.getOpenID());
        helper.setText(R.id.tv_third_name, NAMES[item.getAccountType()]);
        helper.setText(R.id.tv_third_nickname, bound ? item.getNickName() : "");
        helper.setText(R.id.tv_third_state, bound ? "已绑定" : "未绑定");
        helper.<android.widget.TextView>getView(R.id.tv_third_state).setTextColor(ContextCompat.getColor(
                helper.itemView.getContext(), bound ? R.color.cpuseraccount_bind_thir_text_color : R.color.cpuseraccount_unbind_thir_text_color));
    }
}
