package com.calrinia.customui;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;

import com.control.ios.ipanel.R;

/**
 * The main page: reports swipes and plays the chosen in-animation each time it is made visible.
 */
public class ConstraintLayoutAnimation extends ConstraintLayout {

    public interface OnSwipeListener extends SwipeGesture.SwipeListener {
    }

    private static final int[] IN_ANIMATIONS = {R.anim.control_view_slide_left_in,
            R.anim.right_to_left, R.anim.control_view_slide_up, R.anim.fade_in_0};

    private final SwipeGesture swipe = new SwipeGesture(this, false);
    private int animationType = 3;

    public ConstraintLayoutAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        swipe.listener = listener;
    }

    /**
     * 0 slides in from the left, 1 from the right, 2 up from the bottom, anything else fades in.
     */
    public void setAnimationType(int type) {
        animationType = type;
    }

    @Override
    public void setVisibility(int visibility) {
        boolean show = visibility == VISIBLE && getVisibility() != VISIBLE;
        super.setVisibility(visibility);
        if (show) {
            startAnimation(AnimationUtils.loadAnimation(getContext(),
                    IN_ANIMATIONS[animationType >= 0 && animationType < 3 ? animationType : 3]));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(swipe.onTouchEvent(event));
        return true;
    }
}
