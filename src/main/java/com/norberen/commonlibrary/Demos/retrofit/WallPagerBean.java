/*
 * A plain holder for one wallpaper entry in the list that getWallPagerData returns.
 */
package com.norberen.commonlibrary.Demos.retrofit;

public class WallPagerBean {
    public String content;
    public String description;
    public String pic_ext;
    public String pic_id;
    public String pic_name;
    public String pic_size;
    public String type;
    public boolean isFavour;
    public boolean isFinish;
}
