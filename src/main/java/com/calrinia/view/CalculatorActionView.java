/*
 * Gives AppActionView the calculator icon, the key "calculator_app" and a main-selector intent for
 * the calculator category, which AppLauncher uses when no package is saved or it has no launch
 * intent.
 */
package com.calrinia.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.control.ios.ipanel.R;

/**
 * Starts the calculator chosen in the settings, or else the system calculator.
 */
public class CalculatorActionView extends AppActionView {

    public interface OnStartActivityListener extends AppLauncher.StartListener {
    }

    public CalculatorActionView(Context context, AttributeSet attrs) {
        super(context, attrs, R.drawable.ic_calculator, "calculator_app", Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_CALCULATOR));
    }

    /**
     * Stored on AppActionView and told only after a start succeeds.
     */
    public void setOnStartActivityListener(OnStartActivityListener listener) {
        this.listener = listener;
    }
}
