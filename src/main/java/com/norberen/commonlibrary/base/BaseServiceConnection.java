/*
 * onServiceConnected casts the binder to BaseService.ServiceBinder, keeps its service as T and
 * then calls onBindSuccess, so getService is already non-null inside that callback.
 */
package com.norberen.commonlibrary.base;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Takes the service from a BaseService binder and reports the bind through onBindSuccess.
 */
public abstract class BaseServiceConnection<T extends BaseService> implements ServiceConnection {

    private T mService;

    @SuppressWarnings("unchecked")
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        mService = (T) ((BaseService.ServiceBinder) service).getService();
        onBindSuccess();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // After a disconnect, getService returns null until the next connection.
        mService = null;
    }

    public T getService() {
        return mService;
    }

    public abstract void onBindSuccess();
}
