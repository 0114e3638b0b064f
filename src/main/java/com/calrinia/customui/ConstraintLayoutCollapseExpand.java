/*
 * Visibility is the only state. GONE means collapsed; anything else, INVISIBLE included, counts as
 * expanded, so toggle() sets it GONE. Only expanding is animated; collapsing takes effect at once.
 */
package com.calrinia.customui;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;

import com.control.ios.ipanel.R;

/**
 * A panel that toggle() expands (with a fade) when collapsed and collapses when expanded.
 */
public class ConstraintLayoutCollapseExpand extends ConstraintLayout {

    public ConstraintLayoutCollapseExpand(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void toggle() {
        if (getVisibility() == GONE) {
            setVisibility(VISIBLE);
            startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fade_in_0));
        } else {
            setVisibility(GONE);
        }
    }
}
