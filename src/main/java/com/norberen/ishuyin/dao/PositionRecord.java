/*
 * Plain holder that PlayPositionHelper converts to and from JSON, mapping each public field by
 * name.
 */
package com.norberen.ishuyin.dao;

public class PositionRecord {

    public String show_id;
    public int itemPos;
    public int current;
    public int duration;
}
