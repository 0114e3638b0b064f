package com.calrinia.activity;

/**
 * Chooses the app that the panel's camera shortcut opens.
 */
public class ChooseCameraSettings extends AppChooserActivity {

    @Override
    protected String key() {
        return "camera_app";
    }
}
