// Stand-in for the anthonycr Grant library's PermissionsResultAction: the callback that
// PermissionsManager runs once the permissions asked for are granted or one is refused.
package com.anthonycr.grant;

public abstract class PermissionsResultAction {

    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
