package com.calrinia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.control.ios.ipanel.R;

/**
 * Chooses the app of one of the panel's custom buttons 1 to 4, picked by the radio buttons
 * (ids favorite_1 .. favorite_4, which are also the keys) above the list.
 */
public class FavoriteApplicationActivity extends AppChooserActivity {

    private RadioGroup buttons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        buttons = findViewById(R.id.favorite_buttons);
        buttons.setVisibility(View.VISIBLE);
    }

    @Override
    protected String key() {
        return getResources().getResourceEntryName(buttons.getCheckedRadioButtonId());
    }
}
