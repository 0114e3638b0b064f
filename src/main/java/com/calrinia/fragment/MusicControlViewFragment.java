/*
 * Music control settings screen with a music player chooser and an expanded-layout switch. The
 * chooser's summary is the app name stored as JSON under music_player; it is set in onViewCreated
 * and again on each resume, which also covers coming back from MusicPlayerSettings. Turning the
 * switch on while none of this app's components is an enabled notification listener opens a dialog
 * that either leads to the system listener settings or turns the switch back off. onResume turns
 * the switch off again while access is still missing.
 */
package com.calrinia.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.control.ios.ipanel.R;
import com.calrinia.activity.MusicPlayerSettings;

import org.json.JSONObject;

/**
 * This fragment shows the music control settings.
 */
public class MusicControlViewFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener,
        Preference.OnPreferenceClickListener {

    private Context context;
    private SharedPreferences sharedPreferences;
    /**
     * Set in onActivityCreated and used as the dialog context and for transitions.
     */
    Activity activity;
    private Preference musicPlayerPreference;
    /**
     * Null if the key is missing; every use checks for that before calling setChecked.
     */
    SwitchPreferenceCompat expandLayoutPreference;
    /**
     * Built the first time the switch is turned on without listener access, then reused.
     */
    private AlertDialog dialog;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.music_settings);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The listener is registered at attach time, so changes made from other screens are also
        // seen. It is unregistered in onDestroy.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fallback for the case where onAttach did not set the context.
        if (context == null) {
            context = getContext();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        PreferenceManager pm = getPreferenceManager();
        if (pm != null) {
            musicPlayerPreference = pm.findPreference("choose_music_player");
            expandLayoutPreference = (SwitchPreferenceCompat) pm.findPreference("music_layout_expand");

            // The chooser preference must exist in the XML, since there is no null check here.
            musicPlayerPreference.setOnPreferenceClickListener(this);
            // An empty summary when no player has been chosen or the stored value cannot be
            // parsed.
            musicPlayerPreference.setSummary(getSelectedMusicApp());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();

        if (getView() != null) {
            RecyclerView rv = getView()
                    .findViewById(R.id.list);


            if (rv != null) {
                rv.setNestedScrollingEnabled(false);
            }
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if(preference != null) {
            // Both branches open MusicPlayerSettings, so any registered key behaves the same.
            switch (preference.getKey()) {
                case "choose_music_player":
                    Intent musicPlayerSettingsIntent = new Intent(context, MusicPlayerSettings.class);
                    startActivity(musicPlayerSettingsIntent);
                    break;

                default:
                    Intent intentMusicControls = new Intent(context, MusicPlayerSettings.class);
                    startActivity(intentMusicControls);
                    break;
            }
        }

        if (activity != null) {
            activity.overridePendingTransition(R.anim.right_to_left, R.anim.empty_anim);
        }

        // Returning false leaves the click reported as not handled.
        return false;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        try {
            if (key != null && sharedPreferences != null) {
                switch (key) {
                    case "music_layout_expand":

                        // Only turning the switch on is checked; turning it off needs no
                        // permission and does nothing here.
                        if(sharedPreferences.getBoolean(key, false)) {
                            if(!isNotificationListenerEnabled()) {
                                try {
                                    if (dialog == null) {
                                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                                        dialogBuilder.setTitle(R.string.notification_listener_service);
                                        dialogBuilder.setMessage(R.string.notification_listener_service_explanation);

                                        dialogBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                            @Override public void onClick(DialogInterface dialog, int which) {
                                                try {
                                                    // Opens the system notification listener settings
                                                    // screen. The switch stays on, and onResume turns it
                                                    // off if access is still missing on return.
                                                    Intent newIntent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                                                    startActivity(newIntent);

                                                    if (activity != null) {
                                                        activity.overridePendingTransition(R.anim.right_to_left, R.anim.empty_anim);
                                                    }

                                                } catch (Throwable e) {
                                                }
                                            }
                                        });

                                        dialogBuilder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                            @Override public void onClick(DialogInterface dialog, int which) {

                                                // setChecked(false) writes false, so this listener
                                                // runs again, reads false and does nothing.
                                                if(expandLayoutPreference != null) {
                                                    expandLayoutPreference.setChecked(false);
                                                }
                                            }
                                        });

                                        dialog = dialogBuilder.create();
                                    }

                                    // The cached dialog is shown again each time the switch is
                                    // turned on while access is missing.
                                    dialog.show();
                                } catch (Throwable e) {
                                    // Without the dialog the user cannot grant access, so the
                                    // switch goes off. Otherwise the dialog's buttons decide.
                                    if(expandLayoutPreference != null) {
                                        expandLayoutPreference.setChecked(false);
                                    }
                                }
                            }
                        }
                        break;

                    default:
                        break;
                }
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onAttach.
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        if(musicPlayerPreference != null) {
            // Refreshed here so that a choice made in MusicPlayerSettings shows up on return.
            musicPlayerPreference.setSummary(getSelectedMusicApp());
        }

        // Keeps the switch off while access is missing, even when it was turned on earlier.
        if(!isNotificationListenerEnabled()) {
            if(expandLayoutPreference != null) {
                expandLayoutPreference.setChecked(false);
            }
        }
    }

    private String getSelectedMusicApp() {
        String value = "";
        try {
            // Example: {"app":"Player"} gives Player. {} makes getString throw, and invalid JSON
            // fails to parse; both end in the catch and return an empty summary.
            value = sharedPreferences.getString("music_player", "");
            if(!"".equals(value)) {
                JSONObject valueJson = new JSONObject(value);
                return valueJson.getString("app");
            }

        } catch (Throwable e) {
        }


        return "";
    }

    private boolean isNotificationListenerEnabled() {
        boolean value = false;
        try {
            String pkgName = context.getPackageName();
            // A colon-separated list of flattened component names. Example:
            // "p.q/p.q.Svc:r.s/r.s.Svc" gives two entries, and a match on the package name alone
            // is enough, so any listener of this app counts.
            final String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
            if (!TextUtils.isEmpty(flat)) {
                final String[] names = flat.split(":");
                for (int i = 0; i < names.length; i++) {
                    // Entries that cannot be parsed come back null and are skipped.
                    final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                    if (cn != null) {
                        if (TextUtils.equals(pkgName, cn.getPackageName())) {
                            value = true;
                            break;
                        }
                    }
                }
            }
        } catch (Throwable e) {
        }

        return value;
    }
}
