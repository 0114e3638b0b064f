package com.calrinia.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.calrinia.customui.ImageViewClickAnimation;

/**
 * A button whose onClick() starts the app saved under a settings key, or else a fallback, and
 * then tells its listener.
 */
abstract class AppActionView extends ImageViewClickAnimation {

    final String key;
    private final Intent fallback;
    AppLauncher.StartListener listener;

    AppActionView(Context context, AttributeSet attrs, int icon, String key, Intent fallback) {
        super(context, attrs);
        setImageResource(icon);
        this.key = key;
        this.fallback = fallback;
    }

    public void onClick() {
        AppLauncher.launch(getContext(), key, fallback, listener);
    }
}
