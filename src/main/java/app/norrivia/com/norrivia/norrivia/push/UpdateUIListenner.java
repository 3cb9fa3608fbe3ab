/*
 * Callback contract for refreshing a screen when a push message arrives.
 */
package app.norrivia.com.norrivia.norrivia.push;

public interface UpdateUIListenner {

    /**
     * 收到Push消息后需要更新界面就执行该方法
     *
     * @param fromactivity 标识消息来源Activity
     */
    public void UpdateUI(String fromactivity);
}
