/*
 * BUTTONS and MODES are parallel arrays: the button at index i selects the ringer mode at index i,
 * and refresh() activates each button whose mode equals the current one. The state is re-read each
 * time the panel becomes visible and after every click, so the buttons follow the system even when
 * a change is refused.
 */
package com.calrinia.view;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.control.ios.ipanel.R;

/**
 * The expanded sound panel: ring, vibrate and silent buttons setting the ringer mode, the current
 * one shown selected (activated).
 */
public class SoundModeLayoutExpanded extends LinearLayout implements View.OnClickListener {

    /**
     * Order must match MODES; for example, index 1 pairs sound_mode_vibrate with
     * RINGER_MODE_VIBRATE.
     */
    private static final int[] BUTTONS = {R.id.sound_mode_ring, R.id.sound_mode_vibrate, R.id.sound_mode_silent};
    private static final int[] MODES = {AudioManager.RINGER_MODE_NORMAL, AudioManager.RINGER_MODE_VIBRATE, AudioManager.RINGER_MODE_SILENT};

    private final AudioManager audio;

    public SoundModeLayoutExpanded(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.sound_mode_layout_expanded, this);
        audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        for (int id : BUTTONS) {
            findViewById(id).setOnClickListener(this);
        }
    }

    private void refresh() {
        for (int i = 0; i < BUTTONS.length; i++) {
            findViewById(BUTTONS[i]).setActivated(audio.getRingerMode() == MODES[i]);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            refresh();
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < BUTTONS.length; i++) {
            if (v.getId() == BUTTONS[i]) {
                try {
                    // If this throws, the Do Not Disturb access settings are opened instead, and
                    // refresh() below still shows the mode that stayed in effect.
                    audio.setRingerMode(MODES[i]);
                } catch (SecurityException e) {
                    // Leaving or entering silent mode needs Do Not Disturb access.
                    AppLauncher.start(getContext(), new Intent("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS"));
                }
            }
        }
        refresh();
    }
}
