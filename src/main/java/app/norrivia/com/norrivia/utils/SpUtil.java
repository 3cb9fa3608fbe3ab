/*
 * All reads and writes go through one private preferences file, so keys such as "username" and
 * "channalId" are shared across the app.
 */
package app.norrivia.com.norrivia.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具，应用只用一个私有的配置文件
 */
public class SpUtil {

    private static final String NAME = "norrivia";

    public static SharedPreferences getSharePerference(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存字符串，value为null时删除该key
     */
    public static void setStringSharedPerference(SharedPreferences sp, String key, String value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        // commit writes before returning, so a following read sees the value.
        editor.commit();
    }
}
