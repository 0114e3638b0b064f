package com.calrinia.activity;

/**
 * Chooses the music player that the panel's music controls open.
 */
public class MusicPlayerSettings extends AppChooserActivity {

    @Override
    protected String key() {
        return "music_player";
    }
}
