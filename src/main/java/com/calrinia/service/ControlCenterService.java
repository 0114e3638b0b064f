/*
 * Runs the overlay. onCreate adds a small coloured handle window and registers for setting
 * changes, which resize or recolour the handle and switch the foreground notification. A down on
 * the handle builds a full-screen ControlCenterLayout window; there is at most one at a time,
 * because controlCenter is checked for null. The back-key callback removes that window and clears
 * the field, and onDestroy calls the same callback before removing the handle. For background "3"
 * the service also captures one screen frame through the grant that ProjectionActivity stored in
 * static fields.
 */
package com.calrinia.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.calrinia.activity.HandleSettingsActivity;
import com.calrinia.activity.ProjectionActivity;
import com.calrinia.intro.SplashActivity;
import com.control.ios.ipanel.R;

import unnamed.ControlCenterLayout;
import unnamed.SettingsStore;
import unnamed.SettingsStoreFactory;

/**
 * Keeps the control-center handle on an edge of the screen as an overlay; a touch on it shows the
 * control center over everything. With "show_notification" on, it runs in the foreground.
 */
public class ControlCenterService extends Service implements SettingsStore.OnSettingsChangedListener,
        View.OnTouchListener, ControlCenterLayout.OnBackKeyPressListener {

    private static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "control_center";
    private static final int DARK_BACKGROUND = 0x99000000;

    private WindowManager windowManager;
    private SettingsStore settings;
    private View handle;
    /**
     * Non-null exactly while the full-screen window is attached; onTouch and onBackKeyPressed add
     * and remove it through this field.
     */
    private ControlCenterLayout controlCenter;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, not bound; returning null refuses binding.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        settings = SettingsStoreFactory.getInstance(this);
        settings.registerListener(this);
        handle = new View(this);
        handle.setOnTouchListener(this);
        // handle must exist before handleParams() runs, because that method sets the handle's
        // background colour.
        windowManager.addView(handle, handleParams());
        updateNotification();
    }

    @Override
    public void onDestroy() {
        // Removes any open control center first, so no overlay window outlives the service.
        onBackKeyPressed();
        windowManager.removeView(handle);
        super.onDestroy();
    }

    @Override
    public void onSettingsChanged(String key) {
        switch (key) {
            case "handle_size":
            case "handle_color":
            case "position":
                // Builds fresh LayoutParams each time; the colour is applied to the view inside
                // handleParams.
                windowManager.updateViewLayout(handle, handleParams());
                break;
            case "show_notification":
                updateNotification();
                break;
            default:
                break;
        }
    }

    /**
     * The handle is size dp thick and three times as long, on the left (0), right (1) or bottom
     * (2) edge.
     */
    private WindowManager.LayoutParams handleParams() {
        // Converts dp to pixels: 30 dp at density 2.75 gives (int) 82.5 = 82 px.
        int size = (int) (settings.getInt("handle_size", HandleSettingsActivity.DEFAULT_SIZE) * getResources().getDisplayMetrics().density);
        int position = settings.getInt("position", 2);
        handle.setBackgroundColor(settings.getInt("handle_color", ContextCompat.getColor(this, R.color.handle_default)));
        // At the bottom the long side runs horizontally: a size of 82 gives 246 by 82 px, and on
        // the sides it gives 82 by 246.
        WindowManager.LayoutParams params = position == 2
                ? overlayParams(size * 3, size, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                : overlayParams(size, size * 3, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // Centres the handle along its edge.
        params.gravity = position == 0 ? Gravity.LEFT | Gravity.CENTER_VERTICAL
                : position == 1 ? Gravity.RIGHT | Gravity.CENTER_VERTICAL : Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        return params;
    }

    private static WindowManager.LayoutParams overlayParams(int width, int height, int flags) {
        // TYPE_APPLICATION_OVERLAY is the overlay type from API 26; earlier releases use
        // TYPE_PHONE. TRANSLUCENT lets the colour's alpha show through.
        return new WindowManager.LayoutParams(width, height, Build.VERSION.SDK_INT >= 26
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                flags, PixelFormat.TRANSLUCENT);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only ACTION_DOWN opens the control center, and only when none is open, so the later
        // moves of the same touch do nothing.
        if (event.getAction() == MotionEvent.ACTION_DOWN && controlCenter == null) {
            controlCenter = new ControlCenterLayout(this, settings.getInt("position", 2));
            controlCenter.setOnBackKeyPressListener(this);
            String background = PreferenceManager.getDefaultSharedPreferences(this).getString("preference_background", "2");
            // "1" gives a transparent background and any other value the dark tint, which also
            // stays under a blurred capture until the capture arrives.
            controlCenter.setBackgroundColor("1".equals(background) ? Color.TRANSPARENT : DARK_BACKGROUND);
            // Needs the static grant from ProjectionActivity; without it, "3" shows only the dark
            // tint.
            if ("3".equals(background) && ProjectionActivity.grantedData != null) {
                showBlurredScreen(controlCenter);
            }
            // Unlike the handle, this window lacks FLAG_NOT_FOCUSABLE, so it can receive key
            // events such as back.
            windowManager.addView(controlCenter, overlayParams(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN));
        }
        // Consumes every touch on the handle.
        return true;
    }

    @Override
    public void onBackKeyPressed() {
        if (controlCenter != null) {
            windowManager.removeView(controlCenter);
            controlCenter = null;
        }
    }

    /**
     * Captures one frame of the screen through the grant that ProjectionActivity obtained and sets
     * it, blurred by scaling it down and up again, as the view's background. Until it arrives, or
     * when the capture fails, the background stays dark.
     */
    private void showBlurredScreen(final View view) {
        try {
            final DisplayMetrics metrics = getResources().getDisplayMetrics();
            MediaProjectionManager manager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
            final MediaProjection projection = manager.getMediaProjection(ProjectionActivity.grantedResultCode,
                    ProjectionActivity.grantedData);
            // Two buffers at full screen size in RGBA_8888; AUTO_MIRROR makes the virtual display
            // copy the real screen into the reader's surface.
            final ImageReader reader = ImageReader.newInstance(metrics.widthPixels, metrics.heightPixels, PixelFormat.RGBA_8888, 2);
            final VirtualDisplay display = projection.createVirtualDisplay("blur", metrics.widthPixels, metrics.heightPixels,
                    metrics.densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, reader.getSurface(), null, null);
            reader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
                @Override
                public void onImageAvailable(ImageReader imageReader) {
                    // acquireLatestImage returns null when no frame is queued; the listener then
                    // waits for its next call.
                    Image image = imageReader.acquireLatestImage();
                    if (image == null) {
                        return;
                    }
                    Image.Plane plane = image.getPlanes()[0];
                    // Row stride over pixel stride is the buffer's real row length in pixels, so
                    // copyPixelsFromBuffer reads each row at the right offset: 4352 bytes / 4 =
                    // 1088 px.
                    Bitmap screen = Bitmap.createBitmap(plane.getRowStride() / plane.getPixelStride(),
                            metrics.heightPixels, Bitmap.Config.ARGB_8888);
                    screen.copyPixelsFromBuffer(plane.getBuffer());
                    image.close();
                    // Releases the display, the projection and the reader after the first frame,
                    // so only one frame is taken.
                    display.release();
                    projection.stop();
                    imageReader.close();
                    // Scaling down to 1/16 and back up with filtering smooths the image: 1080 px
                    // wide becomes 67 and is then stretched back.
                    Bitmap small = Bitmap.createScaledBitmap(screen, screen.getWidth() / 16, screen.getHeight() / 16, true);
                    view.setBackground(new BitmapDrawable(getResources(),
                            Bitmap.createScaledBitmap(small, metrics.widthPixels, metrics.heightPixels, true)));
                }
            }, new Handler());
        } catch (Throwable e) {
        }
    }

    private void updateNotification() {
        // From API 26 the channel must exist before startForeground; creating one with an existing
        // id does not make a duplicate.
        if (settings.getBoolean("show_notification", false)) {
            if (Build.VERSION.SDK_INT >= 26) {
                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                        new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            }
            PendingIntent openSettings = PendingIntent.getActivity(this, 0, new Intent(this, SplashActivity.class),
                    PendingIntent.FLAG_IMMUTABLE);
            Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentIntent(openSettings)
                    .setOngoing(true)
                    .build();
            startForeground(NOTIFICATION_ID, notification);
        } else {
            // true also removes the notification.
            stopForeground(true);
        }
    }
}
