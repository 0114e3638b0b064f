/*
 * Touches go through SwipeGesture before the image view's own handling, so a swipe arrives as a
 * cancel and produces no click.
 */
package com.calrinia.customui;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * An image view that shrinks while pressed and reports swipes.
 */
public class ImageViewClickAnimation extends AppCompatImageView {

    public interface OnSwipeListener extends SwipeGesture.SwipeListener {
    }

    private final SwipeGesture swipe = new SwipeGesture(this, true);

    public ImageViewClickAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        swipe.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Claims the touch whenever a listener is set, even if the view is not clickable, so the
        // whole gesture is delivered.
        return super.onTouchEvent(swipe.onTouchEvent(event)) || swipe.listener != null;
    }
}
