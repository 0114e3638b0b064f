/*
 * Wires the bar and the switch to a BrightnessController. Every change first passes canWrite(),
 * which on a refusal opens the permission request through AppLauncher and also tells the listener.
 * The writable flag carries one touch's check to every progress change of that drag, so access is
 * checked once per touch rather than once per step. refresh() reads both values back from the
 * controller, so the view matches the system after any change or refusal.
 */
package com.calrinia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.calrinia.customui.VerticalSeekBar;
import com.control.ios.ipanel.R;

import unnamed.BrightnessController;

/**
 * The expanded brightness panel: a large brightness bar and the automatic-brightness switch,
 * re-read each time it becomes visible. Without write-settings access a change opens the
 * permission request instead.
 */
public class BrightnessLayoutExpanded extends LinearLayout implements VerticalSeekBar.OnSeekBarActionListener, View.OnClickListener {

    public interface OnStartPermissionBrightnessListener {
        void onStartPermissionBrightness();
    }

    private final BrightnessController brightness;
    private final VerticalSeekBar seekBar;
    private final Switch auto;
    private OnStartPermissionBrightnessListener listener;
    /**
     * Set at the start of each touch and false until the first one, so progress changes before any
     * touch write nothing.
     */
    private boolean writable;

    public BrightnessLayoutExpanded(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.brightness_layout_expanded, this);
        brightness = new BrightnessController(context);
        seekBar = findViewById(R.id.seekbar_brightness_expanded);
        auto = findViewById(R.id.switch_auto_brightness);
        seekBar.setOnSeekBarChangeListener(this);
        auto.setOnClickListener(this);
    }

    public void setOnStartPermissionBrightnessListener(OnStartPermissionBrightnessListener listener) {
        this.listener = listener;
    }

    /**
     * By the time the listener is told, canWriteSettings() has already opened the permission
     * request; the listener only learns that this happened.
     */
    private boolean canWrite() {
        if (AppLauncher.canWriteSettings(getContext())) {
            return true;
        }
        if (listener != null) {
            listener.onStartPermissionBrightness();
        }
        return false;
    }

    private void refresh() {
        seekBar.setProgress(brightness.getBrightness());
        auto.setChecked(brightness.isAutoBrightness());
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            refresh();
        }
    }

    /**
     * The switch: its new state is applied, then the system's is shown.
     */
    @Override
    public void onClick(View v) {
        // On a refusal nothing is written, and refresh() below turns the switch back to the
        // system's value, undoing the tap.
        if (canWrite()) {
            brightness.setAutoBrightness(auto.isChecked());
        }
        refresh();
    }

    /**
     * Each touch on the bar checks the access once; dragging turns automatic brightness off.
     */
    @Override
    public void onStartTrackingTouch(VerticalSeekBar bar) {
        // Kept for the whole drag, so onProgressChanged() needs no second check.
        writable = canWrite();
        if (writable) {
            brightness.setAutoBrightness(false);
            auto.setChecked(false);
        }
    }

    @Override
    public void onProgressChanged(VerticalSeekBar bar, int progress, boolean fromUser) {
        // Only changes flagged as from the user, made during a touch that passed the access check,
        // are written to the system.
        if (fromUser && writable) {
            brightness.setBrightness(progress);
        }
    }

    @Override
    public void onLongPress(VerticalSeekBar bar) {
    }
}
