package com.calrinia.customui;

import android.view.MotionEvent;
import android.view.View;

/**
 * The swipe and press logic shared by the custom views: a move of more than 50dp between down
 * and up is a swipe (left 0, right 1, down 2), which replaces the click.
 */
public class SwipeGesture {

    public interface SwipeListener {
        void onSwipe(int animationType);
    }

    SwipeListener listener;
    private final View view;
    private final boolean press;
    private final float threshold;
    private float downX;
    private float downY;

    SwipeGesture(View view, boolean press) {
        this.view = view;
        this.press = press;
        threshold = 50 * view.getResources().getDisplayMetrics().density;
    }

    /**
     * Returns the event for the view's own handling: a cancel in place of the up that ends a
     * swipe, so no click follows.
     */
    MotionEvent onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = event.getRawX();
            downY = event.getRawY();
            scale(0.9f);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            scale(1f);
            float dx = event.getRawX() - downX;
            float dy = event.getRawY() - downY;
            int type = Math.abs(dx) > Math.abs(dy) ? (dx < 0 ? 0 : 1) : 2;
            if (action == MotionEvent.ACTION_UP && listener != null
                    && (type == 2 ? dy : Math.abs(dx)) > threshold) {
                listener.onSwipe(type);
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                return cancel;
            }
        }
        return event;
    }

    private void scale(float scale) {
        if (press) {
            view.animate().scaleX(scale).scaleY(scale).setDuration(100);
        }
    }
}
