/*
 * Wraps the default SharedPreferences of a context and passes each change notification on to a
 * weakly held set of listeners. The constructor registers one inner listener, which the
 * prefsListener field keeps reachable. Every change it hears is passed, key only, to each
 * registered listener that is still reachable.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Reads the default SharedPreferences and tells the registered listeners, held weakly, of every
 * changed key.
 */
public class SettingsStore {

    public interface OnSettingsChangedListener {
        void onSettingsChanged(String key);
    }

    private final SharedPreferences prefs;
    /**
     * Listeners are keys of a WeakHashMap, so a listener nothing else references drops out without
     * being removed, and registering the same one twice keeps a single entry.
     */
    private final Set<OnSettingsChangedListener> listeners =
            Collections.newSetFromMap(new WeakHashMap<OnSettingsChangedListener, Boolean>());
    // Kept in a field: SharedPreferences holds its listeners weakly.
    private final SharedPreferences.OnSharedPreferenceChangeListener prefsListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    // Iterating a copy keeps a listener that registers another during the callback
                    // from causing a ConcurrentModificationException.
                    for (OnSettingsChangedListener listener : new ArrayList<>(listeners)) {
                        listener.onSettingsChanged(key);
                    }
                }
            };

    SettingsStore(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.registerOnSharedPreferenceChangeListener(prefsListener);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void registerListener(OnSettingsChangedListener listener) {
        listeners.add(listener);
    }
}
