/*
 * Single-choice adapter over two parallel lists, ids and names, which setData fills together so
 * they stay the same length. Each row shows a name, the row at selectedPosition is drawn selected,
 * and a tap moves the selection and redraws every row. Callers read the choice back through the
 * getters.
 */
package com.mellevia.stu.notetool.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mellevia.stu.notetool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统或学科的选择列表，单选，选中项以 selected 状态显示
 */
public class NoteSubjectAdapter extends RecyclerView.Adapter<NoteSubjectAdapter.SubjectHolder> {
    private final List<String> ids = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    /**
     * Index into both lists, shared by the getters and the row highlight.
     */
    private int selectedPosition;
    /** 第一项总是"全部"（All） */
    public void setData(List<String> idList, List<String> nameList, int selected) {
        ids.clear();
        names.clear();
        ids.add("All");
        names.add("全部");
        ids.addAll(idList);
        names.addAll(nameList);
        // A selection at or past the end falls back to 0, the prepended All entry; with 2 real
        // items the size is 3, so selected 5 becomes 0.
        selectedPosition = selected < ids.size() ? selected : 0;
        notifyDataSetChanged();
    }

    public String getSelectedID() {
        return ids.get(selectedPosition);
    }

    public String getSelectedName() {
        return names.get(selectedPosition);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public SubjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SubjectHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lgnotelib_item_subject, parent, false));
    }

    @Override
    public void onBindViewHolder(SubjectHolder holder, int position) {
        holder.tv_name.setText(names.get(position));
        holder.tv_name.setSelected(position == selectedPosition);
        holder.tv_name.setOnClickListener(v -> {
            // The holder's current adapter position is used instead of the bound position, which
            // can be stale; the full notifyDataSetChanged then clears the old highlight.
            selectedPosition = holder.getAdapterPosition();
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return ids.size();
    }

    static class SubjectHolder extends RecyclerView.ViewHolder {
        final TextView tv_name;

        SubjectHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView;
        }
    }
}
