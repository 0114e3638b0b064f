/*
 * Settings screen with three tappable entries: rate this app, list more apps by the same developer
 * in the store, and open a companion assistive touch app. The entries are found by key in
 * onViewCreated and get click listeners in onActivityCreated, and onPreferenceClick then
 * dispatches on the key. Store links are first tried as market: URIs and, if starting that
 * activity throws, retried as web URLs. The companion app is started directly only when it is
 * installed with a version code of at least 23; otherwise a cached download dialog is shown. A
 * change to the changeLanguage preference restarts the app from its splash screen.
 */
package com.calrinia.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.control.ios.ipanel.R;
import com.calrinia.intro.SplashActivity;

/**
 * This fragment shows the rate, more apps and assistive touch settings.
 */
public class DonateRemoveAdsSettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener,
        Preference.OnPreferenceClickListener {
    /**
     * Set in onActivityCreated. It is used to inflate the download dialog and to run the slide
     * transition, and it stays null before that callback.
     */
    private Activity activity;

    /**
     * Set in onCreate. onSharedPreferenceChanged ignores events while it is still null.
     */
    private Context context;
    /**
     * Cached in onCreate for the install check, the version check and the launch-intent fallback
     * for the companion app.
     */
    private PackageManager packageManager;
    /**
     * Built on the first call to showAssistiveTouchDialog and reused by later calls, so its
     * listeners are the ones created at that time.
     */
    private AlertDialog dialog;

    /**
     * The XML must define the keys rate, app and preference_assistive_touch, because
     * onActivityCreated calls methods on all three fields without a null check.
     */
    private Preference ratePreference;
    private Preference appPreference;

    private Preference assistiveTouchPreference;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The keys used by the lookups and by the click switch below must match the keys in this
        // XML resource.
        addPreferencesFromResource(R.xml.donate_remove_ads_settings);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // Needs the context from the line above, so the two steps must stay in this order.
        packageManager = context.getPackageManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        PreferenceManager pm = getPreferenceManager();

        // Runs before onActivityCreated, which attaches the click listeners to these fields.
        ratePreference = pm.findPreference("rate");
        appPreference = pm.findPreference("app");

        assistiveTouchPreference = pm.findPreference("preference_assistive_touch");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        // Registered on the fragment's own preference store and unregistered in onDestroy.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        // When a view with id list exists, its nested scrolling is turned off, so it does not take
        // part in nested scrolling with a scrolling parent.
        if (getView() != null) {
            RecyclerView rv = getView()
                    .findViewById(R.id.list);


            if (rv != null) {
                rv.setNestedScrollingEnabled(false);
            }
        }

        // The same listener serves all three entries, and onPreferenceClick tells them apart by
        // key.
        ratePreference.setOnPreferenceClickListener(this);
        appPreference.setOnPreferenceClickListener(this);
        assistiveTouchPreference.setOnPreferenceClickListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // A null preference skips the switch. In every case the method returns false, so the click
        // is not reported as handled.
        if(preference != null) {

            // Switching on a null key throws, so each preference registered with this listener
            // needs a key.
            switch (preference.getKey()) {
                case "app":
                    Intent intent2 = null;
                    try {
                        // The market: URI needs a store app to handle it; if none does,
                        // startActivity throws and the web URL below is tried.
                        intent2 = new Intent("android.intent.action.VIEW",
                                Uri.parse("market://dev?id=" + "Example Developer"));
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent2);
                    } catch (Throwable ee) {

                        // The fallback is not guarded, so if no browser can handle the web URL the
                        // exception leaves onPreferenceClick.
                        intent2 = new Intent("android.intent.action.VIEW",
                                Uri.parse("https://play.google.com/store/apps/developer?id=" + "Example Developer"));
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent2);
                    }
                    break;

                case "preference_assistive_touch":
                    // Three outcomes: installed with a high enough version code starts the app;
                    // installed but too old, or not installed, both show the same download dialog.
                    if (isAssistiveTouchInstalled()) {
                        if (isAssistiveTouchVersionSupported()) {
                            try {

                                // An explicit component opens that one activity of the companion
                                // package, and the two boolean extras travel with it.
                                Intent intent = new Intent();
                                intent.setComponent(new ComponentName("com.calrinia.assistivetouch", "com.calrinia.assistivetouch.MainActivity"));
                                intent.putExtra("hideLayoutIntro", true);
                                intent.putExtra("not_show_exit_dialog", true);
                                startActivity(intent);

                                if (activity != null) {
                                    // The transition must follow startActivity to apply to this
                                    // launch.
                                    activity.overridePendingTransition(R.anim.right_to_left, R.anim.empty_anim);
                                }
                            } catch (Throwable ee) {
                                try {
                                    // getLaunchIntentForPackage returns null when the package has
                                    // no launcher activity. setFlags then throws, and the inner
                                    // catch shows the not-found toast.
                                    Intent LaunchIntent = packageManager.getLaunchIntentForPackage("com.calrinia.assistivetouch");
                                    LaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(LaunchIntent);
                                } catch (Throwable eee) {
                                    Toast.makeText (context, R.string.application_not_found, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            showAssistiveTouchDialog();
                        }
                    } else {
                        showAssistiveTouchDialog();
                    }
                    break;

                case "rate":
                    // This app's own package name, so the rating link always points at the app
                    // that hosts this fragment.
                    String appPackageName = context.getPackageName();
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW",
                                Uri.parse("market://details?id=" + appPackageName));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);

                    } catch (Throwable ex) {
                        Intent intent = new Intent("android.intent.action.VIEW",
                                Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                    break;

                default:
                    break;
            }
        }

        return false;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        // Both key and context are checked because the listener can fire before onCreate has set
        // context.
        if (key != null && context != null) {
            switch (key) {
                case "changeLanguage":
                    if(getActivity() != null) {
                        // The current activity is finished first and the splash activity started
                        // after it, so the UI is rebuilt from the splash screen with the new
                        // setting.
                        getActivity().finish();
                        Intent i = new Intent(context, SplashActivity.class);
                        startActivity(i);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onActivityCreated.
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds the dialog once and shows it on every call. Any failure, such as activity still being
     * null, is swallowed, and then no dialog appears.
     */
    private void showAssistiveTouchDialog() {
        try {
            if (dialog == null) {
                View view = activity.getLayoutInflater().inflate(R.layout.assistive_touch_dialog, null);
                // A tap on the dialog's custom view runs the same store launch as the OK button.
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent("android.intent.action.VIEW",
                                    Uri.parse(""));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } catch (android.content.ActivityNotFoundException anfe) {
                            try {
                                Intent intent = new Intent("android.intent.action.VIEW",
                                        Uri.parse("https://play.google.com/store/apps/details?id=com.usa.love.stickers"));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            } catch (Throwable ee) {
                                Toast.makeText (context, R.string.application_not_found, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });


                // Stored in the field, so later calls skip the build and only call show.
                dialog = new AlertDialog.Builder(activity)
                        .setTitle(R.string.download)
                        .setMessage(R.string.download_assistive_touch)
                        .setView(view)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                try {
                                    Intent intent = new Intent("android.intent.action.VIEW",
                                            Uri.parse(""));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                } catch (android.content.ActivityNotFoundException anfe) {
                                    try {
                                        Intent intent = new Intent("android.intent.action.VIEW",
                                                Uri.parse("https://play.google.com/store/apps/details?id=com.usa.love.stickers"));
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);
                                    } catch (Throwable ee) {
                                        Toast.makeText (context, R.string.application_not_found, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                // Cancel only dismisses the dialog and starts nothing.
                                if (dialog != null) {
                                    dialog.cancel();
                                }
                            }
                        })
                        .create();
            }

            dialog.show();
        } catch (Throwable ee) {

        }
    }

    /**
     * getPackageInfo throws when the package is absent. The catch then leaves the result false.
     */
    private boolean isAssistiveTouchInstalled() {
        boolean isInstalled = false;
        try {
            android.content.pm.PackageInfo packageInfo = packageManager.getPackageInfo("com.calrinia.assistivetouch", 0);
            isInstalled = packageInfo.packageName.equals("com.calrinia.assistivetouch");
        } catch (Throwable e) {

        }

        return isInstalled;
    }

    private boolean isAssistiveTouchVersionSupported() {
        boolean isVersionSupported = false;
        try {
            android.content.pm.PackageInfo packageInfo = packageManager.getPackageInfo("com.calrinia.assistivetouch", 0);
            // Example: versionCode 22 gives false and the dialog opens; 23 or higher gives true
            // and the app is started. A missing package also gives false.
            if (packageInfo.versionCode >= 23) {
                isVersionSupported = true;
            }
        } catch (Throwable e) {

        }

        return isVersionSupported;
    }
}
