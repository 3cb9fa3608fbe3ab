// Stand-in for the Baidu push SDK's PushManager: no push server here; startWork binds at once,
// handing the app's PushMessageReceiver a channel id (made once, then kept) as the SDK would.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

    private static final String PREFS = "pushservice_stub";

    /**
     * Sends the bind answer to the app's own package with action RECEIVE. The channel id (also
     * used as user id) is made on the first call and stays the same for the app after that.
     */
    public static void startWork(Context context, int loginType, String apiKey) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String channelId = prefs.getString("channel_id", null);
        if (channelId == null) {
            channelId = String.valueOf(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE);
            prefs.edit().putString("channel_id", channelId).commit();
        }
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_ERROR, 0);
        intent.putExtra(PushMessageReceiver.EXTRA_APPID, apiKey);
        intent.putExtra(PushMessageReceiver.EXTRA_USER_ID, channelId);
        intent.putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID, channelId);
        intent.putExtra(PushMessageReceiver.EXTRA_REQUEST_ID, UUID.randomUUID().toString());
        context.sendBroadcast(intent);
    }

    /**
     * The stand-in posts no notifications, so the style is accepted and not used.
     */
    public static void setNotificationBuilder(Context context, int id,
                                              CustomPushNotificationBuilder builder) {
    }
}
