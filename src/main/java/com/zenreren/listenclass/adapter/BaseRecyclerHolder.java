/*
 * ViewHolder that caches child views by id, so repeated binds of a recycled row look each view up
 * only once, and offers setters that fill those views. Every setter fetches its view through
 * getView and returns the holder itself, so calls can be chained in one expression.
 */
package com.zenreren.listenclass.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

/**
 * 适配器通用的 ViewHolder,简化使用
 *
 */
public class BaseRecyclerHolder extends RecyclerView.ViewHolder {
    /**
     * Cache from view id to child view. A lookup that found nothing is stored as null, but get
     * then returns null again, so the search is simply repeated on the next call.
     */
    private HashMap<Integer, View> mViews = new HashMap<>();

    public BaseRecyclerHolder(View itemView) {
        super(itemView);

    }

    /**
     * get view
     *
     *
     * @return view
     */
    public <T> T getView(Integer id) {
        View v = mViews.get(id);
        if (v == null) {
            v = itemView.findViewById(id);
            mViews.put(id, v);
        }
        // Unchecked cast: the type the caller assigns to decides T, so asking for the wrong view
        // class fails with ClassCastException at the caller's assignment, not here.
        return (T) v;
    }

    /**
      set text
     */
    public BaseRecyclerHolder setText(Integer id, String value) {
        TextView textView = getView(id);
        if (textView != null) {
            textView.setText(value);
        }
        return this;
    }

    public BaseRecyclerHolder setLeftDrawableText(Integer id,Context mContext,String value,int source){
        TextView textView = getView(id);
        if (textView != null) {

            textView.setText(value);
            // Puts the drawable left of the text at its intrinsic size, with 10 pixels between
            // icon and text.
            textView.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(source), null, null,
                    null);
            textView.setCompoundDrawablePadding(10);
        }
        return this;
    }


    public BaseRecyclerHolder setImageVisibility(Integer id, int value) {
        View textView = getView(id);

        // Only value 1 shows the view; any other value, such as 0 or 2, hides it with GONE so it
        // takes no layout space.
        if (value==1){
            textView.setVisibility(View.VISIBLE);
        }else {
            textView.setVisibility(View.GONE);
        }

        return this;
    }

    public BaseRecyclerHolder setImageResource(Integer id, Integer value) {
        ImageView imageView = getView(id);
        if (imageView != null) {
            imageView.setImageResource(value);
        }
        return this;
    }


}
