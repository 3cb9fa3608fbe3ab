/*
 * Logging contract with five levels (v, d, i, w, e). Each level takes a tag and a message,
 * optionally with a throwable, and returns an int, the same shape as android.util.Log.
 */
package app.norrivia.com.norrivia.view.photoview.log;

public interface Logger {
    public int v(String tag, String msg);

    public int v(String tag, String msg, Throwable tr);

    public int d(String tag, String msg);

    public int d(String tag, String msg, Throwable tr);

    public int i(String tag, String msg);

    public int i(String tag, String msg, Throwable tr);

    public int w(String tag, String msg);

    public int w(String tag, String msg, Throwable tr);

    public int e(String tag, String msg);

    public int e(String tag, String msg, Throwable tr);
}
