package com.calrinia.view;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.AttributeSet;

import com.control.ios.ipanel.R;

/**
 * Shows airplane mode; a click opens its settings, since an app cannot switch it.
 */
public class AirplaneActionView extends ToggleActionView {

    public AirplaneActionView(Context context, AttributeSet attrs) {
        super(context, attrs, R.drawable.ic_airplane);
    }

    @Override
    boolean isOn() {
        return Settings.Global.getInt(getContext().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    @Override
    void set(boolean on) {
        AppLauncher.start(getContext(), new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS));
    }
}
