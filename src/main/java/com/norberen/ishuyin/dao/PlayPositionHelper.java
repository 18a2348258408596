/*
 * Keeps one playback position in a private SharedPreferences file, stored as Gson JSON under a
 * single key. Each save replaces the previous one, and a read returns null until something has
 * been saved.
 */
package com.norberen.ishuyin.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class PlayPositionHelper {

    private static final String RECORD_NAME = "position_record";

    private SharedPreferences sp;
    private Gson gson;
    private static PlayPositionHelper mPlayPositionHelper;

    /**
     * The instance keeps the preferences opened from the first context passed in; later contexts
     * are ignored.
     */
    public static PlayPositionHelper getInstance(Context context){
        if(mPlayPositionHelper == null){
            mPlayPositionHelper = new PlayPositionHelper(context);
        }
        return mPlayPositionHelper;
    }

    private PlayPositionHelper(Context context){
        this(context, "position_record");
    }

    private PlayPositionHelper(Context context, String spName){
        sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        gson = new Gson();
    }

    public void savePositionRecord(PositionRecord positionRecord){
        String json = gson.toJson(positionRecord);
        // commit writes synchronously, so the value is on disk when this method returns.
        sp.edit().putString(RECORD_NAME, json).commit();
    }

    public void clearAllDatas(){
        sp.edit().clear().commit();
    }

    public PositionRecord getPositionRecord(){
        String position_record = sp.getString(RECORD_NAME, "");
        if(!"".equals(position_record)){
            return gson.fromJson(position_record, PositionRecord.class);
        }
        return null;
    }
}
