/*
 * Vertical text picker drawn on a canvas, showing up to five rows around the selected item. A drag
 * is measured only from finger down to finger up, turned into whole rows and applied at once.
 * select then repaints and tells the listener.
 */
package com.zenreren.base.authentication.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动选择器: 选中项居中显示, 上下拖动切换, 默认选中中间一项
 */
public class PickerView extends View {
    private static final int SHOW_COUNT = 5;
    private List<String> data = new ArrayList<>();
    private int selected;
    private float downY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnItemSelectListener listener;

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<String> data) {
        this.data = data;
        // Starts at the middle item, e.g. 6 items give index 3; the listener is not told of this
        // choice.
        selected = data.size() / 2;
        invalidate();
    }

    public void setDefault(int index) {
        if (index >= 0 && index < data.size()) {
            select(index);
        }
    }

    public void setSelectedListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    private void select(int index) {
        selected = index;
        invalidate();
        if (listener != null) {
            listener.onItemSelect(data.get(index));
        }
    }

    private float rowHeight() {
        // Five rows share the height; the floor of 1 keeps the touch division finite before
        // layout.
        return Math.max(getHeight() / (float) SHOW_COUNT, 1f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP && !data.isEmpty()) {
            // Rows moved, rounded: at height 500 (row 100), a 230 px drag down gives 2, so
            // selected 3 becomes 1. Dragging down picks earlier items, and the result is clamped
            // to the list.
            int moved = Math.round((event.getY() - downY) / rowHeight());
            int index = Math.max(0, Math.min(data.size() - 1, selected - moved));
            if (index != selected) {
                select(index);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight();
        for (int i = 0; i < data.size(); i++) {
            int offset = i - selected;
            // SHOW_COUNT / 2 is 2 in integer maths, so only items within two rows of the selection
            // are drawn.
            if (Math.abs(offset) > SHOW_COUNT / 2) {
                continue;
            }
            paint.setColor(offset == 0 ? Color.BLACK : Color.GRAY);
            paint.setTextSize(offset == 0 ? row * 0.5f : row * 0.4f);
            // The baseline sits offset rows from the centre, lowered by a sixth of a row.
            canvas.drawText(data.get(i), getWidth() / 2f, getHeight() / 2f + offset * row + row / 6, paint);
        }
    }

    public interface OnItemSelectListener {
        void onItemSelect(String item);
    }
}
