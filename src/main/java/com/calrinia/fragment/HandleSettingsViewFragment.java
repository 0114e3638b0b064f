/*
 * Handle settings screen that also shows full-screen ads unless the not_show_ads preference is
 * true. onAttach stores the context, registers for changes to the default shared preferences and
 * reads that flag, so that onCreate can decide whether to create the ad and request its first
 * load. A closed ad requests the next one, and onResume shows a loaded ad or requests a new one.
 * Favorite and music control clicks open their own activities, and the other registered entries
 * open HandleSettingsActivity. Choosing background value "3" on API 21 and above asks for
 * projection permission in a dialog whose cancel button sets the value back to "2".
 */
package com.calrinia.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.control.ios.ipanel.R;
import com.calrinia.activity.FavoriteApplicationActivity;
import com.calrinia.activity.HandleSettingsActivity;
import com.calrinia.activity.MusicControlActivity;
import com.calrinia.activity.MusicPlayerSettings;
import com.calrinia.activity.ProjectionActivity;

import unnamed.AdEventListener;
import unnamed.AdLoadRequest;
import unnamed.FullScreenAd;

/**
 * This fragment shows the handle settings.
 */
public class HandleSettingsViewFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener,
        Preference.OnPreferenceClickListener {

    /**
     * Null when ads are hidden or the constructor failed. Every use checks for null first.
     */
    private FullScreenAd interstitialAd ;
    /**
     * Kept so that the cancel button of the projection dialog can reset its value.
     */
    ListPreference backgroundPreference;
    private Activity activity;
    /**
     * Read once in onAttach. A later change to not_show_ads takes effect only after the fragment
     * attaches again.
     */
    private boolean adsHidden = false;
    /**
     * Built the first time background value "3" is chosen and reused after that.
     */
    private AlertDialog dialog;
    private SharedPreferences sharedPreferences;
    Context context;


    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.handle_settings);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        // Unregistered in onDestroy.
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
        // Must come after sharedPreferences is assigned, because getBoolPreference reads it. A
        // missing key gives false, so ads are shown by default.
        adsHidden = getBoolPreference("not_show_ads");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (context == null) {
            context = getContext();
        }

        // Relies on onAttach, which runs before onCreate, having already read adsHidden.
        if (!adsHidden) {
            try {
                interstitialAd = new FullScreenAd(context);
                interstitialAd.setAdUnitId(getResources().getString(R.string.ad_unit_id));
                interstitialAd.setAdListener(new AdEventListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        // Requests the next ad as soon as one closes, so a later onResume can find
                        // it loaded.
                        requestInterstitialAd();
                    }
                });

                // First load request. Any failure during setup is swallowed and the screen works
                // without the ad.
                requestInterstitialAd();

            } catch (Throwable ee) {
            }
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
            // Each of these keys must exist in the XML, since findPreference returns null for an
            // unknown key and the call on it would throw.
            pm.findPreference("preference_size").setOnPreferenceClickListener(this);
            pm.findPreference("preference_color").setOnPreferenceClickListener(this);
            pm.findPreference("preference_position").setOnPreferenceClickListener(this);

            backgroundPreference = (ListPreference) pm.findPreference("preference_background");
            if (backgroundPreference != null) {
                // On API 21 and above the entries and values are swapped for the
                // backgroundListEntryBlur and backgroundListValueBlur arrays. The two arrays must
                // match in length and order, because ListPreference pairs entries with values by
                // index.
                if (Build.VERSION.SDK_INT >= 21) {
                    ListPreference listPreference = backgroundPreference;
                    listPreference.setEntries(listPreference.getContext().getResources().getTextArray(R.array.backgroundListEntryBlur));
                    listPreference = backgroundPreference;
                    listPreference.setEntryValues(listPreference.getContext().getResources().getTextArray(R.array.backgroundListValueBlur));
                }
            }

            pm.findPreference("preference_favorite").setOnPreferenceClickListener(this);
            pm.findPreference("preference_music_control").setOnPreferenceClickListener(this);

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
            switch (preference.getKey()) {
                case "preference_favorite":
                    Intent intent = new Intent(context, FavoriteApplicationActivity.class);
                    startActivity(intent);
                    break;

                case "preference_music_control":

                    // Below API 21, MusicPlayerSettings opens directly; from 21 on,
                    // MusicControlActivity opens.
                    if(Build.VERSION.SDK_INT < 21) {
                        Intent intentMusicPlayerSettings = new Intent(context, MusicPlayerSettings.class);
                        startActivity(intentMusicPlayerSettings);
                    } else {
                        Intent intentMusicControls = new Intent(context, MusicControlActivity.class);
                        startActivity(intentMusicControls);
                    }
                    break;

                default:
                    // Reached by the other registered keys: preference_size, preference_color and
                    // preference_position.
                    Intent intentBackgroundSettings = new Intent(context, HandleSettingsActivity.class);
                    startActivity(intentBackgroundSettings);
                    break;
            }
        }

        // Runs after the switch for any click, including a null preference.
        if (activity != null) {
            activity.overridePendingTransition(R.anim.right_to_left, R.anim.empty_anim);
        }

        return false;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key != null) {
            switch (key) {
                case "preference_background":
                    try {
                        if (Build.VERSION.SDK_INT >= 21 && sharedPreferences != null) {
                            // An unset value reads as "2". Example: picking "3" shows the dialog;
                            // picking "1" or "2" shows nothing.
                            if (sharedPreferences.getString(key, "2").equals("3")) {
                                try {

                                    if (dialog == null) {
                                        // activity is null before onActivityCreated, and the
                                        // exception this causes is caught, so no dialog appears.
                                        View view = activity.getLayoutInflater().inflate(R.layout.request_project_permission, null);
                                        dialog = new AlertDialog.Builder(activity)
                                                .setTitle(R.string.request_project_permission_title)
                                                .setView(view)
                                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                    @Override public void onClick(DialogInterface dialog, int which) {
                                                        // OK opens ProjectionActivity and leaves the value
                                                        // at "3".
                                                        Intent intent = new Intent(context, ProjectionActivity.class);
                                                        startActivity(intent);
                                                    }
                                                })
                                                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                                    @Override public void onClick(DialogInterface dialog, int which) {
                                                        try {
                                                            if(backgroundPreference != null) {
                                                                // setValue writes "2" back to the preferences, so
                                                                // this listener runs again and sees "2", which shows
                                                                // nothing.
                                                                backgroundPreference.setValue("2");
                                                            }
                                                        } catch (Throwable e) {
                                                        }
                                                    }
                                                })
                                                .create();
                                    }

                                    dialog.show();
                                } catch (Throwable e) {

                                }
                            }
                        }
                    } catch (Throwable e) {

                    }
                    break;

                case "show_notification":
                    try {
                        // Shown on the activity's content view with the accent color as
                        // background. If anything fails, such as activity still being null, the
                        // notice is skipped.
                        Snackbar bar = Snackbar.make(activity.getWindow().getDecorView().findViewById(android.R.id.content),
                                R.string.notification_setting_changed, Snackbar.LENGTH_LONG);
                        bar.getView().setBackgroundResource(R.color.colorAccent);
                        bar.show();
                    } catch (Throwable e) {

                    }

                default:
                    break;
            }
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

        if (!adsHidden) {
            if (interstitialAd != null) {
                // A loaded ad is shown on each resume; otherwise a load is requested for a later
                // resume.
                if (interstitialAd.delegate.isLoaded()) {
                    interstitialAd.show();
                } else {
                    requestInterstitialAd();
                }
            }
        }
    }

    private void requestInterstitialAd() {
        try {
            // Builds a new request on each call and swallows any failure.
            AdLoadRequest adRequest = new AdLoadRequest.Builder().build();
            if (interstitialAd != null) {
                interstitialAd.loadAd(adRequest);
            }
        } catch (Throwable ee) {
        }
    }

    /**
     * Returns false when the key is missing or the read throws.
     */
    private boolean getBoolPreference(String key) {
        boolean value = false;
        try {
            value = sharedPreferences.getBoolean(key, false);
        } catch (Throwable e) {

        }

        return value;
    }

}
