/*
 * Binds student question messages to rows that show the sender's avatar, the send time and either
 * the message text or a local image. An empty message marks an image message: the text is hidden,
 * and the stored image path is loaded from local storage with rounded corners. Tapping the image
 * opens a preview popup.
 */
package com.zenreren.listenclass.v3.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenreren.listenclass.R;
import com.zenreren.listenclass.adapter.BaseRecyclerAdapter;
import com.zenreren.listenclass.adapter.BaseRecyclerHolder;
import com.zenreren.listenclass.common.RoundTransform;
import com.zenreren.listenclass.v3.bean.ClassQuestionMsgBean;
import com.zenreren.listenclass.v3.view.PopupImagePreview;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CollegeStudentQuestionAdapter extends BaseRecyclerAdapter<ClassQuestionMsgBean> {


    public CollegeStudentQuestionAdapter(List<ClassQuestionMsgBean> list)
    {
        super(R.layout.item_college_student_question,list);
    }

    @Override
    protected void convert(BaseRecyclerHolder holder,final ClassQuestionMsgBean item, int position) {
        super.convert(holder, item, position);
        final TextView tvContent = (TextView) holder.getView(R.id.tv_college_question_content);
        final ImageView ivUserHead = (ImageView) holder.getView(R.id.iv_question_user_head);
        final ImageView ivImageContent = (ImageView) holder.getView(R.id.iv_question_image_content);
        final TextView tvTime = (TextView) holder.getView(R.id.tv_question_time);
        tvContent.setText(item.getMessage());
        tvTime.setText(item.getSendTime());
        // For a null or empty avatar URL, any pending Picasso load on the recycled view is
        // cancelled first, so a late download cannot replace the default head.
        if(item.getUserHead() != null && !"".equals(item.getUserHead())){
            Picasso.get().load(item.getUserHead()).into(ivUserHead);
        }else {
            Picasso.get().cancelRequest(ivUserHead);
            ivUserHead.setImageResource(R.drawable.ic_default_head);
        }
        // getMessage must not be null here; an empty message is what selects image mode.
        if(item.getMessage().equals("")){
            //展示图片消息
            tvContent.setVisibility(View.GONE);
            ivImageContent.setVisibility(View.VISIBLE);
            Picasso.get().load("file://" + item.getImageUrl())
                    .transform(new RoundTransform(ivImageContent.getContext()))
                    .into(ivImageContent);
        }else {
            ivImageContent.setVisibility(View.GONE);
            tvContent.setVisibility(View.VISIBLE);
        }
        // The listener is also set for text messages, but the image view is GONE then and cannot
        // be tapped.
        ivImageContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PopupImagePreview(tvTime.getContext(),item.getImageUrl()).showPopupWindow();
            }
        });
    }
}
