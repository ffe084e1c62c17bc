// Stand-in for Sketch 2.x (me.panpf.sketch): one display request, loaded with Glide.
package me.panpf.sketch.request;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import me.panpf.sketch.SketchImageView;

public class DisplayHelper {

    private final String uri;
    private final SketchImageView view;
    private boolean decodeGifImage;

    public DisplayHelper(String uri, SketchImageView view) {
        this.uri = uri;
        this.view = view;
        this.decodeGifImage = view.getOptions().isDecodeGifImage();
    }

    public DisplayHelper decodeGifImage() {
        decodeGifImage = true;
        return this;
    }

    /** Loads uri (a URL or a file path) into the view, with the view's loading image meanwhile. */
    public void commit() {
        RequestManager glide = Glide.with(view);
        int loading = view.getOptions().getLoadingImage();
        if (decodeGifImage) {
            glide.load(uri).placeholder(loading).into(view);
        } else {
            glide.asBitmap().load(uri).placeholder(loading).into(view);
        }
    }
}
