/*
 * Hosts the music control settings fragment as the whole content. The fragment is added only on
 * first creation; after a recreation the fragment manager restores the existing one instead of
 * stacking a second copy.
 */
package com.calrinia.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.calrinia.fragment.MusicControlViewFragment;

/**
 * Shows the music control settings.
 */
public class MusicControlActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new MusicControlViewFragment())
                    .commit();
        }
    }
}
