/*
 * Home page payload: slides plus three HomeItem lists.
 */
package com.norberen.ishuyin.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 首页数据 Javabean
 *
 */

public class HomeData {
    public ArrayList<Slide> slide;
    public ArrayList<HomeItem> hot;
    public ArrayList<HomeItem> recommend;
    /**
     * "new" is a Java keyword, so the field takes another name and Gson maps the JSON key onto it.
     */
    @SerializedName("new")
    public ArrayList<HomeItem> zuixin;
}
