// Stand-in for the anthonycr Grant library's PermissionsManager: asks the system for runtime
// permissions through ActivityCompat and runs the caller's PermissionsResultAction with the answer.
package com.anthonycr.grant;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionsManager {

    private static PermissionsManager instance;

    /**
     * The action of the last request that went to the system, until its result arrives.
     */
    private PermissionsResultAction pending;

    public static synchronized PermissionsManager getInstance() {
        if (instance == null) {
            instance = new PermissionsManager();
        }
        return instance;
    }

    /**
     * Runs action.onGranted() at once when every permission is held; otherwise asks the system
     * for the missing ones and keeps the action until notifyPermissionsChange.
     */
    public synchronized void requestPermissionsIfNecessaryForResult(Activity activity,
                                                                    String[] permissions,
                                                                    PermissionsResultAction action) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            action.onGranted();
            return;
        }
        pending = action;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), 1);
    }

    /**
     * Called from onRequestPermissionsResult: onDenied with the first refused permission, else
     * onGranted. An empty result (the request was interrupted) leaves the action pending.
     */
    public synchronized void notifyPermissionsChange(String[] permissions, int[] results) {
        if (pending == null || permissions.length == 0) {
            return;
        }
        PermissionsResultAction action = pending;
        pending = null;
        for (int i = 0; i < permissions.length; i++) {
            if (results[i] != PackageManager.PERMISSION_GRANTED) {
                action.onDenied(permissions[i]);
                return;
            }
        }
        action.onGranted();
    }
}
