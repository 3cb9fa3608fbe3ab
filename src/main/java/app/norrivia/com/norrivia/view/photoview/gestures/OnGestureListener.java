package app.norrivia.com.norrivia.view.photoview.gestures;

/**
 * Callback when the user performs a gesture on the view
 */
public interface OnGestureListener {

    /**
     * Callback when the user drag
     *
     * @param dx diff x
     * @param dy diff y
     */
    void onDrag(float dx, float dy);

    /**
     * Callback when the user zooms
     *
     * @param scaleFactor scale factor. Values below 1.0f means zoom out, values
     *                    above 1.0f means zoom in
     * @param focusX      focus point X position
     * @param focusY      focus point Y position
     */
    void onScale(float scaleFactor, float focusX, float focusY);

    /**
     * Callback when the user fling (drag and release)
     *
     * @param velocityX X velocity, in pixels per second
     * @param velocityY Y velocity, in pixels per second
     */
    void onFling(float startX, float startY, float velocityX, float velocityY);

}
