/*
 * Serializable novel summary, the element type of NovelDetail's actor_books and director_books
 * lists.
 */
package com.norberen.ishuyin.model;

import java.io.Serializable;

/**
 * 小说数据
 *
 */

public class Novel implements Serializable{
    public String show_id;
    public String status;
    public String title;
    public String thumb;
    public String ctime;
    public String actor;
    public String keywords;
    public String director;
}
