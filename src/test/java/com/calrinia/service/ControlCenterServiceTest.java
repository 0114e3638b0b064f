/*
 * Robolectric tests for the launcher's start-up and for ControlCenterService, which adds views to
 * the window manager. windows reads the shadow WindowManager's views, and the tests treat index 0
 * as the handle and index 1 as the control center panel after the handle is touched. Each test
 * writes default SharedPreferences before or while the service runs, and checks that the handle,
 * the panel and the foreground notification follow.
 */
package com.calrinia.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import com.calrinia.intro.SplashActivity;
import com.control.ios.ipanel.R;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import unnamed.ControlCenterLayout;

/** The service that puts the handle and the control center on the screen. */
@RunWith(RobolectricTestRunner.class)
public class ControlCenterServiceTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    private List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    @Test public void launcherStartsServiceOrAsksForOverlay() {
        // Without overlay permission the launcher opens the overlay settings and starts no
        // service. With permission, it starts ControlCenterService.
        ShadowSettings.setCanDrawOverlays(false);
        SplashActivity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(a).getNextStartedActivity().getAction());
        assertNull(shadowOf(a).getNextStartedService());
        ShadowSettings.setCanDrawOverlays(true);
        a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(ControlCenterService.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
    }

    @Test public void handleFollowsItsSettings() {
        prefs.edit().putInt("handle_color", Color.BLUE).putInt("position", 0).commit();
        Robolectric.setupService(ControlCenterService.class);
        View handle = windows().get(0);
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) handle.getLayoutParams();
        // Position 0 puts the handle on the left edge, centred vertically, three times as tall as
        // it is wide.
        assertEquals(Gravity.LEFT | Gravity.CENTER_VERTICAL, p.gravity);
        assertEquals(p.width * 3, p.height);
        assertEquals(Color.BLUE, ((ColorDrawable) handle.getBackground()).getColor());
        // Preference changes alone re-lay out the running handle. Position 2 moves it to the
        // bottom centre, and handle_size 20 becomes a height of 20 dp in pixels, e.g. 40 px at
        // density 2.0.
        prefs.edit().putInt("position", 2).putInt("handle_size", 20).commit();
        p = (WindowManager.LayoutParams) handle.getLayoutParams();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, p.gravity);
        assertEquals((int) (20 * app.getResources().getDisplayMetrics().density), p.height);
    }

    private ControlCenterLayout touchHandle() {
        // A down event at (1, 1) on the handle opens the panel. Idling runs the queued main-thread
        // work before index 1 is read.
        windows().get(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle();
        return (ControlCenterLayout) windows().get(1);
    }

    @Test public void touchShowsControlCenterUntilBack() {
        prefs.edit().putString("preference_background", "1").putInt("position", 0).commit();
        Robolectric.setupService(ControlCenterService.class);
        ControlCenterLayout panel = touchHandle();
        // Background 1 gives a transparent panel, and background 3 gives 0x99000000, black at
        // alpha 0x99.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) panel.getBackground()).getColor());
        panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Animation out = panel.findViewById(R.id.main_layout_control).getAnimation();
        Transformation t = new Transformation();
        // The animation is given a 100 by 100 size and parent. Sampling it at 0 and then at its
        // duration reads the transform at the end of the slide.
        out.initialize(100, 100, 100, 100);
        out.getTransformation(0, t);
        out.getTransformation(out.getDuration(), t);
        float[] m = new float[9];
        t.getMatrix().getValues(m);
        assertTrue("slides out to the left", m[Matrix.MTRANS_X] < 0);
        // After a second of idling only the handle window remains, so BACK removed the panel once
        // its animation ended.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(1, windows().size());
        prefs.edit().putString("preference_background", "3").commit();
        assertEquals(0x99000000, ((ColorDrawable) touchHandle().getBackground()).getColor());
    }

    @Test public void notificationFollowsShowNotification() {
        prefs.edit().putBoolean("show_notification", true).commit();
        ControlCenterService service = Robolectric.setupService(ControlCenterService.class);
        // With show_notification true, the service runs in the foreground with an ongoing
        // notification whose tap opens SplashActivity. Setting it false stops the foreground state
        // without a restart.
        assertTrue((shadowOf(service).getLastForegroundNotification().flags & android.app.Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(SplashActivity.class.getName(), shadowOf(shadowOf(service).getLastForegroundNotification().contentIntent)
                .getSavedIntent().getComponent().getClassName());
        prefs.edit().putBoolean("show_notification", false).commit();
        assertTrue(shadowOf(service).isForegroundStopped());
    }
}
