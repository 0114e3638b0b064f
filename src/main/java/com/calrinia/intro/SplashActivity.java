package com.calrinia.intro;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceManager;

import com.calrinia.fragment.DonateRemoveAdsSettingsFragment;
import com.calrinia.fragment.HandleSettingsViewFragment;
import com.calrinia.service.ControlCenterService;
import com.control.ios.ipanel.R;

import java.util.Locale;

/**
 * The launcher: the handle settings above the app settings, in one scrolling screen, in the
 * language saved under "changeLanguage" (empty for the system's). It starts the control-center
 * service, asking first for the overlay permission when it is missing.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        applyLanguage();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.handle_settings_container, new HandleSettingsViewFragment())
                    .add(R.id.app_settings_container, new DonateRemoveAdsSettingsFragment())
                    .commit();
            if (!canDrawOverlays()) {
                startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
            }
        }
    }

    /**
     * Also after the user comes back from granting the overlay permission.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (canDrawOverlays()) {
            startService(new Intent(this, ControlCenterService.class));
        }
    }

    private boolean canDrawOverlays() {
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(this);
    }

    private void applyLanguage() {
        String language = PreferenceManager.getDefaultSharedPreferences(this).getString("changeLanguage", "");
        Configuration configuration = getResources().getConfiguration();
        configuration.locale = language.isEmpty() ? Locale.getDefault() : new Locale(language);
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }
}
