/*
 * Wraps the AudioManager system service. Reads take any stream type, while setVolume always writes
 * STREAM_MUSIC with flags 0, so no volume UI is requested.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;

/**
 * Reads stream volumes and sets the music volume through AudioManager.
 */
public class VolumeController {

    private final AudioManager audioManager;

    public VolumeController(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public int getMaxVolume(int streamType) {
        return audioManager.getStreamMaxVolume(streamType);
    }

    public int getVolume(int streamType) {
        return audioManager.getStreamVolume(streamType);
    }

    public void setVolume(int volume) {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }
}
