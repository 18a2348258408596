package com.norberen.ishuyin.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.norberen.ishuyin.App;

public class GlideUtil {
    public static void loadImage(String url, ImageView imageView){
        Glide.with(App.getAppContext())
                .load(url)
                .into(imageView);
    }
}
