/*
 * Lays out the content child and, to its right and outside the visible bounds, the menu children
 * in a row. The menu is revealed by scrolling the whole group horizontally. onMeasure sums the
 * menu widths into menuWidth, which bounds the scroll. The intercept and touch handlers share
 * downX and lastX: they drag the scroll with the finger and snap it open or closed on release.
 */
package com.mellevia.stu.notetool.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 侧滑菜单行：第一个子视图是内容，其后的子视图是从右侧滑出的菜单（如删除按钮）。
 * 向左滑过菜单宽度的一半即展开，否则收起。
 */
public class SwipeMenuLayout extends ViewGroup {
    private boolean swipeEnable = true;
    /**
     * The sum of the measured widths of every child after the first. It is 0 when there is no
     * menu, which keeps isExpand false and clamps the scroll to 0.
     */
    private int menuWidth;
    private float downX, lastX;
    /**
     * The minimum horizontal travel before a drag takes the gesture away from the child views.
     */
    private final int touchSlop;

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
        // Disabling also closes an open menu at once.
        if (!swipeEnable) scrollTo(0, 0);
    }

    public boolean isExpand() {
        return menuWidth > 0 && getScrollX() >= menuWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The row takes the full offered width, and the content is measured against it; the
        // content's measured height becomes the row height.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        View content = getChildAt(0);
        measureChild(content, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        int height = content.getMeasuredHeight();
        menuWidth = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            // Menus are measured at their natural width but forced to the content height, so each
            // menu fills the row vertically.
            menu.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            menuWidth += menu.getMeasuredWidth();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed side by side from x=0. For example, content 1080 wide and a menu 200
        // wide put the menu at 1080..1280, which is fully visible only when scrollX reaches 200.
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnable) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // DOWN is recorded but not consumed, so clicks on the children still work.
                downX = lastX = ev.getX();
                return false;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal travel is checked. Past touchSlop, the group takes the gesture
                // and asks its ancestors not to intercept the rest of it.
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnable) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on DOWN keeps the rest of the gesture coming here when no child
                // took it.
                downX = lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left raises scrollX. For example, scrollX 50, lastX 300 and a
                // new x of 280 give 70, which is then clamped to 0..menuWidth.
                int x = (int) (getScrollX() + lastX - ev.getX());
                scrollTo(Math.max(0, Math.min(menuWidth, x)), 0);
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The menu opens fully if scrolled past half its width and closes otherwise. With
                // menuWidth 200, a scrollX of 101 opens it and 100 closes it.
                scrollTo(getScrollX() > menuWidth / 2 ? menuWidth : 0, 0);
                return true;
            default:
                return true;
        }
    }
}
