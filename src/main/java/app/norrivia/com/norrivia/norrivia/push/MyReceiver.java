/*
 * Relays each received broadcast's "key" extra, such as the push message MyPushMessageReceiver
 * sends on "gengxin", to a single screen listener.
 */
package app.norrivia.com.norrivia.norrivia.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 页面内广播接收者：把广播的key参数交给页面设置的监听
 */
public class MyReceiver extends BroadcastReceiver {

    private UpdateUIListenner updateUIListenner;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The listener must be set before a broadcast arrives; a missing extra is passed on as
        // null.
        updateUIListenner.UpdateUI(intent.getStringExtra("key"));
    }

    public void SetOnUpdateUIListenner(UpdateUIListenner updateUIListenner) {
        this.updateUIListenner = updateUIListenner;
    }
}
