// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): the refresh layout as its callbacks see it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    /** Ends the running refresh after delayed milliseconds. */
    RefreshLayout finishRefresh(int delayed);

    /** Colours (resource ids) handed to the header: background first, then the accent. */
    RefreshLayout setPrimaryColorsId(int... primaryColorId);
}
