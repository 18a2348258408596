/*
 * One chapter; DataManager passes l_url through Util.getEncodeUrl before playing it.
 */
package com.norberen.ishuyin.model;

import java.io.Serializable;

/**
 * 小说章节Javabean
 *
 */

public class NovelItem implements Serializable{

    public int l_id;
    public int l_point;
    public String l_title;
    public String l_url;



}
