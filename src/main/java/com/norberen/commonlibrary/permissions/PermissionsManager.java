/*
 * Keeps one shared instance, made on first use, that holds the actions waiting for permission
 * answers. requestAllManifestPermissionsIfNecessary checks every permission the manifest requests.
 * If none is missing it calls onGranted at once; otherwise it registers the missing ones with the
 * action, queues the action and asks the system using request code 1. The activity's result
 * callback must pass the answers to notifyPermissionsChange, which offers each result to every
 * waiting action and drops an action once it returns true. Both methods lock the instance, so they
 * never change the queue at the same time.
 */
package com.norberen.commonlibrary.permissions;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.norberen.commonlibrary.util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Asks for the manifest's permissions not yet granted and hands the answers to the waiting
 * actions.
 */
public class PermissionsManager {

    private static final int REQUEST_CODE = 1;
    private static PermissionsManager sInstance;
    private final List<PermissionsResultAction> mPendingActions = new ArrayList<>();

    public static PermissionsManager getInstance() {
        if (sInstance == null) {
            synchronized (PermissionsManager.class) {
                if (sInstance == null) {
                    sInstance = new PermissionsManager();
                }
            }
        }
        return sInstance;
    }

    public synchronized void requestAllManifestPermissionsIfNecessary(Activity activity, PermissionsResultAction action) {
        List<String> missing = new ArrayList<>();
        for (String permission : getManifestPermissions(activity)) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Also reached when the manifest lists no permissions or cannot be read, because
        // getManifestPermissions then returns an empty array.
        if (missing.isEmpty()) {
            action.onGranted();
            return;
        }
        action.registerPermissions(missing);
        mPendingActions.add(action);
        // The answers arrive later through the activity's permission result callback, not from
        // this call.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), REQUEST_CODE);
    }

    public synchronized void notifyPermissionsChange(String[] permissions, int[] results) {
        // Stops at the shorter of the two arrays, so an index never goes past the end of either
        // one.
        for (int i = 0; i < permissions.length && i < results.length; i++) {
            Permissions result = results[i] == PackageManager.PERMISSION_GRANTED
                    ? Permissions.GRANTED : Permissions.DENIED;
            Iterator<PermissionsResultAction> iterator = mPendingActions.iterator();
            while (iterator.hasNext()) {
                // Each waiting action gets the result in turn. An action can stay queued across
                // several permissions until it returns true.
                if (iterator.next().onResult(permissions[i], result)) {
                    iterator.remove();
                }
            }
        }
    }

    private String[] getManifestPermissions(Activity activity) {
        try {
            PackageInfo info = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                return info.requestedPermissions;
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("getManifestPermissions: " + e.getMessage());
        }
        return new String[0];
    }
}
