/*
 * Loads images through the Universal Image Loader singleton with memory and disk caching on. Plain
 * loads share one options object, while circle loads build their options per call so the displayer
 * can depend on the target view.
 */
package com.norberen.commonlibrary.util;

import android.widget.ImageView;

import com.norberen.commonlibrary.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/**
 * Universal Image Loader front (set up in BaseApplication).
 */
public class UILRequestManager {

    private static DisplayImageOptions sOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    public static void displayImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, sOptions);
    }

    public static void displayCircleImage(String url, ImageView imageView, int radius) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                // a CircleImageView rounds a plain bitmap itself and draws nothing from a RoundedDrawable
                .displayer(imageView instanceof CircleImageView ? new SimpleBitmapDisplayer() : new RoundedBitmapDisplayer(radius))
                .build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }
}
