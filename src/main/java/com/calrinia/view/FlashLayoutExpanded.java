/*
 * Inflates flash_layout_expanded and sends taps on its FlashActionView to that view's onClick().
 * That call flips the torch through ToggleActionView, and the torch callback the view registers
 * when attached then shows the reported state.
 */
package com.calrinia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.control.ios.ipanel.R;

/**
 * The expanded flash panel: a large torch switch (a FlashActionView).
 */
public class FlashLayoutExpanded extends FrameLayout {

    public FlashLayoutExpanded(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.flash_layout_expanded, this);
        final FlashActionView torch = findViewById(R.id.flash_switch);
        torch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                torch.onClick();
            }
        });
    }
}
