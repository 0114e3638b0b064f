/*
 * Gives AppActionView the clock icon, the key "clock_app" and the show-alarms intent, which
 * AppLauncher starts when no package is saved or it has no launch intent.
 */
package com.calrinia.view;

import android.content.Context;
import android.content.Intent;
import android.provider.AlarmClock;
import android.util.AttributeSet;

import com.control.ios.ipanel.R;

/**
 * Starts the clock app chosen in the settings, or else the system alarms.
 */
public class ClockActionView extends AppActionView {

    public interface OnStartActivityListener extends AppLauncher.StartListener {
    }

    public ClockActionView(Context context, AttributeSet attrs) {
        super(context, attrs, R.drawable.ic_clock, "clock_app", new Intent(AlarmClock.ACTION_SHOW_ALARMS));
    }

    /**
     * Stored on AppActionView and told only after a start succeeds.
     */
    public void setOnStartActivityListener(OnStartActivityListener listener) {
        this.listener = listener;
    }
}
