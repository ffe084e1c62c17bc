// Stand-in for Sketch 2.x (me.panpf.sketch): the entry point of display requests.
package me.panpf.sketch;

import android.content.Context;

import me.panpf.sketch.request.DisplayHelper;

public class Sketch {

    private Sketch() {
    }

    public static Sketch with(Context context) {
        return new Sketch();
    }

    public DisplayHelper display(String uri, SketchImageView view) {
        return new DisplayHelper(uri, view);
    }
}
