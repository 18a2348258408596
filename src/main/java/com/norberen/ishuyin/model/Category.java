/*
 * A category that adds a list of child categories to the SonCats fields.
 */
package com.norberen.ishuyin.model;

import java.util.ArrayList;

/**
 * 栏目 数据类
 *
 */

public class Category extends SonCats {
    public ArrayList<SonCats> son_cats;
}
