/*
 * The key chooses both the icon shown and the app started; an empty slot starts
 * FavoriteApplicationActivity.
 */
package com.calrinia.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Favourite app 4 ("favorite_4").
 */
public class CustomActionView4 extends FavoriteActionView {

    public interface OnStartActivityListener extends AppLauncher.StartListener {
    }

    public CustomActionView4(Context context, AttributeSet attrs) {
        super(context, attrs, "favorite_4");
    }

    /**
     * Told after any successful start, including the favourites settings for an empty slot.
     */
    public void setOnStartActivityListener(OnStartActivityListener listener) {
        this.listener = listener;
    }
}
