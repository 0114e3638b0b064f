/*
 * The key chooses both the icon shown and the app started; an empty slot starts
 * FavoriteApplicationActivity.
 */
package com.calrinia.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Favourite app 2 ("favorite_2").
 */
public class CustomActionView2 extends FavoriteActionView {

    public interface OnStartActivityListener extends AppLauncher.StartListener {
    }

    public CustomActionView2(Context context, AttributeSet attrs) {
        super(context, attrs, "favorite_2");
    }

    /**
     * Told after any successful start, including the favourites settings for an empty slot.
     */
    public void setOnStartActivityListener(OnStartActivityListener listener) {
        this.listener = listener;
    }
}
