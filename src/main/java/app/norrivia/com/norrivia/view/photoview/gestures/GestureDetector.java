/*
 * Touch handling contract: MotionEvents are fed in, drags and scales go to an OnGestureListener,
 * and the current gesture state can be queried.
 */
package app.norrivia.com.norrivia.view.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    void setOnGestureListener(OnGestureListener listener);

    boolean isScaling();

    boolean isDragging();
}
