/*
 * Reports image download progress; MyPhotoView treats 100 or more as finished.
 */
package app.norrivia.com.norrivia.view.photoview;

public interface ImageDownloadListener {
	public void onUpdate(int alreadyDown);
}
