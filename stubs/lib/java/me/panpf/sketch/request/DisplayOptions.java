// Stand-in for Sketch 2.x (me.panpf.sketch): how a SketchImageView shows its image.
package me.panpf.sketch.request;

public class DisplayOptions {

    private int loadingImage;
    private boolean decodeGifImage;

    /** Shown until the image has loaded; 0 for none. */
    public DisplayOptions setLoadingImage(int drawableResId) {
        loadingImage = drawableResId;
        return this;
    }

    /** Whether a GIF plays; otherwise its first frame shows. */
    public DisplayOptions setDecodeGifImage(boolean decodeGifImage) {
        this.decodeGifImage = decodeGifImage;
        return this;
    }

    public int getLoadingImage() {
        return loadingImage;
    }

    public boolean isDecodeGifImage() {
        return decodeGifImage;
    }
}
