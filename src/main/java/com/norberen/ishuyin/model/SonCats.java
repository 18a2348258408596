/*
 * Second-level category fields; Category extends this to add a child category list.
 */
package com.norberen.ishuyin.model;

/**
 * 栏目二级类 数据类
 *
 */

public class SonCats {
    public String sort_order;
    public String cat_name;
    public String cat_id;
    public String show_in_nav;
    public String keywords;
    public String is_show;
    public String style;
    public String cat_desc;
    public String parent_id;
}
