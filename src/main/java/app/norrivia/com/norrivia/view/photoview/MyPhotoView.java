/*
 * Wraps a PhotoView and a progress image in one inflated layout. Callers can show the progress
 * image, attach the download listener and load a URI with a target size. The progress image then
 * hides itself once reported progress reaches 100.
 */
package app.norrivia.com.norrivia.view.photoview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.norrivia.com.norrivia.R;

public class MyPhotoView extends RelativeLayout {

	PhotoView imageView;
	ImageView progressView;

	public MyPhotoView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		View.inflate(context, R.layout.myphotoview, this);
		imageView = (PhotoView) findViewById(R.id.photoview);
		progressView = (ImageView) findViewById(R.id.progress);
	}
	
	public void setImageUri(String uri, int with, int height) {
		imageView.setImageUri(uri, with, height);
	}

	/**
	 * Updates below 100 leave the progress image unchanged; 100 or more set it GONE, which also
	 * removes it from layout.
	 */
	public void setOnLoadLinsenner() {
		imageView.setImageDownloadListener(new ImageDownloadListener() {
			public void onUpdate(int alreadyDown) {
				if(alreadyDown>=100){
					progressView.setVisibility(View.GONE);
				}
			}
		});
	}
	
	/**
	 * Once a finished download has hidden the progress image, only this call makes it visible
	 * again.
	 */
	public void showProgress() {
		progressView.setVisibility(View.VISIBLE);
	}
	/**
	 * Replaces the shown image with the bundled default and leaves the progress image as it is.
	 */
	public void setDefault(){
		imageView.setImageResource(R.mipmap.ic_default);
	}
}
