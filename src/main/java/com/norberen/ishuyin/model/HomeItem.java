/*
 * One home page entry: thumbnail, title, show id and status, all strings.
 */
package com.norberen.ishuyin.model;

/**
 * 首页 Item Javabean
 *
 */

public class HomeItem {
    public String thumb;
    public String title;
    public String show_id;
    public String status;
}
