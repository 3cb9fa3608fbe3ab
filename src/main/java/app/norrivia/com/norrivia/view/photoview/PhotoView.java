package app.norrivia.com.norrivia.view.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import app.norrivia.com.norrivia.R;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 可缩放的图片，图片经 xUtils 加载，加载进度报给 ImageDownloadListener。
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

	ImageDownloadListener downloadListener;

	public PhotoView(Context context) {
		super(context);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageDownloadListener(ImageDownloadListener listener) {
		downloadListener = listener;
	}

	/**
	 * Loads uri (a URL or a local path) decoded to at most width x height. Progress is reported
	 * below 100 while loading; 100 comes once the image is shown, or the default image after a
	 * failure.
	 */
	public void setImageUri(String uri, int width, int height) {
		ImageOptions options = new ImageOptions.Builder().setSize(width, height).build();
		x.image().bind(this, uri, options, new Callback.ProgressCallback<Drawable>() {
			@Override
			public void onWaiting() {
			}

			@Override
			public void onStarted() {
			}

			@Override
			public void onLoading(long total, long current, boolean isDownloading) {
				if (total > 0) {
					notifyProgress((int) Math.min(99, current * 100 / total));
				}
			}

			@Override
			public void onSuccess(Drawable result) {
				setImageDrawable(result);
				notifyProgress(100);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				setImageResource(R.mipmap.ic_default);
				notifyProgress(100);
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	private void notifyProgress(int alreadyDown) {
		if (downloadListener != null) {
			downloadListener.onUpdate(alreadyDown);
		}
	}
}
