/*
 * Displays one image with zoom enabled, decoding GIFs as animations through Sketch. The path is
 * set through show, which encodes it and, if the view already exists, displays it at once.
 * Otherwise onCreateView displays it when the view is built, so either call order ends with the
 * image shown. Clicks on the image are only logged.
 */
package com.zenreren.listenclass.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zenreren.listenclass.R;
import com.zenreren.listenclass.util.TransUtil;
import com.socks.library.KLog;

import me.panpf.sketch.Sketch;
import me.panpf.sketch.SketchImageView;
import me.panpf.sketch.request.DisplayOptions;

public class ImageviewFragment extends Fragment implements View.OnClickListener {
    /**
     * Null until show is called; onCreateView skips loading while it is null.
     */
    private String filepath;
    private SketchImageView mImageView;
    private DisplayOptions mDisplayOptions;

    public static ImageviewFragment newInstance() {
        Bundle args = new Bundle();
        ImageviewFragment fragment = new ImageviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        KLog.i(filepath);
        View view = inflater.inflate(R.layout.fragment_image, container, false);
        mImageView = view.findViewById(R.id.iv_frag_image);
        mImageView.setOnClickListener(this);
        // The placeholder and GIF decoding are set on the view's own options, which displayImage
        // uses.
        mImageView.getOptions().setLoadingImage(R.drawable.icon_default_image);
        mImageView.getOptions().setDecodeGifImage(true);
        mImageView.setZoomEnabled(true);

        // The suffix is taken from the last dot and compared case-insensitively, so "a.GIF" counts
        // as a GIF and "a.gif.png" does not. A path with no dot is not
        // treated as a GIF.
        if (filepath != null) {
            // Math.max turns a missing dot (-1) into 0, so the whole path becomes the suffix and
            // can never equal ".gif".
            String suffix = filepath.substring(Math.max(0, filepath.lastIndexOf(".")));
            if (".gif".equalsIgnoreCase(suffix)) {
                Sketch.with(getContext())
                        .display(filepath, mImageView)
                        .decodeGifImage()
                        .commit();

            } else {
                mImageView.displayImage(filepath);
                mImageView.setZoomEnabled(true);
            }
        }


        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        KLog.i();
    }

    @Override
    public void onPause() {
        super.onPause();
        KLog.i();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        KLog.i(hidden);
    }

    public void show(String filepath) {
        this.filepath = TransUtil.encodeUrl(filepath);//对filepath中的中文编码
        // Before the view exists, only the path is stored and onCreateView displays it later.
        if (mImageView != null) {
            KLog.i(this.filepath);
            // Same last-dot, case-insensitive suffix rule as in onCreateView.
            String suffix = this.filepath.substring(Math.max(0, this.filepath.lastIndexOf(".")));
            if (".gif".equalsIgnoreCase(suffix)) {
                mImageView.displayImage(this.filepath);
                Sketch.with(getContext())
                        .display(this.filepath, mImageView)
                        .decodeGifImage()
                        .commit();

            } else {
                mImageView.displayImage(this.filepath);
            }

        }
    }

    @Override
    public void onClick(View view) {
        KLog.i();
    }
}
