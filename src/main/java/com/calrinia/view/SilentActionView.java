/*
 * Reports on only for RINGER_MODE_SILENT, so vibrate shows off, and a click while vibrating
 * switches to silent. Turning it off always restores normal ringing, not an earlier vibrate mode.
 */
package com.calrinia.view;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;

import com.control.ios.ipanel.R;

/**
 * Switches the ringer between silent and normal.
 */
public class SilentActionView extends ToggleActionView {

    private final AudioManager audio;

    public SilentActionView(Context context, AttributeSet attrs) {
        super(context, attrs, R.drawable.ic_silent);
        audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    boolean isOn() {
        return audio.getRingerMode() == AudioManager.RINGER_MODE_SILENT;
    }

    @Override
    void set(boolean on) {
        audio.setRingerMode(on ? AudioManager.RINGER_MODE_SILENT : AudioManager.RINGER_MODE_NORMAL);
    }
}
