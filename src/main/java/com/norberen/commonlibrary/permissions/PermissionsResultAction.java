package com.norberen.commonlibrary.permissions;

import com.norberen.commonlibrary.util.LogUtil;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Told the answer for each permission it waits on: onDenied for each refusal, onGranted once all
 * are granted. NOT_FOUND (a permission the app does not hold) is logged, not counted as refused.
 */
public abstract class PermissionsResultAction {

    private final Set<String> mPermissions = new HashSet<>();
    private boolean mDenied;

    public abstract void onGranted();

    public abstract void onDenied(String permission);

    synchronized void registerPermissions(Collection<String> permissions) {
        mPermissions.addAll(permissions);
    }

    /**
     * Takes one answer; returns true once the action waits on nothing more.
     */
    public synchronized boolean onResult(String permission, Permissions result) {
        if (!mPermissions.remove(permission)) {
            return mPermissions.isEmpty();
        }
        if (result == Permissions.DENIED) {
            mDenied = true;
            onDenied(permission);
        } else if (result == Permissions.NOT_FOUND) {
            LogUtil.e("permission not found: " + permission);
        }
        if (mPermissions.isEmpty()) {
            if (!mDenied) {
                onGranted();
            }
            return true;
        }
        return false;
    }
}
