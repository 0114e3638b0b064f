package com.calrinia.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calrinia.customui.ImageViewClickAnimation;
import com.control.ios.ipanel.R;

/**
 * A toggle of a system setting. It shows the state read back from the system (activated while
 * on) when attached and after each onClick().
 */
abstract class ToggleActionView extends ImageViewClickAnimation {

    ToggleActionView(Context context, AttributeSet attrs, int icon) {
        super(context, attrs);
        setImageResource(icon);
        setBackgroundResource(R.drawable.toggle_background);
    }

    abstract boolean isOn();

    abstract void set(boolean on);

    public void onClick() {
        set(!isOn());
        setActivated(isOn());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setActivated(isOn());
    }
}
