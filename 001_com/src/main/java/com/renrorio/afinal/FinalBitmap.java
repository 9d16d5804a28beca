/*
 * Displays network images in any view by handing them to universal-image-loader, which owns memory
 * and disk caching. create() returns one shared instance, and its constructor configures the
 * global ImageLoader once with an unlimited disk cache in the app's own cache directory. Every
 * display overload funnels into the six-argument version. That version builds per-call options,
 * picks a target (ImageView content, or the background of any other view) and an optional size,
 * then queues the load.
 */
package com.renrorio.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;
import com.nostra13.universalimageloader.utils.StorageUtils;

/**
 * 网络图片显示：afinal FinalBitmap的接口，交给universal-image-loader加载与缓存
 */
public class FinalBitmap {
	/**
	 * Shared instance; it is rebuilt whenever the global loader reports that it is not
	 * initialised.
	 */
	private static FinalBitmap instance;
	private final Context context;

	private FinalBitmap(Context context) {
		// Holding the application context keeps the singleton from pinning an Activity; the given
		// context is used only when no application context exists.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		ImageLoader loader = ImageLoader.getInstance();
		// ImageLoader is process-wide and is initialised once, so this guard stops a second
		// configuration.
		if (!loader.isInited()) {
			loader.init(new ImageLoaderConfiguration.Builder(this.context)
					.diskCache(new UnlimitedDiskCache(StorageUtils.getOwnCacheDirectory(this.context, "YunQiHui/img")))
					.build());
		}
	}

	public static synchronized FinalBitmap create(Context context) {
		// A new instance is made when none exists or when the global loader is not initialised, so
		// the constructor's init runs again.
		if (instance == null || !ImageLoader.getInstance().isInited()) {
			instance = new FinalBitmap(context);
		}
		return instance;
	}

	public void display(View view, String uri) {
		display(view, uri, 0, 0, null, null);
	}

	public void display(View view, String uri, int width, int height) {
		display(view, uri, width, height, null, null);
	}

	public void display(View view, String uri, Bitmap loadingBitmap, Bitmap failBitmap) {
		display(view, uri, 0, 0, loadingBitmap, failBitmap);
	}

	/**
	 * Zero or negative width or height means no explicit size, and a null bitmap skips that
	 * placeholder. A null view returns at once.
	 */
	public void display(View view, String uri, int width, int height, Bitmap loadingBitmap, Bitmap failBitmap) {
		if (view == null) {
			return;
		}
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565);
		if (loadingBitmap != null) {
			builder.showImageOnLoading(new BitmapDrawable(context.getResources(), loadingBitmap));
		}
		if (failBitmap != null) {
			Drawable fail = new BitmapDrawable(context.getResources(), failBitmap);
			// The fail image also stands in when the uri is null or empty.
			builder.showImageOnFail(fail).showImageForEmptyUri(fail);
		}
		ImageAware aware = view instanceof ImageView ? new ImageViewAware((ImageView) view) : new BackgroundAware(view);
		// Both sides must be positive: for example, 120x0 gives null and the loader sizes the
		// image from the view.
		ImageSize size = width > 0 && height > 0 ? new ImageSize(width, height) : null;
		ImageLoader.getInstance().displayImage(uri, aware, builder.build(), size, null, null);
	}

	/** 非ImageView的控件把图片设为背景 */
	private static class BackgroundAware extends ViewAware {
		BackgroundAware(View view) {
			super(view);
		}

		@Override
		@SuppressWarnings("deprecation")
		protected void setImageDrawableInto(Drawable drawable, View view) {
			view.setBackgroundDrawable(drawable);
		}

		@Override
		@SuppressWarnings("deprecation")
		protected void setImageBitmapInto(Bitmap bitmap, View view) {
			// The bitmap is wrapped with the view's resources so density scaling matches the view.
			view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
		}
	}
}
