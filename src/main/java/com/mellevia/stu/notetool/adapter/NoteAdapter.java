/*
 * Feeds a RecyclerView with notes mixed with time-header rows, followed by one footer row that
 * shows the load state. getItemViewType sorts each entry into a footer, a header, a text-only
 * note, a text-and-image note, or an image-only note with one, two or three pictures.
 * onCreateViewHolder inflates a matching layout, choosing card variants on tablets or for a fixed
 * system id, and onBindViewHolder fills it. The note list is shared by reference with the caller,
 * and the edit methods change it and send the matching change notices. Keyword highlighting, the
 * long-press selection and the click and swipe listeners are adapter state that every bind reads.
 */
package com.mellevia.stu.notetool.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.mellevia.stu.notetool.R;
import com.mellevia.stu.notetool.View.SwipeMenuLayout;
import com.mellevia.stu.notetool.callback.ItemClickListener;
import com.mellevia.stu.notetool.model.NoteBean;
import com.mellevia.stu.notetool.utils.ConstrantManager;
import com.mellevia.stu.notetool.utils.CustomHtml;
import com.mellevia.stu.notetool.utils.HtmlUtil;
import com.mellevia.stu.notetool.utils.ScreenUtil;
import com.mellevia.stu.notetool.utils.StringUtil;

import java.util.List;

/**
 * Extends the base ViewHolder type because rows use three holder classes, which onBindViewHolder
 * tells apart with instanceof.
 */
