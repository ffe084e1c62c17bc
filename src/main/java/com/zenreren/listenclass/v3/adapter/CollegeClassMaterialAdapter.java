/*
 * Binds MaterialBean items to one row layout that serves three kinds of list, chosen by the
 * listType given at construction. Class materials show an icon picked from the file name's type.
 * Questions show a two-digit sequence number. Any other list type is drawn as activities, whose
 * icon and status label depend on the activity type and state. The label's text and colour are
 * reset on every bind because rows are reused.
 */
package com.zenreren.listenclass.v3.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenreren.listenclass.R;
import com.zenreren.listenclass.adapter.BaseRecyclerAdapter;
import com.zenreren.listenclass.adapter.BaseRecyclerHolder;
import com.zenreren.listenclass.bean.MaterialBean;
import com.zenreren.listenclass.util.FileUtils;

import java.util.List;

/**
 * 大学课程列表的adapter
 */
public class CollegeClassMaterialAdapter extends BaseRecyclerAdapter<MaterialBean> {

    /**
     * Values for the listType constructor argument; any value other than 1 or 2 is drawn as an
     * activity list.
     */
    public static int TYPE_CLASS_MATERIAL = 1;
    public static int TYPE_CLASS_QUESTION = 2;
    public static int TYPE_CLASS_ACTIVITY = 3;

    //活动类型
    public static int CLASS_ACTIVITY_VOTE = 1;
    /**
     * Only the vote type gets a status label; any other activity code, this one and 3 included,
     * shows the brain storm icon.
     */
    public static int CLASS_ACTIVITY_BRAIN_STORM = 2;
    public static int CLASS_ACTIVITY_DEBATE = 3;

    private int mListType;

    public CollegeClassMaterialAdapter(List<MaterialBean> list,int listType){
        super(R.layout.item_college_class_plate,list);
        this.mListType = listType;
    }


    @Override
    protected void convert(BaseRecyclerHolder holder, MaterialBean item, int position) {
        super.convert(holder, item, position);
        TextView tvName = (TextView) holder.getView(R.id.tv_name);
        ImageView ivPlateType = (ImageView) holder.getView(R.id.iv_plate_type);
        TextView tvQuestionNumber = (TextView) holder.getView(R.id.tv_question_number);
        TextView ivLabelForward = (TextView) holder.getView(R.id.iv_label_forward);
        tvName.setText(item.getFileName());
        // Reset before branching so that a recycled row does not keep an old activity label; only
        // the vote branch sets them again.
        ivLabelForward.setText("");
        ivLabelForward.setTextColor(Color.parseColor("#999999"));
        if(mListType == TYPE_CLASS_MATERIAL){
            //根据文件名判断文件类型
            tvQuestionNumber.setVisibility(View.GONE);
            // FileUtils.getFileType turns the name into a type code, and getResIcon maps that code
            // to an icon.
            ivPlateType.setImageResource(getResIcon(FileUtils.getFileType(item.getFileName())));
        }else if (mListType == TYPE_CLASS_QUESTION){
            ivPlateType.setVisibility(View.INVISIBLE);
            tvQuestionNumber.setVisibility(View.VISIBLE);
            // Positions are zero based and padded below ten, so position 0 shows "01", position 8
            // shows "09" and position 9 shows "10".
            tvQuestionNumber.setText((position + 1 < 10 ?  "0" : "") + (position + 1));
        }else {
            tvQuestionNumber.setVisibility(View.GONE);
            if(item.getActivityType() == CLASS_ACTIVITY_VOTE){
                //投票
                ivPlateType.setImageResource(R.drawable.ic_vote_label);
                // State 1 means the vote is running and gets a blue label; any other state shows
                // the ended label in grey.
                if(item.getActivityState() == 1){
                    //进行中
                    ivLabelForward.setText("进行中...");
                    ivLabelForward.setTextColor(Color.parseColor("#0099ff"));
                }else{
                    //已结束
                    ivLabelForward.setText("已结束");
                    ivLabelForward.setTextColor(Color.parseColor("#999999"));
                }
            }else if (item.getActivityType() == CLASS_ACTIVITY_BRAIN_STORM){
                //头脑风暴
                ivPlateType.setImageResource(R.drawable.ic_brain_storm_label);
            }else{
                //其它类型默认使用头脑风暴图标
                ivPlateType.setImageResource(R.drawable.ic_brain_storm_label);
            }
        }
    }

    /**
     * Codes 0 to 7 map to the word, spreadsheet, slide, PDF, text, image, video and music icons;
     * any other code, negative ones included, falls to the HTML icon.
     */
    private int getResIcon(int restype) {
        if (restype == 0)
            return R.drawable.res_type_word;
        else if (restype == 1)
            return R.drawable.res_type_excel;
        else if (restype == 2)
            return R.drawable.res_type_ppt;
        else if (restype == 3)
            return R.drawable.res_type_pdf;
        else if (restype == 4)
            return R.drawable.res_type_txt;
        else if (restype == 5)
            return R.drawable.res_type_img;
        else if (restype == 6)
            return R.drawable.res_type_video;
        else if (restype == 7)
            return R.drawable.res_type_music;
        else
            return R.drawable.res_type_html;
    }
}
