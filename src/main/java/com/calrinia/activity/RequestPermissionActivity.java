/*
 * Takes one of two paths. For the camera, the activity stays open until the system's permission
 * result arrives and then finishes. For write-settings, it opens the system settings screen for
 * this package and finishes at once. Any other action just finishes.
 */
package com.calrinia.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

/**
 * Asks for the permission named by the intent's action (camera, or writing system settings),
 * then finishes.
 */
public class RequestPermissionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String action = getIntent().getAction();
        if ("EXTRA_CAMERA_PERMISSION".equals(action)) {
            // Only on first creation, so a recreated activity does not ask again while the dialog
            // is still pending.
            if (savedInstanceState == null) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0);
            }
            return;
        }
        if ("EXTRA_SETTINGS_PERMISSION".equals(action)) {
            startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName())));
        }
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        finish();
    }
}
