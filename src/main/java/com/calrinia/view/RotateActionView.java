/*
 * Stores automatic rotation as 1 for on and 0 for off; an unset value reads as 0, so it shows off.
 */
package com.calrinia.view;

import android.content.Context;
import android.provider.Settings;
import android.util.AttributeSet;

import com.control.ios.ipanel.R;

/**
 * Switches automatic screen rotation.
 */
public class RotateActionView extends ToggleActionView {

    public RotateActionView(Context context, AttributeSet attrs) {
        super(context, attrs, R.drawable.ic_rotate);
    }

    @Override
    boolean isOn() {
        return Settings.System.getInt(getContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    @Override
    void set(boolean on) {
        // ToggleActionView.onClick() reads this value back to set the activated state.
        Settings.System.putInt(getContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, on ? 1 : 0);
    }
}
