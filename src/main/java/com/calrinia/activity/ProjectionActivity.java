package com.calrinia.activity;

import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceManager;

/**
 * Asks for the screen-capture permission of the blurred background. A grant is kept in
 * grantedResultCode and grantedData for the service that captures the screen; a refusal sets
 * "preference_background" back to "2" (dark).
 */
public class ProjectionActivity extends AppCompatActivity {

    public static int grantedResultCode;
    public static Intent grantedData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            MediaProjectionManager manager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
            startActivityForResult(manager.createScreenCaptureIntent(), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            grantedResultCode = resultCode;
            grantedData = data;
        } else {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("preference_background", "2").apply();
        }
        finish();
    }
}
