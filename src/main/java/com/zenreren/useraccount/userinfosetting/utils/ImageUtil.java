/*
 * Builds xUtils BitmapUtils loaders with placeholder and failure images and 16-bit bitmaps,
 * optionally pausing loads while a ListView flings. The shorter overloads fill in the app's
 * default images and a null list view. BaseBitmapCallBack fades a finished bitmap in instead of
 * swapping it in at once.
 */
package com.zenreren.useraccount.userinfosetting.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenreren.useraccount.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

public class ImageUtil {

	/**
	 * A resource id of -1 skips that image and leaves the library default. path is handed to
	 * BitmapUtils as its disk cache path.
	 */
	public static BitmapUtils create(Context context, String path,int imgLoadRes,int imgFailRes, ListView lv) {
		BitmapUtils bitmapUtils = new BitmapUtils(context, path);
		if (imgLoadRes != -1) {
			bitmapUtils.configDefaultLoadingImage(imgLoadRes);
		}
		if (imgFailRes != -1) {
			bitmapUtils.configDefaultLoadFailedImage(imgFailRes);
		}
		// RGB_565 stores 2 bytes per pixel instead of the 4 that ARGB_8888 uses, halving memory
		// but dropping the alpha channel.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		if (lv != null) {
			// Pauses loading during a fling but not during an ordinary scroll; this replaces any
			// scroll listener already set on lv.
			lv.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, false, true));
		}
		return bitmapUtils;
	}

	public static BitmapUtils create(Context context, String path, ListView lv) {
		return create(context, path, R.drawable.useraccount_icon_wait,R.drawable.useraccount_ic_default_head, lv);
	}

	public static BitmapUtils create(Context context, String path) {
		return create(context, path, null);
	}

	public static class BaseBitmapCallBack extends DefaultBitmapLoadCallBack<ImageView>
	{
		private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(android.graphics.Color.TRANSPARENT);
		
		@Override
		public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
			fadeInDisplay(container, bitmap);
		}

		private void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
			// The bitmap is layered over a transparent first layer, so the 500 ms transition fades
			// from nothing to the image.
			final TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[] { TRANSPARENT_DRAWABLE, new BitmapDrawable(imageView.getResources(), bitmap) });
			imageView.setImageDrawable(transitionDrawable);
			transitionDrawable.startTransition(500);
		}
	}
}
