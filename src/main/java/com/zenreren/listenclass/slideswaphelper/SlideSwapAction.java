/*
 * Contract giving a float action width and the item View to slide.
 */
package com.zenreren.listenclass.slideswaphelper;

import android.view.View;

public interface SlideSwapAction {

    float getActionWidth();

    View ItemView();
}
