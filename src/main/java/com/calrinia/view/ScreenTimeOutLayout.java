/*
 * Every direct child of the inflated layout becomes a choice handled by onClick(). A click writes
 * the child's tag, parsed as an integer, only when AppLauncher reports write-settings access;
 * otherwise AppLauncher opens the permission request. The listener is told in either case, so a
 * caller that closes the panel does so even when nothing was written.
 */
package com.calrinia.view;

import android.content.Context;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.control.ios.ipanel.R;

/**
 * Screen timeout choices: each button writes its tag (milliseconds) to
 * Settings.System.SCREEN_OFF_TIMEOUT, then the listener is told.
 */
public class ScreenTimeOutLayout extends LinearLayout implements View.OnClickListener {

    public interface OnFinishedSetTimeoutListener {
        void onFinishedSetTimeout();
    }

    private OnFinishedSetTimeoutListener listener;

    public ScreenTimeOutLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.screen_time_out_layout, this);
        // Each child needs a numeric string tag, such as "30000" for 30 seconds; a missing or
        // non-numeric tag makes parseInt throw on click.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(this);
        }
    }

    public void setOnFinishedSetTimeoutListener(OnFinishedSetTimeoutListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (AppLauncher.canWriteSettings(getContext())) {
            Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, Integer.parseInt((String) v.getTag()));
        }
        if (listener != null) {
            listener.onFinishedSetTimeout();
        }
    }
}
