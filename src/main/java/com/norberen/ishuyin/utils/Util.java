/*
 * Helpers that build image URLs and decode stored chapter URLs.
 */
package com.norberen.ishuyin.utils;

import android.text.TextUtils;

import com.norberen.commonlibrary.security.SecurityUtil;

/**
 * 工具类
 */
public class Util {

    /**
     * Null or empty gives ""; http and https URLs pass through unchanged; anything else gets the
     * media host prefixed.
     */
    public static String getImageUrl(String thumbUrl) {
        if(TextUtils.isEmpty(thumbUrl)){
            thumbUrl = "";
        }else if(!thumbUrl.startsWith("http://") && !thumbUrl.startsWith("https://")){
            thumbUrl = "http://media.example/" + thumbUrl;
        }
        return thumbUrl;
    }

    // Moves the first character to the end, then Base64-decodes twice
    public static String getEncodeUrl(String url){
        char key = url.charAt(0);
        url  = url.substring(1);
        url = SecurityUtil.getStrFromBase64(url + key);
        return SecurityUtil.getStrFromBase64(url);
    }
}
