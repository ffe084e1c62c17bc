/*
 * Shows a list of local image paths as thumbnails, each with a close icon. A tap on the icon only
 * passes that item's position to the DeleteCallback, if one has been set. Changing the list is up
 * to the receiver.
 */
package com.zenreren.listenclass.adapter;

import android.view.View;
import android.widget.ImageView;

import com.zenreren.listenclass.R;
import com.socks.library.KLog;
import com.squareup.picasso.Picasso;

import java.util.List;

public class StudentQuestionAdapter extends BaseRecyclerAdapter<String> {


    /**
     * Receives the list position of the thumbnail whose close icon was tapped.
     */
    public interface DeleteCallback {
        void delete(int position);
    }

    private DeleteCallback mDeleteCallback;

    public void setDeleteCallback(DeleteCallback deleteCallback) {
        mDeleteCallback = deleteCallback;
    }

    public StudentQuestionAdapter(List<String> list) {
        super(R.layout.item_question_image, list);
    }

    @Override
    protected void convert(BaseRecyclerHolder holder, final String item, final int position) {
        super.convert(holder, item, position);
        KLog.i(item);
        ImageView imageView = holder.getView(R.id.iv_item_question_image);
        ImageView closeIcon = holder.getView(R.id.iv_edit_delete_image);
        Picasso.get().load("file://" + item).into(imageView);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until setDeleteCallback has been called.
                if (null != mDeleteCallback) {
                    // position is the value captured when this row was bound.
                    mDeleteCallback.delete(position);
                }
            }
        });
    }

}
