/*
 * Caches one SettingsStore per application context. A call whose application context differs from
 * the cached one builds and caches a new store, and synchronization keeps concurrent first calls
 * from building two stores.
 */
package unnamed;

import android.content.Context;

/**
 * Gives the one SettingsStore of the current application.
 */
public final class SettingsStoreFactory {

    private static Context appContext;
    private static SettingsStore instance;

    private SettingsStoreFactory() {
    }

    public static synchronized SettingsStore getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (app != appContext) {
            appContext = app;
            instance = new SettingsStore(app);
        }
        return instance;
    }
}
