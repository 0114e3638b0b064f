/*
 * Builds the control-center overlay as a full-screen view. It wires every toggle, seek bar and
 * expanded panel inside it back to itself as their one listener. Each interaction re-arms a shared
 * auto-hide timer on the handler. Long presses swap the main grid for an expanded panel by making
 * the grid GONE, and a later tap brings the grid back. Every close path, whether the back key, a
 * screen on/off event, the timer, the end of an exit animation or an activity launch, ends in
 * hideControlCenter. That method resets the panels and tells the owner, through
 * OnBackKeyPressListener, to dismiss the view. A screen receiver is registered in the constructor,
 * dropped on detach and registered again on attach.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.control.ios.ipanel.R;
import com.calrinia.activity.ChooseCalculatorSettings;
import com.calrinia.activity.ChooseCameraSettings;
import com.calrinia.activity.ChooseClockSettings;
import com.calrinia.activity.RequestPermissionActivity;
import com.calrinia.customui.ConstraintLayoutAnimation;
import com.calrinia.customui.ConstraintLayoutClickAnimation;
import com.calrinia.customui.ConstraintLayoutCollapseExpand;
import com.calrinia.customui.ImageViewClickAnimation;
import com.calrinia.customui.RelativeLayoutClickAnimation;
import com.calrinia.customui.VerticalSeekBar;
import com.calrinia.view.AirplaneActionView;
import com.calrinia.view.BluetoothActionView;
import com.calrinia.view.BrightnessLayoutExpanded;
import com.calrinia.view.CalculatorActionView;
import com.calrinia.view.CameraActionView;
import com.calrinia.view.ClockActionView;
import com.calrinia.view.CustomActionView1;
import com.calrinia.view.CustomActionView2;
import com.calrinia.view.CustomActionView3;
import com.calrinia.view.CustomActionView4;
import com.calrinia.view.FlashActionView;
import com.calrinia.view.FlashLayoutExpanded;
import com.calrinia.view.MusicLayoutExpanded;
import com.calrinia.view.MusicPanelLayout;
import com.calrinia.view.RotateActionView;
import com.calrinia.view.ScreenTimeOutLayout;
import com.calrinia.view.SilentActionView;
import com.calrinia.view.SoundModeLayoutExpanded;
import com.calrinia.view.SyncActionView;
import com.calrinia.view.WifiActionView;

/**
 * This single object is the listener for all of its children, so each callback below tells views
 * apart by id rather than through separate listener objects.
 */
