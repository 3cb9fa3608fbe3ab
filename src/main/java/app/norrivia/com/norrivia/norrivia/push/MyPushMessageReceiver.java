package app.norrivia.com.norrivia.norrivia.push;

import android.content.Context;
import android.content.Intent;

import app.norrivia.com.norrivia.norrivia.activity.user.LoginActivity;
import app.norrivia.com.norrivia.utils.SpUtil;

import com.baidu.android.pushservice.PushMessageReceiver;

/**
 * 推送接收者：保存绑定得到的channelId，把推送消息交给页面，点击通知时打开登录页
 */
public class MyPushMessageReceiver extends PushMessageReceiver {

    /**
     * errorCode 0 is a successful bind; OnlineMainActivity.submitMachineInfo sends the stored id.
     */
    @Override
    public void onBind(Context context, int errorCode, String appid, String userId,
                       String channelId, String requestId) {
        if (errorCode == 0) {
            SpUtil.setStringSharedPerference(SpUtil.getSharePerference(context), "channalId", channelId);
        }
    }

    /**
     * Hands the message to the screens listening for "gengxin" (MyReceiver passes on "key").
     */
    @Override
    public void onMessage(Context context, String message, String customContentString) {
        Intent intent = new Intent("gengxin");
        intent.setPackage(context.getPackageName());
        intent.putExtra("key", message);
        context.sendBroadcast(intent);
    }

    /**
     * Opens the launcher with the message as "msg"; LoginFragment forwards it to the main screen.
     */
    @Override
    public void onNotificationClicked(Context context, String title, String description,
                                      String customContentString) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("msg", description);
        context.startActivity(intent);
    }
}
