// Stand-in for gesturelock (com.liumengqiang.gesturelock): what a GestureView reports while a pattern is drawn.
package com.liumengqiang.gesturelock.listener;

import java.util.List;

public interface GestureListener {

    /** A finger went down on the pad. */
    void onStart();

    /** A point joined the pattern; the count of points so far. */
    void onPointNumberChange(int number);

    /** The pattern (points 1..9, row by row) matched the set value, or no value was set. */
    void onComplete(List<Integer> points);

    /** The pattern did not match the set value. */
    void onFailed();

    /** Fewer points than the minimum were drawn. */
    void onPointLessThanSetting();
}
