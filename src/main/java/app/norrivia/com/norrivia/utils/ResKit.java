/*
 * Converts dp values to pixels and reads the display size in pixels, each size getter asking the
 * given context's window manager for the default display.
 */
package app.norrivia.com.norrivia.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.WindowManager;

public class ResKit {
	/**
	 * Uses the system display density and truncates the product toward zero, so with density 2.75,
	 * 10 dp gives 27 px.
	 */
	public static int dp2Px(int s) {
		return (int) (s * Resources.getSystem().getDisplayMetrics().density);
	}

	public static int getScreenHeight(Context ctx) {
		Point size = new Point();
		WindowManager w = (WindowManager) ctx
				.getSystemService(Context.WINDOW_SERVICE);
		w.getDefaultDisplay().getSize(size);
		return size.y;
	}

	public static int getScreenWidth(Context ctx) {
		Point size = new Point();
		WindowManager w = (WindowManager) ctx
				.getSystemService(Context.WINDOW_SERVICE);
		w.getDefaultDisplay().getSize(size);
		return size.x;
	}

	/**
	 * Returns the longer side, so the result does not depend on orientation: a 1080x1920 display
	 * gives 1920.
	 */
	public static int getScreenSizeMax(Context ctx) {
		Point size = new Point();
		WindowManager w = (WindowManager) ctx
				.getSystemService(Context.WINDOW_SERVICE);
		w.getDefaultDisplay().getSize(size);
		return Math.max(size.x, size.y);
	}

	/**
	 * Returns the shorter side: a 1080x1920 display gives 1080.
	 */
	public static int getScreenSizeMin(Context ctx) {
		Point size = new Point();
		WindowManager w = (WindowManager) ctx
				.getSystemService(Context.WINDOW_SERVICE);
		w.getDefaultDisplay().getSize(size);
		return Math.min(size.x, size.y);
	}
}
