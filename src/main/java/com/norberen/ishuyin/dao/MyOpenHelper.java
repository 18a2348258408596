package com.norberen.ishuyin.dao;

import android.content.Context;

/**
 * The app's database helper (DaoHelper opens "app.db" with it).
 */
public class MyOpenHelper extends DaoMaster.DevOpenHelper {

    public MyOpenHelper(Context context, String name) {
        super(context, name);
    }
}