public class NoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Notes and time headers in display order. The footer is not stored here; it sits at index
     * noteList.size() in the adapter. The list is held by reference, so changes made here or by
     * the caller are seen by both.
     */
    public List<NoteBean> noteList;
    String mCurrentSysName = "";
    Context mContext;
    /**
     * Replaced each time a footer is inflated, so outside code can switch the load state through
     * setData. It stays null until the footer row is first created.
     */
    public FooterHolder mFooterHolder;
    /**
     * Search keyword. Null or empty turns highlighting off.
     */
    private String mKeyword = "";
    //是否是滚动状态的标志
    private boolean mIsScrolling = false;
    /**
     * Adapter position drawn with the selected background. -1 means no row is selected.
     */
    private int longPressPosition = -1;
    /**
     * Keeps the caller's list rather than a copy. Any change the caller makes to that list must be
     * reported to the adapter through notify calls.
     */
    public NoteAdapter(Context context, List<NoteBean> notes) {
        mContext = context;
        noteList = notes;
    }

    /**
     * Maps each type from getItemViewType to a layout: 1 is the footer, 2 a time header, 0 text
     * and image, 6 text only, and 3, 4 and 5 image-only with three, two or one picture. Note types
     * use a card layout when fixSystemid is b30 or B30, or when ScreenUtil.isPad reports a tablet;
     * otherwise they use the plain list layout. Any other type yields null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1){
            View view = LayoutInflater.from(mContext).inflate(R.layout.foot_layout, parent, false);
            // Overwrites any earlier footer holder, so mFooterHolder always points at the most
            // recently created footer.
            mFooterHolder = new FooterHolder(view);
            return mFooterHolder;
        }else{
            if(viewType == 0){
                View View2 = null;
                if("b30".equals(ConstrantManager.fixSystemid) || "B30".equals(ConstrantManager.fixSystemid) || ScreenUtil.isPad(parent.getContext().getApplicationContext())){
                    View2 = LayoutInflater.from(mContext).inflate(R.layout.item_note_layout_card, parent, false);

                }else{
                    View2 = LayoutInflater.from(mContext).inflate(R.layout.item_note_layout, parent, false);
                }
                return new MyViewHolder(View2);
            }else if(viewType == 2){
                View View4 = LayoutInflater.from(mContext).inflate(R.layout.time_header_note_layout, parent, false);
                return new TimeViewHolder(View4);
            }else if(viewType == 6){
                View View3 = null;
                if("b30".equals(ConstrantManager.fixSystemid) || "B30".equals(ConstrantManager.fixSystemid) || ScreenUtil.isPad(parent.getContext().getApplicationContext())){
                    View3 = LayoutInflater.from(mContext).inflate(R.layout.item_note_layout_text_card, parent, false);
                }else{
                    View3 = LayoutInflater.from(mContext).inflate(R.layout.item_note_layout_text, parent, false);
                }
                return new MyViewHolder(View3);
            }else if(viewType == 3){
                View View5 = null;
                if("b30".equals(ConstrantManager.fixSystemid) || "B30".equals(ConstrantManager.fixSystemid) || ScreenUtil.isPad(parent.getContext().getApplicationContext())){
                    View5 = LayoutInflater.from(mContext).inflate(R.layout.item_note_layout_only_image_three_card, parent, false);

                }else{
                    View5 = LayoutInflater.from(mContext).inflate(R.layout.item_note_layout_only_image, parent, false);
                }
                return new MyViewHolder(View5);
            }else if(viewType == 4){
                View View6 = null;
                if("b30".equals(ConstrantManager.fixSystemid) || "B30".equals(ConstrantManager.fixSystemid) || ScreenUtil.isPad(parent.getContext().getApplicationContext())){
                    View6 = LayoutInflater.from(mContext).inflate(R.layout.item_note_layout_only_image_two_card, parent, false);

                }else{
                    View6 = LayoutInflater.from(mContext).inflate(R.layout.item_note_layout_only_image_two, parent, false);
                }
                return new MyViewHolder(View6);
            }else if(viewType == 5){
                View View7 = null;
                if("b30".equals(ConstrantManager.fixSystemid) || "B30".equals(ConstrantManager.fixSystemid) || ScreenUtil.isPad(parent.getContext().getApplicationContext())){
                    View7 = LayoutInflater.from(mContext).inflate(R.layout.item_note_layout_only_image_one_card, parent, false);

                }else{
                    View7 = LayoutInflater.from(mContext).inflate(R.layout.item_note_layout_only_image_one, parent, false);
                }
                return new MyViewHolder(View7);
            }else{
                return null;
            }
        }
    }

    /**
     * Returns the live list, not a copy. Edits made through it bypass the adapter's change
     * notices.
     */
    public List<NoteBean> getNoteList(){
        return noteList;
    }

    /**
     * Fills a row according to its holder type. Note rows get the background, time, title and
     * content text, a coloured subject label, the key-point star, click and delete listeners, the
     * swipe state and images. Header rows get only their time label. The footer is not touched
     * here and is driven through FooterHolder.setData.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if(holder instanceof MyViewHolder){

            // Only reached for positions below noteList.size(), because the footer at that index
            // binds a FooterHolder.
            NoteBean bean = noteList.get(position);

            // The background is reset on every bind, so a recycled view never keeps the selection
            // colour of the row it showed before.
            if(longPressPosition == position){
                holder.itemView.setBackgroundResource(R.color.item_bg);
            }else{
                holder.itemView.setBackgroundResource(R.color.white);
            }

            // A null or empty keyword shows plain text. Otherwise the time and title are
            // highlighted. The content is never highlighted, and its <img .../> tags and "&nbsp;"
            // are removed before the HTML is parsed.
            if(mKeyword != null && !mKeyword.equals("")){

                ((MyViewHolder) holder).tv_note_time.setText(StringUtil.highlight(mContext.getApplicationContext(), bean.getNoteEditTime(),mKeyword));
                //生成高亮关键字
                ((MyViewHolder) holder).tv_note_title.setText(StringUtil.highlight(mContext.getApplicationContext(), bean.getNoteTitle().toString(), mKeyword));
                //生成高亮关键字

                ((MyViewHolder) holder).tv_note_content.setText(CustomHtml.fromHtml(bean.getNoteContent()
                        // 去除img标签，避免对富文本中的图片造成影响
                        .replaceAll("<img\\s[^>]+/>", "")
                        .replaceAll("&nbsp;",""), 0, null, null).toString().trim());

            }else{
                ((MyViewHolder) holder).tv_note_time.setText(bean.getNoteEditTime());
                ((MyViewHolder) holder).tv_note_title.setText(bean.getNoteTitle().toString());
                ((MyViewHolder) holder).tv_note_content.setText(CustomHtml.fromHtml(bean.getNoteContent()
                        // 去除img标签，避免对富文本中的图片造成影响
                        .replaceAll("<img\\s[^>]+/>", "")
                        .replaceAll("&nbsp;",""), 0, null, null).toString().trim());
            }

            // Picks the subject label from the first English subject name found in the subject id,
            // tested in this order. For example, an id containing both History and Maths gets the
            // History label. An id matching none falls back to the English label. The label is
            // followed by " | " and the resource name.
            if(bean.getSubjectID().contains("English")){
                ((MyViewHolder) holder).tv_note_source.setText("英语"+" | "+bean.getResourceName());
            }else if(bean.getSubjectID().contains("Biology")){
                ((MyViewHolder) holder).tv_note_source.setText("生物"+" | "+bean.getResourceName());
            }else if(bean.getSubjectID().contains("Chemistry")){
                ((MyViewHolder) holder).tv_note_source.setText("化学"+" | "+bean.getResourceName());
            }else if(bean.getSubjectID().contains("Chinese")){
                ((MyViewHolder) holder).tv_note_source.setText("语文"+" | "+bean.getResourceName());
            }else if(bean.getSubjectID().contains("Geography")){
                ((MyViewHolder) holder).tv_note_source.setText("地理"+" | "+bean.getResourceName());
            }else if(bean.getSubjectID().contains("History")){
                ((MyViewHolder) holder).tv_note_source.setText("历史"+" | "+bean.getResourceName());
            }else if(bean.getSubjectID().contains("Maths")){
                ((MyViewHolder) holder).tv_note_source.setText("数学"+" | "+bean.getResourceName());
            }else if(bean.getSubjectID().contains("Physics")){
                ((MyViewHolder) holder).tv_note_source.setText("物理"+" | "+bean.getResourceName());
            }else if(bean.getSubjectID().contains("Politics")){
                ((MyViewHolder) holder).tv_note_source.setText("政治"+" | "+bean.getResourceName());
            }else if(bean.getSubjectID().contains("Other")){
                ((MyViewHolder) holder).tv_note_source.setText("其他"+" | "+bean.getResourceName());
            }else{
                ((MyViewHolder) holder).tv_note_source.setText("英语"+" | "+bean.getResourceName());
            }

            // Recolours the whole source line. With a keyword, StringUtil.highlightColor marks the
            // matches. Without one, a single span paints every character from 0 to the text length
            // in bule_note_source.
            if(!((MyViewHolder) holder).tv_note_source.getText().toString().equals("")){
                //生成高亮关键字
                if(mKeyword != null && !mKeyword.equals("")){
                    ((MyViewHolder) holder).tv_note_source.setText(StringUtil.highlightColor(mContext, ((MyViewHolder) holder).tv_note_source.getText().toString(), mKeyword));
                }else {
                    int colorSource = ContextCompat.getColor(mContext,R.color.bule_note_source);
                    SpannableString ss = new SpannableString(((MyViewHolder) holder).tv_note_source.getText().toString());
                    //设置字体颜色
                    ss.setSpan(new ForegroundColorSpan(colorSource),0,((MyViewHolder) holder).tv_note_source.getText().toString().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((MyViewHolder) holder).tv_note_source.setText(ss);
                }
            }
            Log.e("bean.getIsKeyPoint()",bean.getIsKeyPoint()+"");
            Log.e("屏幕大小", ScreenUtils.getScreenWidth() +"");
            // Exactly 1 marks a key point and puts the star drawable at the end side of the title.
            // Any other value clears the title's drawables, which matters because a recycled view
            // may still carry the star.
            if (bean.getIsKeyPoint() == 1){
                ((MyViewHolder) holder).tv_note_title.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,mContext.getResources().getDrawable(R.mipmap.notetool_highlight_star),null);
            }else{
                ((MyViewHolder) holder).tv_note_title.setCompoundDrawables(null,null,null,null);
            }

            ((MyViewHolder) holder).ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the position this row was bound at. There is no null check, so
                    // setItemClickListener must be called before any row can be tapped. After a
                    // removal, removeItem rebinds the following rows, so these captured positions
                    // move with the data.
                    mItemClickListener.onItemClick(position,holder.itemView);
                }
            });

            ((MyViewHolder) holder).bt_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a swipe listener the delete button does nothing.
                    if (mOnSwipeListener != null) {
                        Log.e("aaaaaaaaaa", "删除按钮点击事件");
                        mOnSwipeListener.onDel(position);
                    }

                }
            });

            // Swiping is enabled only while a swipe listener is set, which matches the guard on
            // the delete button.
            if (mOnSwipeListener != null) {
                ((MyViewHolder) holder).swipeMenuLayout.setSwipeEnable(true);
            } else {
                ((MyViewHolder) holder).swipeMenuLayout.setSwipeEnable(false);
            }

            // Picks the image branch by which views the layout holds. iv_note_image is checked
            // first, then the first visible one of iv_image3, iv_image2 and iv_image1, so a
            // three-image layout is handled by the iv_image3 branch. Views absent from a layout
            // are null after findViewById.
            if(((MyViewHolder) holder).iv_note_image != null){
                if(bean.getImageUrls() != null && bean.getImageUrls().size() != 0) {
                    // The tag under imageloader_uri records the position this view last loaded
                    // for. If it differs, the earlier Glide request is cleared so a late result
                    // for the old row cannot land in the recycled view.
                    Object viewData = ((MyViewHolder) holder).iv_note_image.getTag(R.id.imageloader_uri);

                    if (viewData != null) { // 该ImageView已设置过图片
                        int loadedPosition = (int) viewData;
                        if (loadedPosition != position) { // 此ImageView原来的图片和当前要显示的图片不一致，清除原来的图片
                            Glide.with(mContext).clear(((MyViewHolder) holder).iv_note_image);

                        }
                    }

                    // Only the first URL is shown here, even when the note has more.
                    String imgURL = bean.getImageUrls().get(0);
                    //带有圆角的图片
                    RoundedCorners roundedCorners = new RoundedCorners(15);

                    // Images are centre-cropped, then rounded with a 15-pixel radius. On phones,
                    // override also fixes the decoded size at 510 by 400 pixels; on tablets Glide
                    // sizes the image to the view.
                    RequestOptions options = null;
                    if (ScreenUtil.isPad(mContext)){
                        options = RequestOptions.bitmapTransform(roundedCorners)
                                .transforms(new CenterCrop(), roundedCorners)
                                .placeholder(R.mipmap.nototool_image_loading);
                    }else{
                        options = RequestOptions.bitmapTransform(roundedCorners)
                                .transforms(new CenterCrop(), roundedCorners).override(510, 400)
                                .placeholder(R.mipmap.nototool_image_loading);
                    }

                    Glide.with(mContext)
                            .load(imgURL)
                            .apply(options)
                            .into(((MyViewHolder) holder).iv_note_image);

                    ((MyViewHolder) holder).iv_note_image.setTag(R.id.imageloader_uri, position);
                }else{
                    // With no URLs the view is cleared and emptied so a recycled view shows no
                    // stale picture. The tag is still set to this position.
                    Glide.with(mContext).clear(((MyViewHolder) holder).iv_note_image);
                    ((MyViewHolder) holder).iv_note_image.setImageDrawable(null);
                    ((MyViewHolder) holder).iv_note_image.setTag(R.id.imageloader_uri, position);
                }

            }else if(((MyViewHolder) holder).iv_image3 !=null && ((MyViewHolder) holder).iv_image3.getVisibility() == View.VISIBLE){
                // Same tag check as the single-image case, but the tag on iv_image3 alone decides
                // for all three views, since the three are always loaded and tagged together.
                if(bean.getImageUrls() != null && bean.getImageUrls().size() != 0) {
                    Object viewData = ((MyViewHolder) holder).iv_image3.getTag(R.id.imageloader_uri);

                    if (viewData != null) { // 该ImageView已设置过图片
                        int loadedPosition = (int) viewData;
                        if (loadedPosition != position) { // 此ImageView原来的图片和当前要显示的图片不一致，清除原来的图片
                            Glide.with(mContext).clear(((MyViewHolder) holder).iv_image3);
                            Glide.with(mContext).clear(((MyViewHolder) holder).iv_image2);
                            Glide.with(mContext).clear(((MyViewHolder) holder).iv_image1);
                        }
                    }

                    // Reads indices 0 to 2, so the list must hold at least three URLs.
                    // getItemViewType returns 3 only for three or more, and any extra URLs are
                    // ignored.
                    String imgURL1 = bean.getImageUrls().get(0);
                    String imgURL2 = bean.getImageUrls().get(1);
                    String imgURL3 = bean.getImageUrls().get(2);
                    //带有圆角的图片
                    RoundedCorners roundedCorners = new RoundedCorners(15);

                    RequestOptions options = null;
                    if (ScreenUtil.isPad(mContext)) {
                        options = RequestOptions.bitmapTransform(roundedCorners)
                                .transforms(new CenterCrop(), roundedCorners)
                                .placeholder(R.mipmap.nototool_image_loading);
                    } else {
                        options = RequestOptions.bitmapTransform(roundedCorners)
                                .transforms(new CenterCrop(), roundedCorners).override(510, 400)
                                .placeholder(R.mipmap.nototool_image_loading);
                    }

                    // Each URL goes to its matching view: the first to iv_image1, the second to
                    // iv_image2 and the third to iv_image3.
                    Glide.with(mContext)
                            .load(imgURL3)
                            .apply(options)
                            .into(((MyViewHolder) holder).iv_image3);

                    Glide.with(mContext)
                            .load(imgURL2)
                            .apply(options)
                            .into(((MyViewHolder) holder).iv_image2);

                    Glide.with(mContext)
                            .load(imgURL1)
                            .apply(options)
                            .into(((MyViewHolder) holder).iv_image1);

                    ((MyViewHolder) holder).iv_image3.setTag(R.id.imageloader_uri, position);
                    ((MyViewHolder) holder).iv_image2.setTag(R.id.imageloader_uri, position);
                    ((MyViewHolder) holder).iv_image1.setTag(R.id.imageloader_uri, position);
                }else{
                    Glide.with(mContext).clear(((MyViewHolder) holder).iv_image3);
                    ((MyViewHolder) holder).iv_image3.setImageDrawable(null);
                    ((MyViewHolder) holder).iv_image3.setTag(R.id.imageloader_uri, position);
                    Glide.with(mContext).clear(((MyViewHolder) holder).iv_image2);
                    ((MyViewHolder) holder).iv_image2.setImageDrawable(null);
                    ((MyViewHolder) holder).iv_image2.setTag(R.id.imageloader_uri, position);
                    Glide.with(mContext).clear(((MyViewHolder) holder).iv_image1);
                    ((MyViewHolder) holder).iv_image1.setImageDrawable(null);
                    ((MyViewHolder) holder).iv_image1.setTag(R.id.imageloader_uri, position);
                }
            }else if(((MyViewHolder) holder).iv_image2 !=null && ((MyViewHolder) holder).iv_image2.getVisibility() == View.VISIBLE){
                // Two-image case. The tag on iv_image2 decides for both views, and reading indices
                // 0 and 1 needs at least two URLs.
                if(bean.getImageUrls() != null && bean.getImageUrls().size() != 0) {
                    Object viewData = ((MyViewHolder) holder).iv_image2.getTag(R.id.imageloader_uri);

                    if (viewData != null) { // 该ImageView已设置过图片
                        int loadedPosition = (int) viewData;
                        if (loadedPosition != position) { // 此ImageView原来的图片和当前要显示的图片不一致，清除原来的图片
                            Glide.with(mContext).clear(((MyViewHolder) holder).iv_image2);
                            Glide.with(mContext).clear(((MyViewHolder) holder).iv_image1);
                        }
                    }

                    String imgURL1 = bean.getImageUrls().get(0);
                    String imgURL2 = bean.getImageUrls().get(1);
                    //带有圆角的图片
                    RoundedCorners roundedCorners = new RoundedCorners(15);

                    RequestOptions options = null;
                    if (ScreenUtil.isPad(mContext)) {
                        options = RequestOptions.bitmapTransform(roundedCorners)
                                .transforms(new CenterCrop(), roundedCorners)
                                .placeholder(R.mipmap.nototool_image_loading);
                    } else {
                        options = RequestOptions.bitmapTransform(roundedCorners)
                                .transforms(new CenterCrop(), roundedCorners).override(510, 400)
                                .placeholder(R.mipmap.nototool_image_loading);
                    }

                    Glide.with(mContext)
                            .load(imgURL2)
                            .apply(options)
                            .into(((MyViewHolder) holder).iv_image2);

                    Glide.with(mContext)
                            .load(imgURL1)
                            .apply(options)
                            .into(((MyViewHolder) holder).iv_image1);

                    ((MyViewHolder) holder).iv_image2.setTag(R.id.imageloader_uri, position);
                    ((MyViewHolder) holder).iv_image1.setTag(R.id.imageloader_uri, position);
                }else{
                    Glide.with(mContext).clear(((MyViewHolder) holder).iv_image2);
                    ((MyViewHolder) holder).iv_image2.setImageDrawable(null);
                    ((MyViewHolder) holder).iv_image2.setTag(R.id.imageloader_uri, position);
                    Glide.with(mContext).clear(((MyViewHolder) holder).iv_image1);
                    ((MyViewHolder) holder).iv_image1.setImageDrawable(null);
                    ((MyViewHolder) holder).iv_image1.setTag(R.id.imageloader_uri, position);
                }
            }else if(((MyViewHolder) holder).iv_image1 != null && ((MyViewHolder) holder).iv_image1.getVisibility() == View.VISIBLE){
                // One-image case, using only the first URL.
                if(bean.getImageUrls() != null && bean.getImageUrls().size() != 0) {
                    Object viewData = ((MyViewHolder) holder).iv_image1.getTag(R.id.imageloader_uri);

                    if (viewData != null) { // 该ImageView已设置过图片
                        int loadedPosition = (int) viewData;
                        if (loadedPosition != position) { // 此ImageView原来的图片和当前要显示的图片不一致，清除原来的图片
                            Glide.with(mContext).clear(((MyViewHolder) holder).iv_image1);
                        }
                    }

                    String imgURL1 = bean.getImageUrls().get(0);
                    //带有圆角的图片
                    RoundedCorners roundedCorners = new RoundedCorners(15);

                    RequestOptions options = null;
                    if (ScreenUtil.isPad(mContext)) {
                        options = RequestOptions.bitmapTransform(roundedCorners)
                                .transforms(new CenterCrop(), roundedCorners)
                                .placeholder(R.mipmap.nototool_image_loading);
                    } else {
                        options = RequestOptions.bitmapTransform(roundedCorners)
                                .transforms(new CenterCrop(), roundedCorners).override(510, 400)
                                .placeholder(R.mipmap.nototool_image_loading);
                    }

                    Glide.with(mContext)
                            .load(imgURL1)
                            .apply(options)
                            .into(((MyViewHolder) holder).iv_image1);

                    ((MyViewHolder) holder).iv_image1.setTag(R.id.imageloader_uri, position);
                }else{
                    Glide.with(mContext).clear(((MyViewHolder) holder).iv_image1);
                    ((MyViewHolder) holder).iv_image1.setImageDrawable(null);
                    ((MyViewHolder) holder).iv_image1.setTag(R.id.imageloader_uri, position);
                }
            }



        }else if(holder instanceof TimeViewHolder){
            ((TimeViewHolder) holder).tv_time.setText(noteList.get(position).getTimeFlag());
        }else if(holder instanceof FooterHolder){
        }
    }

    public void setScolling(boolean flag){
        mIsScrolling = flag;
    }

    /**
     * Removes one note and keeps the footer consistent. With one note left, the count drops from 2
     * to 0, so the footer at index 0 is also reported removed; otherwise the footer simply shifts
     * up. The range change then rebinds every row from position on, refreshing the positions
     * captured in their click listeners. Once the list is empty, that range has length 0.
     */
    public void removeItem(int position){
        noteList.remove(position);
        notifyItemRemoved(position);
        if (noteList.isEmpty()) notifyItemRemoved(0);
        notifyItemRangeChanged(position, getItemCount());
    }

    /**
     * Removes a note and redraws everything with no remove animation. The footer follows from
     * getItemCount.
     */
    public void removeItemWithoutMove(int position){
        noteList.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Does not refresh any rows itself. Visible rows keep their old highlighting until they are
     * bound again.
     */
    public void setKeyWord(String keyword){
        mKeyword = keyword;
    }

    @Override
    public int getItemCount() {
        return noteList.size() == 0 ? 0 : noteList.size()+1 ;
    }

    /**
     * Index noteList.size() is the footer (1). Entries whose isNormal is false are time headers
     * (2). Normal notes with a null or empty image list are text only (6). Notes with images are
     * text-and-image (0) if any text remains. Otherwise they are image-only by picture count: 3
     * for three or more, 4 for two, 5 for one.
     */
    @Override
    public int getItemViewType(int position) {
        // 最后一个item设置为footerView
        if (position == noteList.size()) {
            return 1;
        }
        if(noteList.get(position).isNormal()){
            if(noteList.get(position).getImageUrls() != null && noteList.get(position).getImageUrls().size() > 0){
                NoteBean noteBean = noteList.get(position);
                // A note counts as images only when its HTML reduces to nothing after dropping
                // "&nbsp;" and trimming. For example, "&nbsp; " becomes "", so such a note shows
                // as an image-only card.
                String noteContent = HtmlUtil.getTextFromHtml(noteBean.getNoteContent());
                noteContent = noteContent.replaceAll("&nbsp;","");
                noteContent = noteContent.trim();
                if(!noteContent.equals("")){
                    return 0;
                }else{
                    if(noteBean.getImageUrls().size() >= 3){
                        return 3;
                    }else if(noteBean.getImageUrls().size() == 2){
                        return 4;
                    }else if(noteBean.getImageUrls().size() == 1){
                        return 5;
                    }else{
                        return 0;
                    }
                }
            }else{
                return 6;
            }
        }else{
            return 2;
        }
    }

    /**
     * Appends notes and reports the insert. When the list was empty no footer existed yet, so the
     * footer is counted too: adding 10 to an empty list reports 11 items at index 0. Adding 5 to
     * 10 notes reports 5 items at index 10, the old footer slot, which pushes the footer to 15.
     * Nothing is reported if addAll leaves the list unchanged, as with an empty input.
     */
    public void addAll(List<NoteBean> list) {
        int lastIndex = this.noteList.size();
        if (this.noteList.addAll(list)) {
            notifyItemRangeInserted(lastIndex, lastIndex == 0 ? list.size() + 1 : list.size());
        }
    }

    /**
     * Swaps in a new list, loads the fall-down layout animation and refreshes all rows. It then
     * schedules the animation so it runs on the next layout pass. The animation has to be set
     * before it is scheduled.
     */
    public void resetDataList(List<NoteBean> noteList,RecyclerView recyclerView) {
        this.noteList = noteList;
        recyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(recyclerView.getContext(), R.anim.layout_animation_fall_down));
        notifyDataSetChanged();

        //显示 RecyclerView 的动画
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * Swaps in a new list by reference and redraws all rows without animation.
     */
    public void setDataList(List<NoteBean> noteList) {
        this.noteList = noteList;
        notifyDataSetChanged();
    }

    /**
     * Clears the shared list in place, so the caller's list is emptied too. getItemCount then
     * reports 0, and the footer goes with it.
     */
    public void removeAllItemFromDataList() {
        this.noteList.clear();
        notifyDataSetChanged();
    }

    public void setmCurrentSysName(String mCurrentSysName) {
        this.mCurrentSysName = mCurrentSysName;
    }

    /**
     * Holds the loading, end and network-error views of the footer. After setData, at most one of
     * them is visible.
     */
    public class FooterHolder extends RecyclerView.ViewHolder{

        RelativeLayout mLoadingViewstubstub;
        TextView mEndViewstub;
        TextView mNetworkErrorViewstub;

        public FooterHolder(View inflate) {
            super(inflate);

            mLoadingViewstubstub = (RelativeLayout) inflate.findViewById(R.id.rl_loading);
            mEndViewstub = (TextView) inflate.findViewById(R.id.tv_end);
            mNetworkErrorViewstub = (TextView) inflate.findViewById(R.id.tv_error);
        }

        /**
         * State 0 hides all three views, 1 shows loading, 2 shows the end text and 3 shows the
         * error text; any other value changes nothing. Each case hides everything first so that
         * only one view is shown.
         */
        public void setData(int currentSate) {
            //管理加载状态
            Log.d("TAG","reduAdapter"+currentSate);
            switch (currentSate) {
                case 0:
                    setAllGone();
                    break;
                case 1:
                    setAllGone();
                    mLoadingViewstubstub.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    setAllGone();
                    mEndViewstub.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    setAllGone();
                    mNetworkErrorViewstub.setVisibility(View.VISIBLE);
                    break;
            }

        }

        /**
         * Each view is checked for null because findViewById returns null when the layout has no
         * view with that id.
         */
        void setAllGone() {
            if (mLoadingViewstubstub != null)
                mLoadingViewstubstub.setVisibility(View.GONE);
            if (mEndViewstub != null)
                mEndViewstub.setVisibility(View.GONE);
            if (mNetworkErrorViewstub != null)
                mNetworkErrorViewstub.setVisibility(View.GONE);
        }
    }

    /**
     * Called with the bound position and the row view when a row's content area is tapped.
     */
    private ItemClickListener mItemClickListener;

    public void setItemClickListener(ItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    /**
     * Marks one row as selected and redraws just that row.
     */
    public void setSelectedItemBg(int position){
        this.longPressPosition = position;
        notifyItemChanged(position);
    }

    /**
     * Clears the selection and rebinds every row so that all backgrounds return to white.
     */
    public void resetSelectedState(){
        this.longPressPosition = -1;
        //重新刷新
        notifyDataSetChanged();
    }


    /**
     * Shared by every note layout. findViewById leaves a field null when the inflated layout has
     * no view with that id, which is how onBindViewHolder tells the image layouts apart.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_note_source,tv_note_time,tv_note_title,tv_note_content;
        ImageView iv_note_image,iv_note_img,iv_subject_small,iv_key_img;
        LinearLayout ll_content;
        Button bt_delete;
        SwipeMenuLayout swipeMenuLayout;
        ImageView iv_image1;
        ImageView iv_image2;
        ImageView iv_image3;


        public MyViewHolder(View itemView) {
            super(itemView);

            //初始化视图
            tv_note_source = (TextView) itemView.findViewById(R.id.tv_note_source);
            tv_note_time = (TextView) itemView.findViewById(R.id.tv_note_time);
            tv_note_title = (TextView) itemView.findViewById(R.id.tv_note_title);
            tv_note_content = (TextView) itemView.findViewById(R.id.tv_note_content);
            iv_note_image = (ImageView) itemView.findViewById(R.id.iv_note_image);

            iv_image1 = (ImageView) itemView.findViewById(R.id.iv_image1);
            iv_image2 = (ImageView) itemView.findViewById(R.id.iv_image2);
            iv_image3 = (ImageView) itemView.findViewById(R.id.iv_image3);
            ll_content = (LinearLayout) itemView.findViewById(R.id.ll_content);
            bt_delete = (Button) itemView.findViewById(R.id.btnDelete);

            swipeMenuLayout = (SwipeMenuLayout) itemView.findViewById(R.id.swipeMenu);
        }
    }

    /**
     * Holder for time-header rows, where only the time label is bound.
     */
    class TimeViewHolder extends RecyclerView.ViewHolder {
        TextView tv_time;
        public TimeViewHolder(View itemView) {
            super(itemView);
            //初始化视图
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);

        }
    }

    //ItemView的删除
    public interface onSwipeListener {
        // 删除
        void onDel(int pos);

        // 置顶
        void onTop(int pos);

    }

    /**
     * While null, swiping is disabled and the delete button does nothing.
     */
    private onSwipeListener mOnSwipeListener;

    public onSwipeListener getOnDelListener() {
        return mOnSwipeListener;
    }

    /**
     * Takes effect for rows bound afterwards, because the swipe state and the delete guard are
     * read during binding.
     */
    public void setOnDelListener(onSwipeListener mOnSwipeListener) {
        this.mOnSwipeListener = mOnSwipeListener;
    }


}
