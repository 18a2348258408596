package com.norberen.ishuyin.dao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

@Entity
public class RecentsRecord {

    @Id
    public String show_id;

    public int itemPos;

    public long playTime;

    public String title;

    public String thumb;

    public String director;

    @Property(nameInDb = "m_url")
    public String mUrl;

    public String itemTitle;

    public String absPath;

    public String contentStr;

    @Generated(hash = 861238436)
    public RecentsRecord(String show_id, int itemPos, long playTime, String title,
                         String thumb, String director, String mUrl, String itemTitle, String absPath,
                         String contentStr) {
        this.show_id = show_id;
        this.itemPos = itemPos;
        this.playTime = playTime;
        this.title = title;
        this.thumb = thumb;
        this.director = director;
        this.mUrl = mUrl;
        this.itemTitle = itemTitle;
        this.absPath = absPath;
        this.contentStr = contentStr;
    }

    @Generated(hash = 1111673218)
    public RecentsRecord() {
    }

    public String getShow_id() {
        return show_id;
    }

    public void setShow_id(String show_id) {
        this.show_id = show_id;
    }

    public int getItemPos() {
        return itemPos;
    }

    public void setItemPos(int itemPos) {
        this.itemPos = itemPos;
    }

    public long getPlayTime() {
        return playTime;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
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

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getMUrl() {
        return this.mUrl;
    }

    public void setMUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public String getAbsPath() {
        return absPath;
    }

    public void setAbsPath(String absPath) {
        this.absPath = absPath;
    }

    public String getContentStr() {
        return contentStr;
    }

    public void setContentStr(String contentStr) {
        this.contentStr = contentStr;
    }
}
