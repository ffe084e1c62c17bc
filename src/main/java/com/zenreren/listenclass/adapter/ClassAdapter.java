/*
 * Binds each ClassInfo to an item_class row. Class name, room, time and teacher name are set as
 * text, and the teacher's avatar is loaded by Picasso from its string. The enter-class button's
 * background and label depend on whether the class has a password.
 */
package com.zenreren.listenclass.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.zenreren.listenclass.R;
import com.zenreren.listenclass.bean.ClassInfo;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ClassAdapter  extends BaseRecyclerAdapter<ClassInfo> {
    /**
     * 列表适配器
     *
     * @param list
     *            列表数据
     */
    public ClassAdapter(List<ClassInfo> list) {
        super(R.layout.item_class, list);
    }

    @Override
    protected void convert(BaseRecyclerHolder holder, ClassInfo item, int position) {
        super.convert(holder, item, position);

        TextView tvClassName = holder.getView(R.id.tv_class_name);
        TextView tvTeacherName = holder.getView(R.id.tv_teacher_name);
        TextView tvClassTime = holder.getView(R.id.tv_class_time);
        TextView tvClassRoom = holder.getView(R.id.tv_class_room);
        ImageView ivTeacherHead = holder.getView(R.id.iv_teacher_head);
        TextView ivIntoClass = holder.getView(R.id.iv_into_class);

        tvClassName.setText(item.getClassName());
        tvClassRoom.setText(item.getClassRoom());
        tvClassTime.setText(item.getClassTime());
        tvTeacherName.setText(item.getTeacherName());
        // The load is skipped for a null or empty value, and the ImageView is then left as it is.
        if (item.getTeacherHead()!=null&&!"".equals(item.getTeacherHead())){
            Picasso.get().
                    load(item.getTeacherHead()).
                    into(ivTeacherHead);
        }
        // An empty password counts as an open class: unlock background and the label 上课. Any other
        // password shows the lock background with no label.
        if (item.getClassPassword().equals("")){
            ivIntoClass.setBackgroundResource(R.drawable.ic_main_intoclass_unlock);
            ivIntoClass.setText("上课");
        }else {
            ivIntoClass.setBackgroundResource(R.drawable.ic_main_intoclass_lock);
            ivIntoClass.setText("");
        }



    }

}
