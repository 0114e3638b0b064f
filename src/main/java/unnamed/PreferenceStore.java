package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.preference.PreferenceScreen;

/**
 * Finds the preferences of one settings screen; the values behind them are the default
 * SharedPreferences.
 */
public class PreferenceStore {

    private final PreferenceScreen screen;

    public PreferenceStore(PreferenceScreen screen) {
        this.screen = screen;
    }

    public Preference findPreference(String key) {
        return screen.findPreference(key);
    }

    public static SharedPreferences getDefaultSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
