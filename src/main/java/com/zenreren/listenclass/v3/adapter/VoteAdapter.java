/*
 * Renders vote options with a rank badge, the option name, a vote count, an optional image and
 * either a vote button or a result bubble. What each row shows depends on state given through the
 * setters: whether the user has voted, whether voting is open and whether images and the crown are
 * shown. The setters only store values, so the caller must refresh the list after changing them.
 * The first three options that have votes get medal backgrounds in place of their numbers.
 */
package com.zenreren.listenclass.v3.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenreren.listenclass.R;
import com.zenreren.listenclass.adapter.BaseRecyclerAdapter;
import com.zenreren.listenclass.adapter.BaseRecyclerHolder;
import com.zenreren.listenclass.common.RoundTransform;
import com.zenreren.listenclass.v3.bean.VoteInfoBean;
import com.zenreren.listenclass.v3.view.PopupImagePreview;
import com.squareup.picasso.Picasso;

import java.util.List;

public class VoteAdapter extends BaseRecyclerAdapter<VoteInfoBean.VoteOptionBean> {

    private final int VOTE_TYPE_SELECT = 1;
    private final int VOTE_TYPE_FREE = 2;//1为单选,2为自由
    private int mVoteType;
    private int[] images;
    private int votePosition = -1;//默认位置
    /**
     * 1 means the user has voted; any other value counts as not voted.
     */
    private int mIsVote = 0;//是否投票过,默认没有投票过
    /**
     * 0 means voting has closed; any other value counts as open.
     */
    private int mVoteState = 1;//默认投票开启状态
    private boolean mIsShowDefaultImage = false;//是否展示默认图片

    public VoteAdapter(List<VoteInfoBean.VoteOptionBean> list){
        super(R.layout.item_vote,list);
         // Medal backgrounds for ranks one to three, indexed by positions 0 to 2; convert only
         // indexes this array when the position is at most 2.
         images = new int[]{R.drawable.ic_vote_first,R.drawable.ic_vote_second,R.drawable.ic_vote_third};
    }

    /**
     * Only stores the values; rows keep their old look until they are bound again.
     */
    public void setVoteInfo(int voteType,int isVote,int voteState,boolean IsShowDefaultImage){
        this.mVoteType = voteType;
        this.mIsVote = isVote;
        this.mVoteState = voteState;
        this.mIsShowDefaultImage = IsShowDefaultImage;
    }

    public void setVoteState(int voteState){
        this.mVoteState = voteState;
    }

    public void setVoteType(int VoteType){
        this.mVoteType = VoteType;
    }

    public void setIsVote(int isVote){
        this.mIsVote = isVote;
    }

    public void updateVoted(int position) {
        this.votePosition = position;
    }


    @Override
    protected void convert(BaseRecyclerHolder holder, VoteInfoBean.VoteOptionBean item, int position) {
        super.convert(holder, item, position);
        final ImageView imageView = (ImageView) holder.getView(R.id.iv_vote_image);
        TextView tvVoteNumber = (TextView) holder.getView(R.id.tv_vote_number);
        TextView tvOptionName = (TextView) holder.getView(R.id.tv_option_name);
        TextView tvVoteCount = (TextView) holder.getView(R.id.tv_vote_count);
        TextView tvDoVote = (TextView) holder.getView(R.id.iv_do_vote);
        ImageView ivImperialCrown = (ImageView) holder.getView(R.id.iv_imperial_crown);
        tvVoteNumber.setText((position+1)+"");
        tvOptionName.setText(item.getOptionName());
        tvVoteCount.setText(item.getVoteCount() + "票");
        ivImperialCrown.setVisibility(View.GONE);
        tvVoteNumber.setBackgroundResource(R.drawable.shape_vote_item_number_bg);
        tvDoVote.setBackgroundResource(R.drawable.shape_vote_click);
        // The vote button shows only while the user has not voted and voting is open. Otherwise,
        // with images on the button is hidden; with images off it becomes a circle showing the
        // count, and the separate count text is hidden.
        if (mIsVote != 1 && mVoteState != 0) {
            tvDoVote.setVisibility(View.VISIBLE);
        }else {
            if (mIsShowDefaultImage){
                tvDoVote.setVisibility(View.GONE);
            }else {
                tvDoVote.setTextColor(Color.parseColor("#333333"));
                tvVoteCount.setVisibility(View.INVISIBLE);
                tvDoVote.setBackgroundResource(R.drawable.shape_vote_circle);
                tvDoVote.setText(item.getVoteCount() + "票");
            }
        }
        // Positions 0 to 2 with at least one vote replace the number with a medal. For example,
        // position 1 with 5 votes shows the second medal, while with 0 votes it keeps the number
        // 2.
        if(position <= 2){
            tvVoteNumber.setText("");
            if(item.getVoteCount() > 0 ){
                tvVoteNumber.setBackgroundResource(images[position]);
            }else {
                tvVoteNumber.setText((position+1) + "");
                tvVoteNumber.setBackgroundResource(R.drawable.shape_vote_item_number_bg);
            }
            // The crown goes only on the first row, and only when voting has closed, the option
            // has votes and images are on.
            if (mVoteState == 0 && position == 0 && item.getVoteCount() > 0 && mIsShowDefaultImage){
                ivImperialCrown.setVisibility(View.VISIBLE);
            }
        }
        // A null URL hides the image. A non-null URL is shown only when images are on: an empty
        // URL draws the placeholder, and a failed load falls back to the same placeholder.
        if(item.getImageUrl() != null){
            if (mIsShowDefaultImage){
                imageView.setVisibility(View.VISIBLE);
                //展示图片
                if(item.getImageUrl().equals("")){
                    //出现默认图片
                    Picasso.get().load(R.drawable.ic_empty)
                            .transform(new RoundTransform(imageView.getContext()))
                            .into(imageView);
                }else{
                    Picasso.get().load(item.getImageUrl())
                            .error(R.drawable.ic_empty)
                            .transform(new RoundTransform(imageView.getContext()))
                            .into(imageView);
                }
            }
        }else {
            imageView.setVisibility(View.GONE);
        }
        // A tap opens a preview of the option's image URL.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PopupImagePreview(imageView.getContext(),item.getImageUrl())
                        .showPopupWindow();
            }
        });
    }
}
