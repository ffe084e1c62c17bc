// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): the header a SmartRefreshLayout shows above its content.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {

    View getView();

    void setPrimaryColors(int... colors);

    /** The header is pulled out to percent of its height (above 1 when pulled further). */
    void onPulling(float percent);

    /** The refresh starts (true) or ends (false). */
    void onRefreshing(boolean refreshing);
}
