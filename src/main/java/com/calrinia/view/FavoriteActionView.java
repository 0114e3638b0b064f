package com.calrinia.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.View;

import com.calrinia.activity.FavoriteApplicationActivity;
import com.control.ios.ipanel.R;

/**
 * A favourite app button: shows the saved app's icon (a placeholder when none is set) and starts
 * it on a tap; an empty one opens the favourites settings.
 */
abstract class FavoriteActionView extends AppActionView implements View.OnClickListener {

    FavoriteActionView(Context context, AttributeSet attrs, String key) {
        super(context, attrs, R.drawable.ic_custom, key, new Intent(context, FavoriteApplicationActivity.class));
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        onClick();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setImageResource(R.drawable.ic_custom);
        String pkg = AppLauncher.savedPackage(getContext(), key);
        if (pkg != null) {
            try {
                setImageDrawable(getContext().getPackageManager().getApplicationIcon(pkg));
            } catch (PackageManager.NameNotFoundException e) {
                // Uninstalled: the placeholder stays.
            }
        }
    }
}
