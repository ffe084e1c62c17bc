/*
 * Reports the start of each touch gesture inside the container to an optional callback, before the
 * children get the event. Touch handling is otherwise left to FrameLayout.
 */
package com.zenreren.listenclass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Container of the material fragments; reports each touch that starts on it to the screen.
 */
public class MaterialView extends FrameLayout {

    private touchCallback mtouchCallback;

    public MaterialView(Context context) {
        super(context);
    }

    public MaterialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMtouchCallback(touchCallback mtouchCallback) {
        this.mtouchCallback = mtouchCallback;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The check is limited to ACTION_DOWN, so the callback runs once per gesture. With no
        // callback set, nothing is reported.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && mtouchCallback != null) {
            mtouchCallback.touch();
        }
        // Returning the default decision leaves the events flowing to the children.
        return super.onInterceptTouchEvent(ev);
    }

    public interface touchCallback {
        void touch();
    }
}
