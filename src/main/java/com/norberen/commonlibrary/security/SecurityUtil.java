package com.norberen.commonlibrary.security;

import android.util.Base64;

import java.nio.charset.Charset;

public class SecurityUtil {

    /**
     * Base64-decodes the text into a UTF-8 string.
     */
    public static String getStrFromBase64(String str) {
        return new String(Base64.decode(str, Base64.DEFAULT), Charset.forName("UTF-8"));
    }
}
