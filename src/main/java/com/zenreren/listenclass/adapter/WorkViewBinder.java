/*
 * Displays Work items in a MultiType list as rows of name, submit status and an action link.
 * onCreateViewHolder inflates the row, and ButterKnife binds its three TextViews into the holder.
 * onBindViewHolder shows the decoded work name and chooses the status text, colour and action
 * label from the submit flag. A tap on the action label passes the row's current adapter position
 * to the OnItemClickListener, if one was given.
 */
package com.zenreren.listenclass.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenreren.listenclass.R;
import com.zenreren.listenclass.bean.Work;
import com.zenreren.listenclass.common.OnItemClickListener;
import com.zenreren.listenclass.util.ToolUtils;

import me.drakeet.multitype.ItemViewBinder;

public class WorkViewBinder extends ItemViewBinder<Work, WorkViewBinder.ViewHolder> {

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_class_task_name)
        TextView mTvClassTaskName;
        @BindView(R.id.tv_class_task_type)
        TextView mTvClassTaskType;
        @BindView(R.id.tv_class_task_report)
        TextView mTvClassTaskReport;

        ViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields through the generated ViewBinding class.
            ButterKnife.bind(this, itemView);
        }
    }

    private OnItemClickListener onItemClickListener;

    public WorkViewBinder(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false: the parent supplies layout params but the RecyclerView adds the
        // view itself.
        View root = inflater.inflate(R.layout.item_class_task, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull Work classTask) {
        // The work name is passed through ToolUtils.decodeJson before display.
        holder.mTvClassTaskName.setText(ToolUtils.decodeJson(classTask.getWorkName()));
        // Only 1 counts as submitted, shown as "已提交" with "查看 >". Any other value shows "未提交" in
        // red with "交作业 >".
        if (classTask.isSubmitStatus() == 1) {
            holder.mTvClassTaskType.setText("已提交");
            holder.mTvClassTaskType.setTextColor(holder.mTvClassTaskType.getResources().getColor(R.color.work_list_submit));
            holder.mTvClassTaskReport.setText("查看 >");
        } else {
            holder.mTvClassTaskType.setText("未提交");
            holder.mTvClassTaskType.setTextColor(holder.mTvClassTaskType.getResources().getColor(R.color.red));
            holder.mTvClassTaskReport.setText("交作业 >");
        }
        // The listener is replaced on each bind. getPosition is read when the tap happens, so it
        // gives the row's position at that time, not at bind time.
        holder.mTvClassTaskReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, taps are ignored.
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(getPosition(holder));
                }
            }
        });
    }
}
