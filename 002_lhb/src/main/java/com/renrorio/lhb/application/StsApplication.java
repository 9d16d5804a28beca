/*
 * Sets up the shared ImageLoader once when the app starts, before any adapter displays an image.
 */
package com.renrorio.lhb.application;

import android.app.Application;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.renrorio.lhb.constant.Constant;

import java.io.File;

public class StsApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this);
		File cacheDir = new File(Constant.IMG_CACHE_PATH);
		// A disk cache in the configured folder is used only when the folder exists or can be
		// made; otherwise the loader keeps its default cache.
		if (cacheDir.isDirectory() || cacheDir.mkdirs()) {
			builder.diskCache(new UnlimitedDiskCache(cacheDir));
		}
		ImageLoader.getInstance().init(builder.build());
	}
}
