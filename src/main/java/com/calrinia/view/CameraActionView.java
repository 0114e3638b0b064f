/*
 * Gives AppActionView the camera icon, the key "camera_app" and the still-image camera intent,
 * which AppLauncher starts when no package is saved or it has no launch intent.
 */
package com.calrinia.view;

import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.util.AttributeSet;

import com.control.ios.ipanel.R;

/**
 * Starts the camera app chosen in the settings, or else the system camera.
 */
public class CameraActionView extends AppActionView {

    public interface OnStartActivityListener extends AppLauncher.StartListener {
    }

    public CameraActionView(Context context, AttributeSet attrs) {
        super(context, attrs, R.drawable.ic_camera, "camera_app", new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA));
    }

    /**
     * Stored on AppActionView and told only after a start succeeds.
     */
    public void setOnStartActivityListener(OnStartActivityListener listener) {
        this.listener = listener;
    }
}
