/*
 * Reads and sets Wi-Fi through a WifiManager fetched once, when the view is built;
 * ToggleActionView flips it on a click.
 */
package com.calrinia.view;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.AttributeSet;

import com.control.ios.ipanel.R;

/**
 * Switches Wi-Fi.
 */
public class WifiActionView extends ToggleActionView {

    private final WifiManager wifi;

    public WifiActionView(Context context, AttributeSet attrs) {
        super(context, attrs, R.drawable.ic_wifi);
        // Taken from the application context, so the service does not hold on to the view's own
        // context.
        wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    boolean isOn() {
        return wifi.isWifiEnabled();
    }

    @Override
    void set(boolean on) {
        wifi.setWifiEnabled(on);
    }
}
