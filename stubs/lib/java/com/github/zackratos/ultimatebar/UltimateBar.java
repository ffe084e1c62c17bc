// Stand-in for UltimateBar 2.x (com.github.zackratos.ultimatebar): makes the status bar (and optionally the navigation bar) transparent.
package com.github.zackratos.ultimatebar;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class UltimateBar {

    /** Kotlin's companion object, reached from Java as UltimateBar.Companion. */
    public static final Companion Companion = new Companion();

    private final Activity activity;
    private final boolean applyNavigation;

    private UltimateBar(Activity activity, boolean applyNavigation) {
        this.activity = activity;
        this.applyNavigation = applyNavigation;
    }

    /** Lays the content under a transparent status bar; the navigation bar too when applied. */
    public void transparentBar() {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (applyNavigation) {
            window.setNavigationBarColor(Color.TRANSPARENT);
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | flags);
    }

    public static final class Companion {
        private Companion() {
        }

        public Builder with(Activity activity) {
            return new Builder(activity);
        }
    }

    public static final class Builder {
        private final Activity activity;
        private boolean applyNavigation;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder applyNavigation(boolean applyNavigation) {
            this.applyNavigation = applyNavigation;
            return this;
        }

        public UltimateBar create() {
            return new UltimateBar(activity, applyNavigation);
        }
    }
}
