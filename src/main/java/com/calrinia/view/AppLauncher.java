package com.calrinia.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.preference.PreferenceManager;
import android.widget.Toast;

import com.calrinia.activity.RequestPermissionActivity;
import com.control.ios.ipanel.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts activities for the panel's views: the app saved under a settings key as
 * {"app", "package"}, or else a fallback, in a new task.
 */
public final class AppLauncher {

    /**
     * Told after an activity was started, so the panel can close.
     */
    public interface StartListener {
        void onStartActivity();
    }

    private AppLauncher() {
    }

    /**
     * The package saved under key, or null when none is.
     */
    static String savedPackage(Context context, String key) {
        try {
            return new JSONObject(PreferenceManager.getDefaultSharedPreferences(context).getString(key, "{}")).getString("package");
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Starts the saved app (fallback when none is saved or it has no launch intent), then tells
     * the listener.
     */
    static void launch(Context context, String key, Intent fallback, StartListener listener) {
        String pkg = savedPackage(context, key);
        Intent intent = pkg == null ? null : context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (start(context, intent == null ? fallback : intent) && listener != null) {
            listener.onStartActivity();
        }
    }

    /**
     * False, with a toast, when nothing can handle the intent.
     */
    static boolean start(Context context, Intent intent) {
        try {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.application_not_found, Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Whether system settings may be written; if not, the permission request is opened.
     */
    static boolean canWriteSettings(Context context) {
        if (Build.VERSION.SDK_INT < 23 || Settings.System.canWrite(context)) {
            return true;
        }
        start(context, new Intent(context, RequestPermissionActivity.class).setAction("EXTRA_SETTINGS_PERMISSION"));
        return false;
    }
}
