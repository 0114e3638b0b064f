/*
 * Each touch first passes through SwipeGesture, which scales the view and may swap the ending up
 * for a cancel before the layout's own handling sees it.
 */
package com.calrinia.customui;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A constraint layout that shrinks while pressed and reports swipes.
 */
public class ConstraintLayoutClickAnimation extends ConstraintLayout {

    public interface OnSwipeListener extends SwipeGesture.SwipeListener {
    }

    private final SwipeGesture swipe = new SwipeGesture(this, true);

    public ConstraintLayoutClickAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        swipe.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While a listener is set the touch is claimed, so later events keep arriving, including
        // the up that finishes a swipe.
        return super.onTouchEvent(swipe.onTouchEvent(event)) || swipe.listener != null;
    }
}
