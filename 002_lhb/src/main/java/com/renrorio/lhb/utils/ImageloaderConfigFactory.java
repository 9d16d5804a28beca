/*
 * Supplies Universal Image Loader display options from one eagerly created instance. All four
 * option sets reset the target view before loading and use one placeholder drawable for loading,
 * an empty URI and failure. They cache images in memory but not on disk. They differ only in the
 * placeholder, and the logo set also rounds corners.
 */
package com.renrorio.lhb.utils;

import com.renrorio.lhb.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * ImageLoader参数配置
 */
public class ImageloaderConfigFactory {

    /**
     * Created when the class loads; the private constructor keeps it the only instance.
     */
    private static ImageloaderConfigFactory factory = new ImageloaderConfigFactory();

    private ImageloaderConfigFactory(){}

    public static ImageloaderConfigFactory getInstance() {
        return factory;
    }

    /**
     * 广告图片参数
     */
    public DisplayImageOptions getAdsOptions() {
        // Each call builds a fresh options object; nothing is kept between calls.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading() // 重置view
                .showStubImage(R.drawable.loading_ad) // 图片已开始加载，就显示默认图片
                .showImageForEmptyUri(R.drawable.loading_ad) // 图片url为空，或图片格式不支持，显示该图片
                .showImageOnFail(R.drawable.loading_ad)// 图片加载失败，显示该图片
                .cacheInMemory(true) //此处开启内存缓存
                .cacheOnDisk(false) // 此处关闭磁盘卡缓存
                .build();
        return options;
    }

    /**
     * Same settings as getAdsOptions, with the loading_goods placeholder.
     */
    public DisplayImageOptions getGoodsOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading() // 重置view
                .showStubImage(R.drawable.loading_goods) // 图片已开始加载，就显示默认图片
                .showImageForEmptyUri(R.drawable.loading_goods) // 图片url为空，或图片格式不支持，显示该图片
                .showImageOnFail(R.drawable.loading_goods)// 图片加载失败，显示该图片
                .cacheInMemory(true) //此处开启内存缓存
                .cacheOnDisk(false) // 此处关闭磁盘卡缓存
                .build();
        return options;
    }

    /**
     * Same settings again, with the loading_code placeholder.
     */
    public DisplayImageOptions getCodeOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading() // 重置view
                .showStubImage(R.drawable.loading_code) // 图片已开始加载，就显示默认图片
                .showImageForEmptyUri(R.drawable.loading_code) // 图片url为空，或图片格式不支持，显示该图片
                .showImageOnFail(R.drawable.loading_code)// 图片加载失败，显示该图片
                .cacheInMemory(true) //此处开启内存缓存
                .cacheOnDisk(false) // 此处关闭磁盘卡缓存
                .build();
        return options;
    }

    /**
     * Matches getCodeOptions except for RoundedBitmapDisplayer(20), which draws the image with
     * corners rounded to a 20-pixel radius.
     */
    public DisplayImageOptions getLogoOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading() // 重置view
                .showStubImage(R.drawable.loading_code) // 图片已开始加载，就显示默认图片
                .showImageForEmptyUri(R.drawable.loading_code) // 图片url为空，或图片格式不支持，显示该图片
                .showImageOnFail(R.drawable.loading_code)// 图片加载失败，显示该图片
                .cacheInMemory(true) //此处开启内存缓存
                .cacheOnDisk(false) // 此处关闭磁盘卡缓存
				.displayer(new RoundedBitmapDisplayer(20))
                .build();
        return options;
    }
}
