package com.calrinia.view;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.control.ios.ipanel.R;

/**
 * Switches the torch of the first camera with a flash unit (else the first camera) and shows the
 * torch state the system reports. FlashLayoutExpanded holds one too.
 */
public class FlashActionView extends ToggleActionView {

    public interface OnStartActivityListener extends AppLauncher.StartListener {
    }

    private final CameraManager camera;
    private String id;
    private boolean on;
    private final CameraManager.TorchCallback torch = new CameraManager.TorchCallback() {
        @Override
        public void onTorchModeChanged(String cameraId, boolean enabled) {
            if (cameraId.equals(id)) {
                on = enabled;
                setActivated(enabled);
            }
        }
    };

    public FlashActionView(Context context, AttributeSet attrs) {
        super(context, attrs, R.drawable.ic_flash);
        camera = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    /**
     * Nothing is started from here (the light is shown in place), so the listener is not told.
     */
    public void setOnStartActivityListener(OnStartActivityListener listener) {
    }

    public boolean isPermissionCameraEnabled() {
        return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isFlashSupport() {
        return getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * Without a flash the screen is the light: a white view over the whole window at full
     * brightness, removed by a tap.
     */
    public void showLight() {
        final ViewGroup root = (ViewGroup) getRootView();
        final View light = new View(getContext());
        light.setBackgroundColor(Color.WHITE);
        light.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                root.removeView(light);
                setWindowBrightness(root, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
            }
        });
        root.addView(light, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setWindowBrightness(root, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL);
    }

    private void setWindowBrightness(View root, float brightness) {
        if (root.getLayoutParams() instanceof WindowManager.LayoutParams) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
            params.screenBrightness = brightness;
            ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(root, params);
        }
    }

    @Override
    boolean isOn() {
        return on;
    }

    @Override
    void set(boolean on) {
        try {
            camera.setTorchMode(id, on);
        } catch (CameraAccessException e) {
            // The camera is in use: the torch stays as it is.
        }
    }

    @Override
    protected void onAttachedToWindow() {
        try {
            String[] ids = camera.getCameraIdList();
            id = ids.length > 0 ? ids[0] : null;
            for (String i : ids) {
                if (Boolean.TRUE.equals(camera.getCameraCharacteristics(i).get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                    id = i;
                    break;
                }
            }
        } catch (CameraAccessException e) {
            // No camera: the torch is shown off.
        }
        camera.registerTorchCallback(torch, null);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        camera.unregisterTorchCallback(torch);
        super.onDetachedFromWindow();
    }
}
