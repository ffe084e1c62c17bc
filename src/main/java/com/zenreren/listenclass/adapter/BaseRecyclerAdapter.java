/*
 * Generic RecyclerView adapter that inflates one layout for every row and attaches click and
 * long-click handlers that forward the row's position to an optional OnItemClickListener. It then
 * calls convert so a subclass can bind the item to the holder. The data list is held by reference
 * and replaced wholesale through updateData.
 */
package com.zenreren.listenclass.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenreren.listenclass.common.OnItemClickListener;

import java.util.List;

/**
 * 列表适配器基类：按布局生成条目，子类在 convert 中绑定数据
 */
public class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerHolder> {

    /**
     * Used for every row. viewType is ignored, so all rows share this layout.
     */
    private final int layoutResId;
    private List<T> data;
    private OnItemClickListener onItemClickListener;

    public BaseRecyclerAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data;
    }

    @Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        return new BaseRecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(final BaseRecyclerHolder holder, int position) {
        // The handlers are set again on each bind and read getAdapterPosition when the click
        // happens, so a row that has moved reports its current index rather than the one it was
        // bound with.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onLongClick(holder.getAdapterPosition());
                }
                // Returning true consumes the long press, so the plain click handler does not also
                // fire.
                return true;
            }
        });
        convert(holder, data.get(position), position);
    }

    protected void convert(BaseRecyclerHolder holder, T item, int position) {
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created before its data arrives.
        return data == null ? 0 : data.size();
    }

    public void updateData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
}
