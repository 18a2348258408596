/*
 * Opens the app.db database through MyOpenHelper on first use and keeps one DaoSession for it.
 * Both DAO getters return their DAOs from that session, so callers share one identity scope.
 */
package com.norberen.ishuyin.dao;

import com.norberen.ishuyin.App;

public class DaoHelper {
    private static DaoHelper instance;
    private DaoMaster.DevOpenHelper mDevOpenHelper;
    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;

    private DaoHelper(){
        mDevOpenHelper = new MyOpenHelper(App.getAppContext(), "app.db");
        // Getting the writable database here creates or upgrades the schema synchronously during
        // the first getInstance call.
        mDaoMaster = new DaoMaster(mDevOpenHelper.getWritableDatabase());
        mDaoSession = mDaoMaster.newSession();
    }

    public static DaoHelper getInstance(){
        if(instance == null){
            synchronized (DaoHelper.class){
                if(instance == null){
                    instance = new DaoHelper();
                }
            }
        }
        return instance;
    }

    public RecentsRecordDao getRecentsRecordDao(){
        return mDaoSession.getRecentsRecordDao();
    }

    public DataRecordsDao getDataRecordsDao(){
        return mDaoSession.getDataRecordsDao();
    }

}
