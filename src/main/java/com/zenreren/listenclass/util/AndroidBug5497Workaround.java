/*
 * Keeps an activity's content from being hidden by the soft keyboard by resizing the first child
 * of the activity's content frame by hand. The constructor registers a global-layout listener on
 * that child. On each layout pass the listener compares the height of the window's visible display
 * frame with the root view's height, and sets the child's layout height to match. The class is
 * used only through `assistActivity`, after the activity's content view is set.
 */
package com.zenreren.listenclass.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 专门为解决某些界面输入法弹出窗口时出现的布局问题
 */
public class AndroidBug5497Workaround {

    // To use this class, simply invoke assistActivity() on an Activity that already has its content view set.

    public static void assistActivity(Activity activity) {
        // The instance is not kept here; it stays reachable because the view tree observer holds
        // the listener, which refers back to it.
        new AndroidBug5497Workaround(activity);
    }

    private View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass always counts as a change and sets the height.
     */
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;

    private AndroidBug5497Workaround(final Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeChildOfContent(activity);

            }
        });
        // This must be set before the first layout callback reads it in
        // `possiblyResizeChildOfContent`.
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent(final Activity activity) {
        int usableHeightNow = computeUsableHeight(activity);
        // Skipping unchanged heights avoids calling `requestLayout` on every layout pass, since
        // each such request would trigger the listener again.
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // A loss of more than a quarter of the root height counts as the keyboard being shown.
            // Example: root 1920 and visible 1000 gives a difference of 920, which is over 480, so
            // the height becomes 1000. Visible 1800 gives 120, so the height stays at 1920.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;

            } else {
                // keyboard probably just became hidden
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;

        }
    }

    private int computeUsableHeight(Activity activity) {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // This is the height of the window area the keyboard and system bars leave visible.
        return (r.bottom - r.top);
    }
}
