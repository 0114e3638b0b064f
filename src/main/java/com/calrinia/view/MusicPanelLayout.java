/*
 * Inflates music_buttons into itself and hands itself to MusicControls, which does all the click
 * handling. The two setters only pass the listeners on, so they work at any time after
 * construction.
 */
package com.calrinia.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calrinia.customui.RelativeLayoutClickAnimation;
import com.control.ios.ipanel.R;

/**
 * The music tile: previous, play-pause and next buttons; a tap elsewhere opens the saved player.
 */
public class MusicPanelLayout extends RelativeLayoutClickAnimation {

    public interface OnStartActivityListener extends AppLauncher.StartListener {
    }

    public interface OnControlMusicListener extends MusicControls.ControlListener {
    }

    private final MusicControls controls;

    public MusicPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation comes first because MusicControls looks up the buttons in its constructor.
        inflate(context, R.layout.music_buttons, this);
        controls = new MusicControls(this);
    }

    public void setOnStartActivityListener(OnStartActivityListener listener) {
        controls.startListener = listener;
    }

    public void setOnControlMusicListener(OnControlMusicListener listener) {
        controls.controlListener = listener;
    }
}
