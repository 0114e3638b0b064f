/*
 * One click handler serves the panel and its three buttons, and onClick() tells them apart by view
 * id. A button maps to a media key code that is sent to the AudioManager as a down event and then
 * an up event, making one complete press, after which the control listener is told. Any other id,
 * such as the panel itself, goes to AppLauncher with the key "music_player" and a music-category
 * selector as fallback, and the start listener is told only when an activity was started.
 */
package com.calrinia.view;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;

import com.control.ios.ipanel.R;

/**
 * Binds a music panel holding the music_buttons layout: the previous, play-pause and next buttons
 * send media keys; a tap elsewhere on the panel opens the saved player.
 */
public final class MusicControls implements View.OnClickListener {

    /**
     * Told after a media key was sent.
     */
    public interface ControlListener {
        void onControlMusic();
    }

    /**
     * Package-private fields set by the panel views' setters; either may stay null.
     */
    ControlListener controlListener;
    AppLauncher.StartListener startListener;

    /**
     * The panel must already hold the three buttons, or findViewById returns null and the
     * constructor throws.
     */
    MusicControls(View panel) {
        panel.setOnClickListener(this);
        panel.findViewById(R.id.music_previous).setOnClickListener(this);
        panel.findViewById(R.id.music_play_pause).setOnClickListener(this);
        panel.findViewById(R.id.music_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        int key;
        switch (v.getId()) {
            case R.id.music_previous:
                key = KeyEvent.KEYCODE_MEDIA_PREVIOUS;
                break;
            case R.id.music_play_pause:
                key = KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;
                break;
            case R.id.music_next:
                key = KeyEvent.KEYCODE_MEDIA_NEXT;
                break;
            default:
                AppLauncher.launch(context, "music_player",
                        Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_MUSIC), startListener);
                return;
        }
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Both events are needed so the key counts as one complete press, not a key held down.
        audio.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        audio.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        if (controlListener != null) {
            controlListener.onControlMusic();
        }
    }
}
