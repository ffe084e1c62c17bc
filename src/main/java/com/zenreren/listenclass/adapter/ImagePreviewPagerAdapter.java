/*
 * Supplies ViewPager pages for a list of image locations. Each page inflates
 * item_imagepreview_pager, has Glide load its string into the ImageView, and forwards a tap on the
 * page or on the image to an optional single-click listener. The page view itself serves as the
 * pager's key object, which is why isViewFromObject compares identity and destroyItem removes that
 * same view. Because getItemPosition reports POSITION_NONE, a notifyDataSetChanged after
 * updateList makes the pager drop and rebuild every page from the new list.
 */
package com.zenreren.listenclass.adapter;

import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.zenreren.listenclass.R;

import java.util.List;

public class ImagePreviewPagerAdapter extends PagerAdapter {

    private Context mContext;
    private List<String> imageList;
    private List<View> list;
    /**
     * Checked for null at each tap, so it may be set or replaced after pages already exist.
     */
    private onSingleClickListener listener;
    private GestureDetector gestureDetector;

    public void setOnSingleClickLisner(onSingleClickListener lisner){
        this.listener=lisner;
    }

    /**
     * Only swaps the reference; pages change once the caller runs notifyDataSetChanged.
     */
    public void updateList(List<String> list){
        this.imageList=list;
    }

    public ImagePreviewPagerAdapter(List<String> list, Context context){
        this.mContext = context;
        this.imageList = list;
        gestureDetector = new GestureDetector(mContext,new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if(listener!=null)
            listener.onSingleClick();
            return true;
        }
    });
    }


    @Override
    public int getCount() {
        //返回图片的多少
        if(imageList==null||imageList.size()<=0){
            return 0;
        }else{
        return imageList.size();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        //来判断显示的是否是同一张图片，这里我们将两个参数相比较返回即可
        return view == object;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_imagepreview_pager, container, false);
        final ImageView image = (ImageView)view.findViewById(R.id.view_image);
        //为ImageView添加Bitmap
        Glide.with(mContext).load(imageList.get(position)).into(image);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null)
                    listener.onSingleClick();
            }
        });
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null)
                    listener.onSingleClick();
            }
        });
        // The page must be attached to the container here, because the pager expects
        // instantiateItem to add the view it returns.
        container.addView(view);
        return view;
    }
    @Override
    public int getItemPosition(Object object) {
        //这是强制它 每次更新
        return POSITION_NONE;
    }
    public  interface  onSingleClickListener{
        void  onSingleClick();
    }


}
