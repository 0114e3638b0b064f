/*
 * SwipeGesture sees each event first: it shrinks the layout on down, restores it on up or cancel,
 * and may turn a swipe's up into a cancel.
 */
package com.calrinia.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A relative layout that shrinks while pressed and reports swipes.
 */
public class RelativeLayoutClickAnimation extends RelativeLayout {

    public interface OnSwipeListener extends SwipeGesture.SwipeListener {
    }

    private final SwipeGesture swipe = new SwipeGesture(this, true);

    public RelativeLayoutClickAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        swipe.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A set listener keeps events flowing to the end of the gesture, even when RelativeLayout
        // itself declines them.
        return super.onTouchEvent(swipe.onTouchEvent(event)) || swipe.listener != null;
    }
}
