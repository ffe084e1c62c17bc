/*
 * Turns a Person into the profile screen's fixed list of eleven labelled rows and renders them,
 * row 0 as the head image and every other row as text. notifyList rebuilds the rows from a new
 * Person. The desc constants are both the row labels and the keys OperateActivity switches on.
 * genrateRandomUrl changes the suffix added to the image address, so the next getView loads the
 * picture again even when its path is unchanged.
 */
package com.zenreren.useraccount.userinfosetting.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenreren.useraccount.R;
import com.zenreren.useraccount.userinfosetting.activities.UserInfoActivity;
import com.zenreren.useraccount.userinfosetting.bean.InfoItem;
import com.zenreren.useraccount.userinfosetting.bean.Person;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息列表, 第0行为头像
 */
public class InfoAdapter extends BaseAdapter {
    /**
     * Labels shown in the rows. OperateActivity compares its "stringID" extra against these same
     * strings, so renaming one also changes that match.
     */
    public static final String HEAD = "头像";
    public static final String ACCOUNT = "账号";
    public static final String NAME = "姓名";
    public static final String SHORT_NAME = "昵称";
    public static final String SIGN = "个性签名";
    public static final String TELEPHONE = "电话";
    public static final String EMAIL = "邮箱";
    public static final String QQ = "QQ";
    public static final String WEIXIN = "微信";
    public static final String WEIBO = "微博";
    public static final String RENREN = "人人";

    private final Context context;
    private final List<InfoItem> items = new ArrayList<>();
    /**
     * Query suffix for the head image; it stays empty until genrateRandomUrl is first called.
     */
    private String random = "";

    public InfoAdapter(Context context, Person person) {
        this.context = context;
        notifyList(person);
    }

    public void notifyList(Person person) {
        items.clear();
        // A null person leaves the list empty, so getCount is 0 and no rows are drawn.
        if (person != null) {
            items.add(new InfoItem(HEAD, person.getPhotoPath(), true));
            // The account and name rows are built with edit false; every other row gets true.
            items.add(new InfoItem(ACCOUNT, person.getUserID(), false));
            items.add(new InfoItem(NAME, person.getUserName(), false));
            items.add(new InfoItem(SHORT_NAME, person.getShortName(), true));
            items.add(new InfoItem(SIGN, person.getSign(), true));
            items.add(new InfoItem(TELEPHONE, person.getTelephone(), true));
            items.add(new InfoItem(EMAIL, person.getEmail(), true));
            items.add(new InfoItem(QQ, person.getQQ(), true));
            items.add(new InfoItem(WEIXIN, person.getWeixin(), true));
            items.add(new InfoItem(WEIBO, person.getWeibo(), true));
            items.add(new InfoItem(RENREN, person.getRenren(), true));
        }
        notifyDataSetChanged();
    }

    /**
     * 头像更换后地址不变, 加随机参数使图片重新加载
     */
    public void genrateRandomUrl() {
        random = "?r=" + System.currentTimeMillis();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public InfoItem getItem(int position) {
        // Positions past the end give null instead of throwing.
        return position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.useraccount_item_userinfo, parent, false);
        }
        InfoItem item = items.get(position);
        TextView tvValue = convertView.findViewById(R.id.tv_info_value);
        ImageView ivHead = convertView.findViewById(R.id.iv_info_head);
        ((TextView) convertView.findViewById(R.id.tv_info_desc)).setText(item.getDesc());
        // Both branches set the visibility of both views, because a recycled convertView may come
        // from the other kind of row.
        if (position == 0) {
            tvValue.setVisibility(View.GONE);
            ivHead.setVisibility(View.VISIBLE);
            String url = item.getValue();
            // A relative path gets the upload address in front, but only when the adapter was
            // built with a UserInfoActivity. For example, "a.jpg" becomes that address plus
            // "a.jpg", followed by the "?r=..." suffix.
            if (!TextUtils.isEmpty(url) && !url.startsWith("http") && context instanceof UserInfoActivity) {
                url = ((UserInfoActivity) context).getUploadAddress() + url;
            }
            // With no path, null is loaded instead of the bare suffix, so nothing is fetched.
            Glide.with(context).load(TextUtils.isEmpty(url) ? null : url + random)
                    .placeholder(R.drawable.useraccount_icon_wait)
                    .error(R.drawable.useraccount_ic_default_head)
                    .into(ivHead);
        } else {
            ivHead.setVisibility(View.GONE);
            tvValue.setVisibility(View.VISIBLE);
            tvValue.setText(item.getValue());
        }
        return convertView;
    }
}
