/*
 * Reads and sets the Bluetooth adapter's enabled state for ToggleActionView, which on a click
 * calls set() with the inverse of isOn() and then shows isOn() again.
 */
package com.calrinia.view;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.util.AttributeSet;

import com.control.ios.ipanel.R;

/**
 * Switches Bluetooth; shown off on a device without it.
 */
public class BluetoothActionView extends ToggleActionView {

    /**
     * Fetched once per view; null on a device without Bluetooth, and isOn() then reports off.
     */
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    public BluetoothActionView(Context context, AttributeSet attrs) {
        super(context, attrs, R.drawable.ic_bluetooth);
    }

    @Override
    boolean isOn() {
        return adapter != null && adapter.isEnabled();
    }

    @Override
    void set(boolean on) {
        if (on) {
            adapter.enable();
        } else {
            adapter.disable();
        }
    }
}
