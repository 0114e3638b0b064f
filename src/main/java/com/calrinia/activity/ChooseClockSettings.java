package com.calrinia.activity;

/**
 * Chooses the app that the panel's clock shortcut opens.
 */
public class ChooseClockSettings extends AppChooserActivity {

    @Override
    protected String key() {
        return "clock_app";
    }
}
