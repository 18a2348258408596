/*
 * Play history entry with user, player, ids, minute, time, title, counts and host, all strings.
 */
package com.norberen.ishuyin.model;

public class PlayRecord {
    public String user_id;
    public String player;
    public String url_id;
    public String mov_id;
    public String id;
    public String minute;
    public String time;
    public String title;
    public String counts;
    public String host;
}
