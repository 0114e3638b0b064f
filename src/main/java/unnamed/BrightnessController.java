/*
 * Reads and writes Settings.System through the context's ContentResolver. Reads fall back to fixed
 * defaults when a key has no stored value. Both setters go through put, so a write without the
 * grant leaves the setting unchanged instead of failing.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

/**
 * Reads and writes the system screen brightness (0..255) and its automatic mode.
 */
public class BrightnessController {

    private final ContentResolver resolver;

    public BrightnessController(Context context) {
        resolver = context.getContentResolver();
    }

    public int getBrightness() {
        // 128 is returned only when SCREEN_BRIGHTNESS has no stored value.
        return Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 128);
    }

    public void setBrightness(int brightness) {
        put(Settings.System.SCREEN_BRIGHTNESS, brightness);
    }

    public boolean isAutoBrightness() {
        // A missing mode counts as manual, so this is true only when the stored mode equals the
        // automatic constant.
        return Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    }

    public void setAutoBrightness(boolean auto) {
        put(Settings.System.SCREEN_BRIGHTNESS_MODE, auto ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
                : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    /**
     * Without the write-settings grant the write is skipped instead of throwing.
     */
    private void put(String name, int value) {
        try {
            Settings.System.putInt(resolver, name, value);
        } catch (SecurityException e) {
        }
    }
}
