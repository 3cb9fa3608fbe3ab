// Stand-in for the Baidu push SDK's CustomPushNotificationBuilder: the notification style the app
// sets up (layout, view ids, flags, icon, sound). The stand-in posts no notifications, so the
// values are accepted and not kept.
package com.baidu.android.pushservice;

public class CustomPushNotificationBuilder {

    public CustomPushNotificationBuilder(int layoutId, int iconId, int titleId, int textId) {
    }

    public void setNotificationFlags(int flags) {
    }

    public void setNotificationDefaults(int defaults) {
    }

    public void setStatusbarIcon(int icon) {
    }

    public void setLayoutDrawable(int drawableId) {
    }

    public void setNotificationSound(String sound) {
    }
}