public final class ControlCenterLayout extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener,
        Animation.AnimationListener,
        SettingsStore.OnSettingsChangedListener,
        ConstraintLayoutAnimation.OnSwipeListener, ConstraintLayoutClickAnimation.OnSwipeListener, ImageViewClickAnimation.OnSwipeListener, RelativeLayoutClickAnimation.OnSwipeListener,
        VerticalSeekBar.OnSeekBarActionListener,
        BrightnessLayoutExpanded.OnStartPermissionBrightnessListener,
        CalculatorActionView.OnStartActivityListener, CameraActionView.OnStartActivityListener, ClockActionView.OnStartActivityListener,
        CustomActionView1.OnStartActivityListener, CustomActionView2.OnStartActivityListener, CustomActionView3.OnStartActivityListener, CustomActionView4.OnStartActivityListener,
        FlashActionView.OnStartActivityListener,
        MusicLayoutExpanded.OnStartActivityListener, MusicLayoutExpanded.OnControlMusicListener, MusicPanelLayout.OnStartActivityListener, MusicPanelLayout.OnControlMusicListener,
        ScreenTimeOutLayout.OnFinishedSetTimeoutListener {

    /**
     * Context used to inflate the layout, start activities and look up system services; activities
     * are started with FLAG_ACTIVITY_NEW_TASK because it need not be an Activity.
     */
    private Context context;
    /**
     * Shared settings store, registered in the constructor so that onSettingsChanged sees changes
     * to "position" and "music_layout_expand".
     */
    private SettingsStore settings;
    /**
     * When true, initViews starts the view at alpha 0 so that the 400 ms fade in
     * onAttachedToWindow has something to fade from; rebuilds on rotation clear it so the panel
     * stays visible.
     */
    private boolean animateIn = true;
    /**
     * Chooses the exit animation in closeWithAnimation: 0 slides left, 1 slides right, 2 slides
     * down, and 3 or any other value fades. It is set by the constructor and replaced by the
     * "position" setting.
     */
    private int animationType = 3;

    /**
     * Highest STREAM_MUSIC step; initViews overwrites it from the audio service, and this default
     * of 10 is kept only if the controller cannot be created.
     */
    private int maxVolume = 10;
    /**
     * Scale of the volume seek bar, so a volume step is mapped onto 0..255 and back. Brightness
     * values go to their seek bar unscaled.
     */
    private int seekBarMax = 255;
    /**
     * Idle time in milliseconds, 60 seconds, before autoHideTask closes the panel.
     */
    private int autoHideDelay = 60 * 1000;
    /**
     * Longer idle time of 5 minutes, armed only when the flash panel is closed.
     */
    private int flashHideDelay = 5 * 60 * 1000;

    /**
     * Compared with the live configuration in onAttachedToWindow to detect a rotation that
     * happened while the view was detached.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;// Current orientation


    private Handler handler = new Handler();//Use for hiding ui after time is reached
    /**
     * Closes the panel at once through hideControlCenter, with no exit animation. Every re-arm
     * removes it before posting, so at most one copy is pending.
     */
    private Runnable autoHideTask = new Runnable() {
        @Override
        public void run() {
            hideControlCenter();
        }
    };

    /**
     * Main grid of controls. It is GONE while any expanded panel is showing, and onClick reads its
     * visibility to tell whether a backdrop tap should close everything or just return to the
     * grid.
     */
    private ConstraintLayoutAnimation mainLayout;
    private RelativeLayoutClickAnimation timeOutAction;
    private RelativeLayout brightnessLayout;
    private ConstraintLayoutCollapseExpand timeOutExpanded;
    private ScreenTimeOutLayout screenTimeOutLayout;
    private FlashLayoutExpanded flashExpanded;
    private SoundModeLayoutExpanded soundModeExpanded;
    private BrightnessLayoutExpanded brightnessExpanded;
    private ConstraintLayoutClickAnimation connectionsLayout;
    private VerticalSeekBar brightnessSeekBar;
    private VerticalSeekBar volumeSeekBar;
    private AppCompatImageView brightnessIcon;
    private RelativeLayout volumeLayout;
    private AppCompatImageView volumeIcon;
    private VolumeController volumeController;
    private BrightnessController brightnessController;
    private Animation slideLeftOutAnimation;
    private Animation slideRightOutAnimation;
    private Animation slideDownAnimation;
    private Animation fadeOutAnimation;

    private OnBackKeyPressListener backKeyPressListener;
    private ScreenStateMonitor screenMonitor;



    private AirplaneActionView airplaneAction;
    private SyncActionView syncAction;
    private WifiActionView wifiAction;
    private BluetoothActionView bluetoothAction;
    private RotateActionView rotateAction;
    private SilentActionView silentAction;
    private MusicPanelLayout musicPanel;
    private FlashActionView flashAction;
    private ClockActionView clockAction;
    private CalculatorActionView calculatorAction;
    private CameraActionView cameraAction;
    private CustomActionView1 customAction1;
    private CustomActionView2 customAction2;
    private CustomActionView3 customAction3;
    private CustomActionView4 customAction4;

    /**
     * Placeholder whose layout resource is switched between the expanded music view and an empty
     * layout. Making it VISIBLE inflates whichever one is set at that moment.
     */
    private ViewStub musicExpandedStub;


    public ControlCenterLayout(Context context, int animateType) {
        super(context);

        //Initialize settings
        this.animationType = animateType;
        // Order matters: the settings listener and the first auto-hide timer are set up before the
        // views are built, and the screen receiver is registered after them.
        this.context = context;
        settings = SettingsStoreFactory.getInstance(context);
        settings.registerListener(this);
        handler.removeCallbacks(autoHideTask);
        handler.postDelayed(autoHideTask, autoHideDelay);

        // Initialize all views
        initViews();


        // Add listen screen state and set listener
        screenMonitor = new ScreenStateMonitor(context);
        // Both screen off and screen on close the panel the same way, animated when no expanded
        // panel is open.
        screenMonitor.listener = new ScreenStateMonitor.ScreenStateListener() {

            @Override
            public void onScreenOff() {
                ControlCenterLayout.this.closeWithAnimation();
            }

            @Override
            public void onScreenOn() {
                ControlCenterLayout.this.closeWithAnimation();
            }
        };

        // Registered directly with the monitor's context and filter. onDetachedFromWindow
        // unregisters it and sets it to null, which is the signal onAttachedToWindow uses to
        // register a new one.
        screenMonitor.receiver = screenMonitor.new ScreenReceiver();
        if (screenMonitor.receiver != null) {
            screenMonitor.context.registerReceiver(screenMonitor.receiver, screenMonitor.filter);
        }
    }


    /**
     * Closes the panel first, then opens the permission activity. The action string tells that
     * activity which grant to ask for, either the settings-write or the camera permission as used
     * below.
     */
    private void startPermissionRequest(String action) {
        hideControlCenter();
        Intent intent = new Intent(context, RequestPermissionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(action);
        context.startActivity(intent);
    }

    /**
     * Returns the stored int, or 2 when the key is absent or reading throws. For "position" that
     * fallback means the slide-down exit animation.
     */
    private int getIntSetting(String key) {
        int position = 2;
        try {
            position = settings.getInt(key, position);
        } catch (Throwable e) {
            position = 2;
        }
        return position;
    }


    /**
     * Returns the stored boolean, or false when the key is absent or reading throws, so an
     * unreadable "music_layout_expand" keeps the music panel off.
     */
    private boolean getBooleanSetting(String key) {
        boolean value = false;
        try {
            value = settings.getBoolean(key, value);
        } catch (Throwable e) {
            value = false;
        }
        return value;
    }

    /**
     * Rebuilds the whole view tree and can run more than once, from the constructor and on
     * rotation. The nested try blocks let lookups continue after a failed inflate. A null view in
     * the listener section throws to the outer catch, and every listener after that point stays
     * unset.
     */
    private void initViews() {
        try {
            // Get current orientation
            orientation = getResources().getConfiguration().orientation;

            // Add new layout
            try {
                // Clears the previous children so that a second call replaces the layout instead
                // of stacking a new copy on top of the old one.
                removeAllViews();
                LayoutInflater.from(context).inflate(R.layout.control_layout, this, true);
            } catch (Throwable e) {
            }

            //Find view and load animation
            try {
                // Initialize and set id
                setId(R.id.root_layout);

                // Only a first build or a reattach starts transparent; a rebuild after rotation
                // keeps the current alpha.
                if (animateIn) {
                    setAlpha(0.0f);
                }
                // Taps on the backdrop outside the controls reach onClick under the root_layout id
                // set just above.
                setOnClickListener(this);

                mainLayout = findViewById(R.id.main_layout_control);
                musicPanel = findViewById(R.id.music_control_panel);

                // Initialize toggle
                airplaneAction = findViewById(R.id.airplane_action);
                syncAction = findViewById(R.id.sync_action);
                wifiAction = findViewById(R.id.wifi_action);
                bluetoothAction = findViewById(R.id.bluetooth_action);
                rotateAction = findViewById(R.id.action_rotate);
                silentAction = findViewById(R.id.action_silent);
                timeOutAction = findViewById(R.id.action_time_out);
                timeOutExpanded = findViewById(R.id.layout_timeout_expanded);
                screenTimeOutLayout = findViewById(R.id.screen_timeout_layout);
                flashAction = findViewById(R.id.action_flash);
                clockAction = findViewById(R.id.action_clock);
                calculatorAction = findViewById(R.id.action_calculator);
                cameraAction = findViewById(R.id.action_camera);
                brightnessLayout = findViewById(R.id.layout_brightness);
                brightnessExpanded = findViewById(R.id.layout_brightness_expanded);
                brightnessSeekBar = findViewById(R.id.seekbar_brightness);
                connectionsLayout = findViewById(R.id.connections_control_layout);
                volumeLayout = findViewById(R.id.layout_volume);
                volumeSeekBar = findViewById(R.id.seekbar_volume);
                soundModeExpanded = findViewById(R.id.layout_sound_mode_expanded);
                flashExpanded = findViewById(R.id.layout_flash_expanded);
                brightnessIcon = findViewById(R.id.icon_brightness);
                volumeIcon = findViewById(R.id.icon_volume);


                customAction1 = findViewById(R.id.action_custom_1);
                customAction2 = findViewById(R.id.action_custom_2);
                customAction3 = findViewById(R.id.action_custom_3);
                customAction4 = findViewById(R.id.action_custom_4);

                // The stub must receive its layout resource before anything makes it visible,
                // because that is when it inflates.
                musicExpandedStub = findViewById(R.id.layout_music_expanded);

                // The expanded music layout is used only when the setting is on and this package
                // is an enabled notification listener; otherwise long-pressing the music panel
                // does nothing.
                if (getBooleanSetting("music_layout_expand") && isNotificationListenerEnabled()) {
                    musicExpandedStub.setLayoutResource(R.layout.music_layout_expanded_view_stub);
                } else {
                    musicExpandedStub.setLayoutResource(R.layout.empty_view_stub);
                }

                //Set animation in and out view
                slideLeftOutAnimation = AnimationUtils.loadAnimation(context, R.anim.control_view_slide_left_out);
                // The animations are reloaded on every build, and each one gets this view as its
                // listener at the end of this method.
                slideRightOutAnimation = AnimationUtils.loadAnimation(context, R.anim.control_view_slide_right_out);
                slideDownAnimation = AnimationUtils.loadAnimation(context, R.anim.control_view_slide_down);
                fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out_0);

                // Makes the freshly inflated grid visible again, using the current exit animation
                // type, if the layout left it GONE.
                if (mainLayout != null && mainLayout.getVisibility() == View.GONE) {
                    mainLayout.setAnimationType(animationType);
                    mainLayout.setVisibility(View.VISIBLE);
                }
            } catch (Throwable e) {
            }

            //Create object use for change brightness and volume
            try {
                // Both controllers are recreated on every build, and updateSeekBars reads its
                // values through them.
                brightnessController = new BrightnessController(context);
                volumeController = new VolumeController(context);

                // Read once per build. updateVolume and onProgressChanged both scale by it, so the
                // two directions use the same stream maximum.
                maxVolume = volumeController.getMaxVolume(AudioManager.STREAM_MUSIC);
            } catch (Throwable e) {
            }

            // Set listener

            //Self listener
            mainLayout.setOnSwipeListener(this);
            // Swipes on the grid, the connections block, the toggles and the music panel all go to
            // onSwipe, which plays an exit animation in the reported direction.
            connectionsLayout.setOnSwipeListener(this);

            // The touch listener only scales the surrounding layout and returns false, so the seek
            // bar still handles the drag itself; the long click opens the expanded brightness
            // panel.
            brightnessSeekBar.setOnTouchListener(this);
            brightnessSeekBar.setOnLongClickListener(this);
            brightnessSeekBar.setOnSeekBarChangeListener(this);

            brightnessExpanded.setOnStartPermissionBrightnessListener(this);


            // The volume bar has no long-click listener here; its expanded sound panel is opened
            // through onLongPress.
            volumeSeekBar.setOnTouchListener(this);
            volumeSeekBar.setOnSeekBarChangeListener(this);


            //Rotate Action
            rotateAction.setOnClickListener(this);
            rotateAction.setOnSwipeListener(this);

            //Silent Action
            silentAction.setOnClickListener(this);
            silentAction.setOnSwipeListener(this);

            //TimeOut Action
            timeOutAction.setOnClickListener(this);
            timeOutAction.setOnSwipeListener(this);

            timeOutExpanded.setOnClickListener(this);//for back button

            screenTimeOutLayout.setOnFinishedSetTimeoutListener(this);

            //Airplane Action
            airplaneAction.setOnClickListener(this);
            // Pressing any connection toggle scales the whole connections block rather than the
            // toggle itself.
            airplaneAction.setOnTouchListener(this);
            airplaneAction.setOnSwipeListener(this);

            //apply sync action
            syncAction.setOnClickListener(this);
            syncAction.setOnTouchListener(this);
            syncAction.setOnSwipeListener(this);

            //apply wifi action;
            wifiAction.setOnClickListener(this);
            wifiAction.setOnTouchListener(this);
            wifiAction.setOnSwipeListener(this);

            //apply bluetooth action
            bluetoothAction.setOnClickListener(this);
            bluetoothAction.setOnTouchListener(this);
            bluetoothAction.setOnSwipeListener(this);

            //Set listen for flash button
            flashAction.setOnClickListener(this);
            flashAction.setOnLongClickListener(this);
            flashAction.setOnStartActivityListener(this);
            //Set listen for clock button
            clockAction.setOnClickListener(this);
            clockAction.setOnLongClickListener(this);
            clockAction.setOnStartActivityListener(this);
            //Set listen for calculator button
            calculatorAction.setOnClickListener(this);
            calculatorAction.setOnLongClickListener(this);
            calculatorAction.setOnStartActivityListener(this);
            //Set listen for camera button
            cameraAction.setOnClickListener(this);
            cameraAction.setOnLongClickListener(this);
            cameraAction.setOnStartActivityListener(this);


            // The music panel both launches activities, which closes the control center, and sends
            // playback controls, which only re-arm the timer.
            musicPanel.setOnStartActivityListener(this);
            musicPanel.setOnTouchListener(this);
            musicPanel.setOnControlMusicListener(this);
            musicPanel.setOnLongClickListener(this);
            musicPanel.setOnSwipeListener(this);

            // The custom actions have only the start-activity hook, so tapping them is not routed
            // through onClick here.
            customAction1.setOnStartActivityListener(this);
            customAction2.setOnStartActivityListener(this);
            customAction3.setOnStartActivityListener(this);
            customAction4.setOnStartActivityListener(this);


            // Each of the four exit animations calls onAnimationEnd, and that is what actually
            // closes the panel after the animation.
            slideLeftOutAnimation.setAnimationListener(this);
            slideRightOutAnimation.setAnimationListener(this);
            slideDownAnimation.setAnimationListener(this);
            fadeOutAnimation.setAnimationListener(this);
        } catch (Throwable e) {
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The screen receiver is dropped on detach, so it is registered again here.
        if (screenMonitor.receiver == null) {
            screenMonitor.receiver = screenMonitor.new ScreenReceiver();
            screenMonitor.context.registerReceiver(screenMonitor.receiver, screenMonitor.filter);
        }
        try {
            // Setting this back to true means a later initViews here, after a rotation, starts
            // from transparent again.
            animateIn = true;

            //Animation fade in
            animate().alpha(1.0f).setDuration(400).start();

            // The grid may have been set GONE by onDetachedFromWindow, so it is shown again with
            // the current animation type.
            if (mainLayout != null && mainLayout.getVisibility() == View.GONE) {
                mainLayout.setAnimationType(animationType);
                mainLayout.setVisibility(View.VISIBLE);
            }

            // The system brightness and volume may have changed while the view was detached, so
            // both bars and icons are read again.
            updateSeekBars();

            // A reattached panel gets a fresh 60-second countdown.
            handler.removeCallbacks(autoHideTask);
            handler.postDelayed(autoHideTask, autoHideDelay);

            // A rotation while detached does not reach onConfigurationChanged. This comparison
            // rebuilds the layout for the new orientation on the next attach, and the rebuilt
            // seek bars are re-read.
            if (orientation != getResources().getConfiguration().orientation) {
                initViews();
                updateSeekBars();
            }
        } catch (Throwable e) {
        }

    }

    /**
     * Runs while the view is attached. The rebuild discards any open expanded panel together with
     * the old views, and the auto-hide timer is left as it was.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            //Views are rebuilt, so the fade in animation is not played
            animateIn = false;

            //set new orientation
            orientation = newConfig.orientation;

            //init again
            initViews();

            //Re-bind
            updateSeekBars();
        } catch (Throwable e) {
        }
    }

    /**
     * Fires when this view or an ancestor changes visibility. The null check covers calls that
     * arrive before initViews has found the grid.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (mainLayout != null && visibility == View.VISIBLE) {
            mainLayout.setAnimationType(animationType);
            mainLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A removed view no longer hears the screen turn on or off, and its auto-hide timer, which
        // a closing click may have armed again, no longer closes the owner's next panel.
        screenMonitor.context.unregisterReceiver(screenMonitor.receiver);
        screenMonitor.receiver = null;
        handler.removeCallbacks(autoHideTask);
        try {
            // A detached view will not fade in again on its own; onAttachedToWindow sets this back
            // to true.
            animateIn = false;
            //Animation fade out
            animate().alpha(0.0f).setDuration(200).start();
            // Hiding the grid here is undone on the next attach or visibility change, which show
            // it again with the current animation type.
            mainLayout.setVisibility(View.GONE);

            // Drops the background drawable; if that throws, a transparent color is set instead.
            setBackgroundResource(0);
        } catch (Throwable e) {
            setBackgroundColor(Color.TRANSPARENT);
        }
        super.onDetachedFromWindow();
    }


    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of BACK is consumed, and it returns true so the event goes no further;
        // all other keys and the key-up follow the default dispatch.
        if (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            closeWithAnimation();

            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }


    /**
     * Both reads go through controllers created in initViews; callers wrap this in a try block.
     */
    private void updateSeekBars() {
        updateBrightness();
        updateVolume();
    }

    private void updateBrightness() {
        // The raw brightness value is used unscaled for both the icon thresholds and the seek bar
        // position.
        int brightness = brightnessController.getBrightness();

        setIconBrightness(brightness);

        brightnessSeekBar.setProgress(brightness);
    }

    /**
     * Example: volume 7 of a 15-step stream gives 7 * 255 / 15 = 119, which sets the bar to 119
     * and, in setIconVolume, picks ic_volume_1.
     */
    private void updateVolume() {
        // The multiply runs in float before the divide, so full volume shows as seekBarMax for
        // any stream maximum, 25 or 30 steps included.
        int progress = (int) ((float) volumeController.getVolume(AudioManager.STREAM_MUSIC) * seekBarMax / maxVolume);

        setIconVolume(progress);

        volumeSeekBar.setProgress(progress);
    }

    /**
     * Below API 23 the permission to write system settings is granted at install.
     * Settings.System.canWrite only exists from 23, and the short-circuit keeps it from being
     * called on older versions.
     */
    private boolean canWriteSettings() {
        return Build.VERSION.SDK_INT < 23 || Settings.System.canWrite(context);
    }

    /**
     * Do Not Disturb access needs a runtime grant only from API 23, where
     * isNotificationPolicyAccessGranted first exists; older versions return true without calling
     * it.
     */
    private boolean hasNotificationPolicyAccess() {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return Build.VERSION.SDK_INT < 23 || notificationManager.isNotificationPolicyAccessGranted();
    }

    private void hideControlCenter() {
        // Cancelling first keeps a pending timer from calling this method a second time after the
        // panel is gone.
        if (handler != null && autoHideTask != null) {
            handler.removeCallbacks(autoHideTask);
        }

        // Make sure that there is a expanded layout visit, hide that layout
        // Reset the current view
        if (timeOutExpanded != null && timeOutExpanded.getVisibility() == View.VISIBLE) {
            // Collapsing every expanded panel means that, if this view is shown again, it opens on
            // the grid with nothing left expanded.
            timeOutExpanded.setVisibility(View.GONE);
        }

        if (brightnessExpanded != null && brightnessExpanded.getVisibility() == View.VISIBLE) {
            brightnessExpanded.setVisibility(View.GONE);
        }
        if (soundModeExpanded != null && soundModeExpanded.getVisibility() == View.VISIBLE) {
            soundModeExpanded.setVisibility(View.GONE);
        }
        if (flashExpanded != null && flashExpanded.getVisibility() == View.VISIBLE) {
            flashExpanded.setVisibility(View.GONE);
        }

        if (musicExpandedStub != null && musicExpandedStub.getVisibility() == View.VISIBLE) {
            musicExpandedStub.setVisibility(View.GONE);
        }


        // Let the owner close the control center
        if (backKeyPressListener != null) {
            // Nothing closes the panel unless an owner has set this listener.
            backKeyPressListener.onBackKeyPressed();
        }
    }

    private void closeWithAnimation() {
        try {
            // With an expanded panel open, the panel closes at once without animation; otherwise
            // the grid plays its exit animation, and onAnimationEnd finishes the close.
            if (timeOutExpanded.getVisibility() != View.VISIBLE &&
                    brightnessExpanded.getVisibility() != View.VISIBLE &&
                    soundModeExpanded.getVisibility() != View.VISIBLE &&
                    flashExpanded.getVisibility() != View.VISIBLE &&
                    musicExpandedStub.getVisibility() != View.VISIBLE) {

                //The control center is hidden when the animation ends

                if (mainLayout != null) {
                    // Example: with animationType 1 the grid slides out to the right. Values 3 and
                    // any unknown value both use the fade.
                    switch (animationType) {
                        case 0:
                            mainLayout.startAnimation(slideLeftOutAnimation);
                            break;
                        case 1:
                            mainLayout.startAnimation(slideRightOutAnimation);
                            break;
                        case 2:
                            mainLayout.startAnimation(slideDownAnimation);
                            break;
                        case 3:
                            mainLayout.startAnimation(fadeOutAnimation);
                            break;
                        default:
                            mainLayout.startAnimation(fadeOutAnimation);
                            break;
                    }


                } else {
                    // Without a grid there is nothing to animate, so the panel closes immediately.
                    hideControlCenter();
                }
            } else {
                // Make sure that there is a expanded layout visit, hide that layout
                hideControlCenter();
            }
        } catch (Throwable e) {
        }

    }

    private boolean isNotificationListenerEnabled() {
        boolean enabled = false;
        try {
            // Returns true only when some enabled notification listener belongs to this app's
            // package; a missing or empty setting, or any exception, yields false.
            String pkgName = context.getPackageName();
            final String enabledNotificationListeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");

            // The secure setting holds flattened component names separated by colons; entries that
            // cannot be parsed give null and are skipped.
            if (!TextUtils.isEmpty(enabledNotificationListeners)) {
                final String[] names = enabledNotificationListeners.split(":");
                for (int i = 0; i < names.length; i++) {
                    final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                    if (cn != null && TextUtils.equals(pkgName, cn.getPackageName()))
                        return true;
                    enabled = false;
                }
            } else {
                enabled = false;
            }
        } catch (Throwable e) {
        }

        return enabled;
    }

    private void setIconBrightness(int brightness) {
        // Bands on the raw brightness value: below 60, 60 to 129, 130 to 179, and 180 or more. For
        // example, 150 selects ic_brightness_2.
        if (brightness < 60) {
            brightnessIcon.setImageResource(R.drawable.ic_brightness_0);
        } else if (brightness < 130) {
            brightnessIcon.setImageResource(R.drawable.ic_brightness_1);
        } else if (brightness < 180) {
            brightnessIcon.setImageResource(R.drawable.ic_brightness_2);
        } else {
            brightnessIcon.setImageResource(R.drawable.ic_brightness);
        }
    }

    private void setIconVolume(int volume) {
        if (volumeController != null) {
            // Bands on the 0..255 bar progress, not on the volume step. For example, progress 10
            // shows the mute icon, and 255 shows the full icon.
            if (volume < 20) {
                volumeIcon.setImageResource(R.drawable.ic_volume_mute);
            } else if (volume < 60) {
                volumeIcon.setImageResource(R.drawable.ic_volume_0);
            } else if (volume < 130) {
                volumeIcon.setImageResource(R.drawable.ic_volume_1);
            } else if (volume < 180) {
                volumeIcon.setImageResource(R.drawable.ic_volume_2);
            } else {
                volumeIcon.setImageResource(R.drawable.ic_volume);
            }
        }
    }

    @Override
    public void onClick(View view) {
        try {
            if (view != null) {
                switch (view.getId()) {
                    case R.id.root_layout:
                        // A backdrop tap with the grid visible closes the control center. With the
                        // grid hidden, it closes whichever expanded panel is open and brings the
                        // grid back with the fade type.
                        if (mainLayout.getVisibility() == View.VISIBLE) {
                            closeWithAnimation();
                        } else {
                            // The timeout panel is collapsed through its own toggle, while the
                            // other panels are simply set to GONE.
                            if (timeOutExpanded.getVisibility() == View.VISIBLE) {
                                timeOutExpanded.toggle();
                                mainLayout.setAnimationType(3);
                                mainLayout.setVisibility(View.VISIBLE);
                            }

                            // The brightness and sound panels may have changed the system values,
                            // so the bars are read again before the grid returns.
                            if (brightnessExpanded.getVisibility() == View.VISIBLE) {
                                updateBrightness();
                                brightnessExpanded.setVisibility(View.GONE);
                                mainLayout.setAnimationType(3);
                                mainLayout.setVisibility(View.VISIBLE);

                            }
                            if (soundModeExpanded.getVisibility() == View.VISIBLE) {
                                updateVolume();
                                soundModeExpanded.setVisibility(View.GONE);
                                mainLayout.setAnimationType(3);
                                mainLayout.setVisibility(View.VISIBLE);
                            }

                            if (flashExpanded.getVisibility() == View.VISIBLE) {
                                flashExpanded.setVisibility(View.GONE);
                                mainLayout.setAnimationType(3);
                                mainLayout.setVisibility(View.VISIBLE);
                            }


                            if (musicExpandedStub.getVisibility() == View.VISIBLE) {
                                musicExpandedStub.setVisibility(View.GONE);
                                mainLayout.setAnimationType(3);
                                mainLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    // A tap on an expanded panel's background returns to the grid the same way a
                    // backdrop tap does.
                    case R.id.layout_timeout_expanded:
                        timeOutExpanded.toggle();
                        mainLayout.setAnimationType(3);
                        mainLayout.setVisibility(View.VISIBLE);
                        break;
                    case R.id.layout_brightness_expanded:
                        updateBrightness();
                        brightnessExpanded.setVisibility(View.GONE);
                        mainLayout.setAnimationType(3);
                        mainLayout.setVisibility(View.VISIBLE);
                        break;
                    case R.id.layout_sound_mode_expanded:
                        updateVolume();
                        soundModeExpanded.setVisibility(View.GONE);
                        mainLayout.setAnimationType(3);
                        mainLayout.setVisibility(View.VISIBLE);
                        break;
                    case R.id.layout_flash_expanded:
                        flashExpanded.setVisibility(View.GONE);
                        mainLayout.setAnimationType(3);
                        mainLayout.setVisibility(View.VISIBLE);
                        //Use the longer auto hide delay instead of the default one below
                        handler.removeCallbacks(autoHideTask);
                        handler.postDelayed(autoHideTask, flashHideDelay);

                        return;
                    case R.id.layout_music_expanded:
                        musicExpandedStub.setVisibility(View.GONE);
                        mainLayout.setAnimationType(3);
                        mainLayout.setVisibility(View.VISIBLE);
                        break;
                    // Turning airplane mode on or off closes the panel and returns, so no
                    // auto-hide timer is armed again.
                    case R.id.airplane_action:
                        airplaneAction.onClick();
                        hideControlCenter();
                        return;
                    case R.id.sync_action:
                        syncAction.onClick();
                        break;
                    case R.id.wifi_action:
                        wifiAction.onClick();
                        break;
                    case R.id.bluetooth_action:
                        bluetoothAction.onClick();
                        break;
                    case R.id.action_rotate:
                        // Rotation lock is a system setting, so without the write-settings grant
                        // the panel closes and asks for it.
                        if (canWriteSettings()) {
                            rotateAction.onClick();
                        } else {
                            startPermissionRequest("EXTRA_SETTINGS_PERMISSION");
                            return;
                        }
                        break;
                    case R.id.action_silent:
                        // Changing the ringer to silent needs Do Not Disturb access; without it
                        // the panel closes and the system access screen is opened instead.
                        if (hasNotificationPolicyAccess()) {
                            silentAction.onClick();
                        } else {
                            hideControlCenter();
                            try {
                                if (hasNotificationPolicyAccess() || Build.VERSION.SDK_INT < 23) {
                                } else {
                                    // The intent action is the platform's notification-policy
                                    // access settings screen; it needs FLAG_ACTIVITY_NEW_TASK
                                    // because the context may not be an Activity.
                                    Intent intent = new Intent("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS");
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                }
                            } catch (Throwable e) {
                                // If the settings screen cannot be started, the exception is
                                // caught and a short toast is shown.
                                Toast.makeText(context, R.string.application_not_found, Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }
                        break;
                    case R.id.action_time_out:
                        // Opening the timeout panel hides the grid; the panel is collapsed again
                        // by a tap on it, a backdrop tap or onFinishedSetTimeout.
                        timeOutExpanded.toggle();
                        mainLayout.setAnimationType(3);
                        mainLayout.setVisibility(View.GONE);
                        break;
                    case R.id.action_flash:
                        //Require permission camera when request turn on/off flash
                        if (flashAction.isPermissionCameraEnabled()) {
                            //Check if the device support flash
                            if (flashAction.isFlashSupport()) {
                                flashAction.onClick();
                            } else {
                                // Without flash hardware, showLight is called in place of the
                                // normal toggle.
                                flashAction.showLight();
                            }
                            // This returns so the auto-hide timer is not restarted after a flash
                            // toggle. A missing camera permission returns too, as the panel closes.
                            return;
                        } else {
                            startPermissionRequest("EXTRA_CAMERA_PERMISSION");
                        }
                        return;
                    case R.id.action_clock:
                        clockAction.onClick();
                        break;
                    case R.id.action_calculator:
                        calculatorAction.onClick();
                        break;
                    case R.id.action_camera:
                        cameraAction.onClick();
                        break;
                }
            }

            // Any handled click that leaves the panel open restarts the 60-second auto-hide
            // countdown. Removing the callback first keeps only one pending task.
            handler.removeCallbacks(autoHideTask);
            handler.postDelayed(autoHideTask, autoHideDelay);
        } catch (Throwable e) {
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event != null && v != null) {
            // Only DOWN and UP are handled: DOWN scales the surrounding block to 1.1 over 150 ms
            // and re-arms the timer, and UP scales it back to 1.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    switch (v.getId()) {
                        case R.id.airplane_action:
                            connectionsLayout.animate().scaleX(1.1f).scaleY(1.1f).setDuration(150);
                            break;
                        case R.id.sync_action:
                            connectionsLayout.animate().scaleX(1.1f).scaleY(1.1f).setDuration(150);
                            break;
                        case R.id.wifi_action:
                            connectionsLayout.animate().scaleX(1.1f).scaleY(1.1f).setDuration(150);
                            break;
                        case R.id.bluetooth_action:
                            connectionsLayout.animate().scaleX(1.1f).scaleY(1.1f).setDuration(150);
                            break;
                        case R.id.seekbar_brightness:
                            brightnessLayout.animate().scaleX(1.1f).scaleY(1.1f).setDuration(150);
                            break;
                        case R.id.seekbar_volume:
                            volumeLayout.animate().scaleX(1.1f).scaleY(1.1f).setDuration(150);
                            break;
                    }
                    // Every press on a watched control restarts the countdown, so a long drag is
                    // not cut off by the 60-second timer.
                    handler.removeCallbacks(autoHideTask);
                    handler.postDelayed(autoHideTask, autoHideDelay);
                    break;

                case MotionEvent.ACTION_UP:
                    switch (v.getId()) {
                        case R.id.airplane_action:
                            connectionsLayout.animate().scaleX(1f).scaleY(1f).setDuration(150);
                            break;
                        case R.id.sync_action:
                            connectionsLayout.animate().scaleX(1f).scaleY(1f).setDuration(150);
                            break;
                        case R.id.wifi_action:
                            connectionsLayout.animate().scaleX(1f).scaleY(1f).setDuration(150);
                            break;
                        case R.id.bluetooth_action:
                            connectionsLayout.animate().scaleX(1f).scaleY(1f).setDuration(150);
                            break;
                        case R.id.seekbar_brightness:
                            brightnessLayout.animate().scaleX(1f).scaleY(1f).setDuration(150);
                            break;
                        case R.id.seekbar_volume:
                            volumeLayout.animate().scaleX(1f).scaleY(1f).setDuration(150);
                            break;
                    }
                    break;
            }
        }
        // Returning false leaves the event unconsumed, so clicks, long clicks and seek-bar
        // dragging still reach the views.
        return false;
    }

    @Override
    public boolean onLongClick(View view) {
        if (view != null) {
            switch (view.getId()) {
                case R.id.music_control_panel:
                    if (musicExpandedStub != null) {
                        int viewStubLayout = musicExpandedStub.getLayoutResource();
                        // The expanded music view opens only when the stub holds the real music
                        // layout; a zero or empty-stub resource means the feature is off.
                        if (viewStubLayout != 0 && viewStubLayout != R.layout.empty_view_stub) {
                            musicExpandedStub.setVisibility(View.VISIBLE);
                            mainLayout.setAnimationType(3);
                            mainLayout.setVisibility(View.GONE);

                            //apply listeners for the expanded music layout
                            try {
                                // The expanded music view exists only after the stub has inflated,
                                // so its listeners are attached here instead of in initViews.
                                MusicLayoutExpanded musicExpanded = findViewById(R.id.music_layout_expanded_on_view_stub);

                                musicExpanded.setOnStartActivityListener(this);
                                musicExpanded.setOnControlMusicListener(this);
                            } catch (Throwable e) {
                            }
                        }
                    }
                    break;
                case R.id.action_flash:
                    try {
                        //Check if the device support flash
                        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                            // The flash panel opens only on devices that report a camera flash; on
                            // others the long press does nothing beyond re-arming the timer.
                            flashExpanded.setVisibility(View.VISIBLE);
                            mainLayout.setAnimationType(3);
                            mainLayout.setVisibility(View.GONE);
                        }
                    } catch (Throwable e) {
                    }
                    break;
                case R.id.action_clock: {
                    // Each of the clock, calculator and camera long presses opens its chooser
                    // screen, closes the panel and returns before the timer is armed.
                    Intent intent = new Intent(context, ChooseClockSettings.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    hideControlCenter();
                    return true;
                }
                case R.id.action_calculator: {
                    Intent intent = new Intent(context, ChooseCalculatorSettings.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    hideControlCenter();
                    return true;
                }
                case R.id.action_camera: {
                    Intent intent = new Intent(context, ChooseCameraSettings.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    hideControlCenter();
                    return true;
                }
            }
        }

        // Returning true consumes the long press, so the view does not also deliver a click when
        // the press ends.
        handler.removeCallbacks(autoHideTask);
        handler.postDelayed(autoHideTask, autoHideDelay);
        return true;
    }

    /**
     * Called when a timeout has been chosen; it collapses the timeout panel and shows the grid
     * again.
     */
    @Override
    public void onFinishedSetTimeout() {
        timeOutExpanded.toggle();
        mainLayout.setAnimationType(3);
        mainLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Shared by all four exit animations, so the panel closes only after the one that was started
     * has finished.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        hideControlCenter();
    }

    /**
     * The parameter shadows the field, so the direction comes from the swipe that was reported and
     * not from the "position" setting. For example, a reported 2 slides the grid down, and 3 falls
     * to the fade.
     */
    @Override
    public void onSwipe(int animationType) {
        if (mainLayout != null) {
            switch (animationType) {
                case 0:
                    mainLayout.startAnimation(slideLeftOutAnimation);
                    break;
                case 1:
                    mainLayout.startAnimation(slideRightOutAnimation);
                    break;
                case 2:
                    mainLayout.startAnimation(slideDownAnimation);
                    break;
                default:
                    mainLayout.startAnimation(fadeOutAnimation);
                    break;
            }


        } else {
            hideControlCenter();
        }
    }

    /**
     * Music controls keep the panel open and only restart the 60-second countdown.
     */
    @Override
    public void onControlMusic() {
        handler.removeCallbacks(autoHideTask);
        handler.postDelayed(autoHideTask, autoHideDelay);
    }

    /**
     * Asking for the brightness permission opens another screen, so the panel closes first.
     */
    @Override
    public void onStartPermissionBrightness() {
        hideControlCenter();
    }

    /**
     * Shared by every action that opens another app or screen; the panel closes so it does not
     * stay over the launched screen.
     */
    @Override
    public void onStartActivity() {
        hideControlCenter();
    }

    @Override
    public void onStartTrackingTouch(VerticalSeekBar seekBar) {
        // Starting a drag on the brightness bar switches automatic brightness off before any
        // manual value is written.
        if (seekBar != null) {
            switch (seekBar.getId()) {
                case R.id.seekbar_brightness:
                    if (brightnessController != null) {
                        brightnessController.setAutoBrightness(false);
                    }
                    break;
            }
        }
    }


    /**
     * Long-pressing a bar swaps the grid for the matching expanded panel; a backdrop tap or a tap
     * on the panel brings the grid back.
     */
    @Override
    public void onLongPress(VerticalSeekBar seekBar) {
        if (seekBar != null) {
            switch (seekBar.getId()) {
                case R.id.seekbar_brightness:
                    brightnessExpanded.setVisibility(View.VISIBLE);
                    mainLayout.setAnimationType(3);
                    mainLayout.setVisibility(View.GONE);
                    break;
                case R.id.seekbar_volume:
                    soundModeExpanded.setVisibility(View.VISIBLE);
                    mainLayout.setAnimationType(3);
                    mainLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar != null) {
            switch (seekBar.getId()) {
                case R.id.seekbar_brightness:
                    // Brightness is applied, or the grant asked for, only when the change comes from
                    // the user. Progress goes straight to the controller, on the same scale that
                    // updateBrightness reads back.
                    if (canWriteSettings()) {
                        // Without the write grant, the first user change sends the user to the
                        // permission screen, which also closes the panel.
                        if (brightnessController != null && fromUser) {
                            setIconBrightness(progress);

                            brightnessController.setBrightness(progress);
                        }
                    } else if (fromUser) {
                        startPermissionRequest("EXTRA_SETTINGS_PERMISSION");
                    }
                    break;
                case R.id.seekbar_volume:
                    if (volumeController != null && fromUser) {
                        // This is the inverse of updateVolume, with integer division rounding
                        // down. For example, progress 119 on a 15-step stream gives 119 * 15 / 255
                        // = 7, and progress 10 gives 0.
                        volumeController.setVolume((progress * maxVolume) / seekBarMax);
                        setIconVolume(progress);
                    }
                    break;
            }
        }
    }

    @Override
    public void onSettingsChanged(String key) {
        if (key != null) {
            switch (key) {
                case "position":
                    // Only the stored type changes; it takes effect at the next exit animation or
                    // the next time the grid is shown.
                    animationType = getIntSetting(key);
                    return;
                case "music_layout_expand":
                    // The same two conditions as in initViews decide the stub layout: the setting
                    // must be on and this package must be an enabled notification listener.
                    if (!getBooleanSetting(key) || !isNotificationListenerEnabled()) {
                        if (musicExpandedStub != null) {
                            musicExpandedStub.setLayoutResource(R.layout.empty_view_stub);
                        }
                        return;
                    }
                    if (musicExpandedStub != null) {
                        int musicLayout = musicExpandedStub.getLayoutResource();
                        // The music layout is set only when the stub holds no layout or the empty
                        // one; an existing music layout is left as it is.
                        if (musicLayout == 0 || musicLayout == R.layout.empty_view_stub) {
                            musicExpandedStub.setLayoutResource(R.layout.music_layout_expanded_view_stub);
                            return;
                        }

                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Setter
     */
    public void setOnBackKeyPressListener(OnBackKeyPressListener backKeyPressListener) {
        // The owner registers here to be told when the panel has finished closing.
        this.backKeyPressListener = backKeyPressListener;
    }

    /**
     * Listener
     */
    public interface OnBackKeyPressListener {
        /**
         * Called at the end of hideControlCenter, which is reached from every close path: the back
         * key, screen events, the timer, exit animations and activity launches.
         */
        void onBackKeyPressed();
    }
}
