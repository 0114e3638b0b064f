package com.calrinia.activity;

import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.control.ios.ipanel.R;

/**
 * Sets the overlay handle's size ("handle_size", dp), colour ("handle_color", ARGB) and position
 * ("position": 0 left, 1 right, 2 bottom), saving each change at once.
 */
public class HandleSettingsActivity extends AppCompatActivity {

    /**
     * The size while none is saved; the first colour button is the colour while none is saved.
     */
    public static final int DEFAULT_SIZE = 30;
    private static final int MIN_SIZE = 10;

    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handle_settings);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        SeekBar size = findViewById(R.id.handle_size);
        size.setProgress(preferences.getInt("handle_size", DEFAULT_SIZE) - MIN_SIZE);
        size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                preferences.edit().putInt("handle_size", progress + MIN_SIZE).apply();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        bind(R.id.handle_color, "handle_color", 0);
        bind(R.id.position, "position", 2);
    }

    /**
     * Checks the button whose value is saved under key (else the button at defaultIndex), then
     * saves the value of each button the user checks.
     */
    private void bind(int groupId, final String key, int defaultIndex) {
        RadioGroup group = findViewById(groupId);
        int saved = preferences.getInt(key, valueOf(group, defaultIndex));
        for (int i = 0; i < group.getChildCount(); i++) {
            if (valueOf(group, i) == saved) {
                ((RadioButton) group.getChildAt(i)).setChecked(true);
            }
        }
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                preferences.edit().putInt(key, valueOf(group, group.indexOfChild(group.findViewById(checkedId)))).apply();
            }
        });
    }

    /**
     * A colour button's value is its background colour, a position button's its index.
     */
    private static int valueOf(RadioGroup group, int index) {
        View button = group.getChildAt(index);
        return button.getBackground() instanceof ColorDrawable ? ((ColorDrawable) button.getBackground()).getColor() : index;
    }
}
