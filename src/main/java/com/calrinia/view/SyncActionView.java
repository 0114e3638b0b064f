/*
 * Reads and sets the system-wide auto-sync flag through ContentResolver's static methods, which
 * need no instance; ToggleActionView flips it on a click.
 */
package com.calrinia.view;

import android.content.ContentResolver;
import android.content.Context;
import android.util.AttributeSet;

import com.control.ios.ipanel.R;

/**
 * Switches the master auto-sync.
 */
public class SyncActionView extends ToggleActionView {

    public SyncActionView(Context context, AttributeSet attrs) {
        super(context, attrs, R.drawable.ic_sync);
    }

    @Override
    boolean isOn() {
        return ContentResolver.getMasterSyncAutomatically();
    }

    @Override
    void set(boolean on) {
        ContentResolver.setMasterSyncAutomatically(on);
    }
}
