package com.calrinia.intro;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.calrinia.fragment.DonateRemoveAdsSettingsFragment;
import com.calrinia.fragment.HandleSettingsViewFragment;
import com.control.ios.ipanel.R;

import java.util.Locale;

import unnamed.PreferenceStore;

/**
 * The launcher: the handle settings above the app settings, in one scrolling screen, in the
 * language saved under "changeLanguage" (empty for the system's).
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
        }
    }

    private void applyLanguage() {
        String language = PreferenceStore.getDefaultSharedPreferences(this).getString("changeLanguage", "");
        Configuration configuration = getResources().getConfiguration();
        configuration.locale = language.isEmpty() ? Locale.getDefault() : new Locale(language);
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }
}
