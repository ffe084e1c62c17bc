// Stand-in for zbar QR 1.4 (cn.bertsir.zbar): the look of the scan screen. Options that only a camera would use are accepted and have no effect.
package cn.bertsir.zbar;

import android.graphics.Color;

public class QrConfig {

    boolean showTitle = true;
    String titleText = "";
    int titleBackgroundColor = Color.DKGRAY;
    int titleTextColor = Color.WHITE;
    boolean showDes = true;
    String desText = "";
    int screenOrientation = 1;

    public static class Builder {
        private final QrConfig config = new QrConfig();

        public Builder setShowTitle(boolean show) {
            config.showTitle = show;
            return this;
        }

        public Builder setTitleText(String text) {
            config.titleText = text;
            return this;
        }

        public Builder setTitleBackgroudColor(int color) {
            config.titleBackgroundColor = color;
            return this;
        }

        public Builder setTitleTextColor(int color) {
            config.titleTextColor = color;
            return this;
        }

        public Builder setShowDes(boolean show) {
            config.showDes = show;
            return this;
        }

        public Builder setDesText(String text) {
            config.desText = text;
            return this;
        }

        /** An ActivityInfo.SCREEN_ORIENTATION_* value (1 = portrait). */
        public Builder setScreenOrientation(int orientation) {
            config.screenOrientation = orientation;
            return this;
        }

        /**
         * From here down the setters only return the builder, so the library's flashlight, album,
         * sound, vibration, zoom and looping-scan options never change this typed-input screen.
         */
        public Builder setShowLight(boolean show) {
            return this;
        }

        public Builder setShowAlbum(boolean show) {
            return this;
        }

        public Builder setCornerColor(int color) {
            return this;
        }

        public Builder setLineColor(int color) {
            return this;
        }

        public Builder setLineSpeed(int speed) {
            return this;
        }

        public Builder setScanType(int type) {
            return this;
        }

        public Builder setScanViewType(int type) {
            return this;
        }

        public Builder setCustombarcodeformat(int format) {
            return this;
        }

        public Builder setPlaySound(boolean play) {
            return this;
        }

        public Builder setNeedCrop(boolean crop) {
            return this;
        }

        public Builder setIsOnlyCenter(boolean onlyCenter) {
            return this;
        }

        public Builder setShowZoom(boolean show) {
            return this;
        }

        public Builder setAutoZoom(boolean auto) {
            return this;
        }

        public Builder setFingerZoom(boolean finger) {
            return this;
        }

        public Builder setDoubleEngine(boolean doubleEngine) {
            return this;
        }

        public Builder setOpenAlbumText(String text) {
            return this;
        }

        public Builder setLooperScan(boolean looper) {
            return this;
        }

        public Builder setLooperWaitTime(int millis) {
            return this;
        }

        public Builder setScanLineStyle(int style) {
            return this;
        }

        public Builder setAutoLight(boolean auto) {
            return this;
        }

        public Builder setShowVibrator(boolean show) {
            return this;
        }

        public QrConfig create() {
            return config;
        }
    }
}
