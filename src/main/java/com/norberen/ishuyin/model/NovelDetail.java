/*
 * Full detail of one novel: metadata strings, the chapter list in data, and related novels by the
 * same actor and director.
 */
package com.norberen.ishuyin.model;

import java.util.ArrayList;

/**
 * 小说详情 返回数据
 * Javabean
 *
 */

public class NovelDetail {
    public ArrayList<Novel> actor_books;
    public String actor;
    /**
     * Chapter list that DataManager indexes by its play position, reading l_url and l_title from
     * the chosen entry; an empty or missing list breaks those lookups.
     */
    public ArrayList<NovelItem> data;
    public String click_month;
    public String lang;
    public String is_toupdate;
    public String show_id;
    public String status;
    public String title_style;
    public String cat_id;
    public String area;
    public String click_week;
    /**
     * The only int field; every other scalar field here is a String.
     */
    public int is_collected;
    public String keywords;
    public ArrayList<Novel> director_books;
    public String click_time;
    public String moviepoint;
    public String title_english;
    public String click_count;
    public String image;
    public String points;
    public String pubdate;
    public String source;
    public String director;
    public String server_id;
    public String is_show;
    public String thumb;
    public String title;
    public String add_time;
    public String detail;
    public String description;
    public String attribute;
    public String userspoint;
    public String player;
    public String title_alias;
}
