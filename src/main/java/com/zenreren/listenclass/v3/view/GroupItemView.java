/*
 * Shows one group member as a head image, a name label and a marker that is visible only for a
 * group leader. Views built in code create their children in init. The XML constructor creates
 * them inline and also fills the image and name from styleable attributes. setInfo loads an avatar
 * URL through Picasso, and one overload also records the group and member indexes that the getters
 * return.
 */
package com.zenreren.listenclass.v3.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenreren.listenclass.R;
import com.squareup.picasso.Picasso;

/*
 * Desc: 学生信息
 */
public class GroupItemView extends FrameLayout {


    private TextView tvName;
    private ImageView ivhead;

    private ImageView ivHeadTip;

    // 小组下标
    private int mgroupIndex;

    // 组内成员下标
    private int mGroupMemberIndex;

    public GroupItemView(Context context) {
        super(context);
        init(context);
    }

    public GroupItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Styleable indexes follow the attribute order declared in R.styleable.GroupItem. Index 1
        // is read as the name string, and index 0 is read as a drawable resource id with a default
        // of 0.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GroupItem);
        String headTip = typedArray.getString(1);
        int height = typedArray.getResourceId(0, 0);
        // The TypedArray is recycled once both values have been copied into locals and before they
        // are used.
        typedArray.recycle();
        View view = LayoutInflater.from(context).inflate(R.layout.view_group_item, null, false);
        addView(view);
        ivhead = view.findViewById(R.id.iv_head);
        tvName = view.findViewById(R.id.tv_user_name);
        ivHeadTip = view.findViewById(R.id.iv_leader_tip);

        ivhead.setImageResource(height);
        tvName.setText(headTip);

        // Picasso then targets the same ImageView, with the default head as both placeholder and
        // image.
        Picasso.get().load(R.drawable.ic_default_head)
                .placeholder(R.drawable.ic_default_head)
                .into(ivhead);

    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_group_item, null, false);
        addView(view);
        ivhead = view.findViewById(R.id.iv_head);
        tvName = view.findViewById(R.id.tv_user_name);
        ivHeadTip = view.findViewById(R.id.iv_leader_tip);
    }

    public GroupItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public void setInfo(String url, String headTip, int mgroupIndex, int mGroupMemberIndex, boolean isGroupeader) {

        this.mgroupIndex = mgroupIndex;
        this.mGroupMemberIndex = mGroupMemberIndex;

        // A null or empty url skips loading and leaves whatever ivhead already shows, so a reused
        // view keeps its earlier avatar.
        if (!(url == null || "".equals(url))) {
            Picasso.get().load(url)
                    .into(ivhead);
        }
        tvName.setText(headTip);
        if (isGroupeader) {
            ivHeadTip.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the marker's space in the layout, so the item's
            // size does not depend on leader status.
            ivHeadTip.setVisibility(View.INVISIBLE);
        }

    }

    public String getUserName() {
        // Reads back the name last set on the label. showInfo returns the same text.
        return tvName.getText().toString();
    }

    /**
     * Works like the five-argument setInfo, but leaves mgroupIndex and mGroupMemberIndex as they
     * were, which is 0 if they were never set.
     */
    public void setInfo(String url, String headTip, boolean isGroupeader) {
        if (!(url == null || "".equals(url))) {
            Picasso.get().load(url)
                    .into(ivhead);
        }
        tvName.setText(headTip);
        if (isGroupeader) {
            ivHeadTip.setVisibility(View.VISIBLE);
        } else {
            ivHeadTip.setVisibility(View.INVISIBLE);
        }
    }


    public String showInfo(){
        return tvName.getText().toString();
    }

    public int getMgroupIndex() {
        return mgroupIndex;
    }

    public int getmGroupMemberIndex() {
        return mGroupMemberIndex;
    }
}
