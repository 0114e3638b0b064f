package com.calrinia.activity;

/**
 * Chooses the app that the panel's calculator shortcut opens.
 */
public class ChooseCalculatorSettings extends AppChooserActivity {

    @Override
    protected String key() {
        return "calculator_app";
    }
}
