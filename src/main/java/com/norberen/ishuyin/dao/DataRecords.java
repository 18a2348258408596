package com.norberen.ishuyin.dao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.NotNull;

/**
 * A book kept locally for its downloads: show_id with the book's detail JSON and the fields the
 * lists show.
 */
@Entity
public class DataRecords {

    @Id
    public String show_id;

    @NotNull
    public String contentStr;

    public String director;

    public String actor;

    public String title;

    public String thumb;

    @Generated
    public DataRecords(String show_id, @NotNull String contentStr, String director, String actor,
                       String title, String thumb) {
        this.show_id = show_id;
        this.contentStr = contentStr;
        this.director = director;
        this.actor = actor;
        this.title = title;
        this.thumb = thumb;
    }

    @Generated
    public DataRecords() {
    }

    public String getShow_id() {
        return show_id;
    }

    public void setShow_id(String show_id) {
        this.show_id = show_id;
    }

    public String getContentStr() {
        return contentStr;
    }

    public void setContentStr(String contentStr) {
        this.contentStr = contentStr;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getActor() {
        return actor;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
