/*
 * One home page slide: image, link and show id.
 */
package com.norberen.ishuyin.model;

/**
 * 幻灯片 Javabean
 *
 */

public class Slide {
    public String img;
    public String link;
    public String show_id;
}
