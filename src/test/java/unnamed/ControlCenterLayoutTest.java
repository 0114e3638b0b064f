/*
 * Robolectric tests that build a ControlCenterLayout in a plain activity and drive it with clicks,
 * long presses, drags, swipes, BACK and broadcasts. They check system settings, AudioManager, the
 * camera torch, the intents started, and how often the back-key callback ran. open rebuilds the
 * panel and resets closed after a one-second idle, so each count covers only what follows. Every
 * helper acts on the current p, so each open changes their target.
 */
package unnamed;

import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.bluetooth.BluetoothAdapter;
import android.content.*;
import android.content.pm.PackageManager;
import android.hardware.camera2.*;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.*;
import android.provider.*;
import android.support.v7.preference.PreferenceManager;
import android.view.*;
import android.view.animation.*;
import android.widget.ImageView;
import com.calrinia.activity.*;
import com.calrinia.customui.VerticalSeekBar;
import com.control.ios.ipanel.R;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** The control center panel as its owner shows it, acted on through its views. */
@RunWith(RobolectricTestRunner.class)
public class ControlCenterLayoutTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver cr = app.getContentResolver();
    private final AudioManager am = app.getSystemService(AudioManager.class);
    private ControlCenterLayout p;
    private int closed;

    private void open() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        p = new ControlCenterLayout(a, 2);
        // The callback only counts. A close of the panel shows up as an increment of closed.
        p.setOnBackKeyPressListener(() -> closed++);
        a.setContentView(p);
        // Idling lets work queued by attaching run before closed is reset, so none of it is
        // counted.
        idle(1);
        closed = 0;
    }

    private void idle(int s) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s)); }

    private View v(int id) { return p.findViewById(id); }

    private void click(int id) { v(id).performClick(); }

    private static MotionEvent ev(int action, float x, float y) { return MotionEvent.obtain(0, 0, action, x, y, 0); }

    /**
     * Holds the touch down through one second of idle time, past the long-press timeout, then
     * lifts it. Actions 0, 1 and 2 are DOWN, UP and MOVE.
     */
    private void press(int id) { v(id).dispatchTouchEvent(ev(0, 1, 1)); idle(1); v(id).dispatchTouchEvent(ev(1, 1, 1)); }

    // Drags the bar from its middle to the given progress.
    private void drag(int id, int progress) {
        View b = v(id);
        // Progress maps linearly from the bottom: 255 gives y 0 and 0 gives y h. For h = 510,
        // progress 130 gives y = 510 × 125 / 255 = 250.
        float h = b.getHeight(), y = h * (1 - progress / 255f);
        b.dispatchTouchEvent(ev(0, 1, h / 2));
        b.dispatchTouchEvent(ev(2, 1, y));
        b.dispatchTouchEvent(ev(1, 1, y));
    }

    /**
     * A down at y 2 and an up at y 300, with no move between, is the downward swipe.
     */
    private void swipeDown() { View m = v(R.id.main_layout_control); m.dispatchTouchEvent(ev(0, 2, 2)); m.dispatchTouchEvent(ev(1, 2, 300)); }

    private void back() { p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); }

    // x, y and alpha at the end of the main page's animation.
    private float[] end() {
        Animation an = v(R.id.main_layout_control).getAnimation();
        Transformation t = new Transformation();
        // Sampling at start time plus duration gives the final transform. Matrix entries 2 and 5
        // are the x and y translations.
        an.getTransformation(an.getStartTime() + an.getDuration(), t);
        float[] m = new float[9];
        t.getMatrix().getValues(m);
        return new float[]{m[2], m[5], t.getAlpha()};
    }

    /**
     * Compares icons by the resource id their drawable was created from.
     */
    private int icon(int id) { return shadowOf(((ImageView) v(id)).getDrawable()).getCreatedFromResId(); }

    private Intent started() { return shadowOf(app).getNextStartedActivity(); }

    private static SharedPreferences prefs() { return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()); }

    private boolean shown(int id) { return v(id).getVisibility() == VISIBLE; }

    /**
     * Grants CAMERA, declares the flash feature and adds camera 0 with a flash, so the flash
     * toggle can drive the torch.
     */
    private void flash() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(c).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", c);
    }

    @Test public void togglesChangeSystemState() {
        // Notification policy access lets the silent toggle change the ringer mode.
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationPolicyAccessGranted(true);
        flash();
        open();
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        boolean sync = ContentResolver.getMasterSyncAutomatically(), wifi = app.getSystemService(WifiManager.class).isWifiEnabled(), blue = bt.isEnabled();
        // One click on each toggle must flip sync, Wi-Fi and Bluetooth from their captured states,
        // set rotation to 1, silence the ringer and turn the torch on. None of these clicks closes
        // the panel.
        for (int id : new int[]{R.id.sync_action, R.id.wifi_action, R.id.bluetooth_action, R.id.action_rotate, R.id.action_silent, R.id.action_flash}) click(id);
        assertNotEquals(sync, ContentResolver.getMasterSyncAutomatically());
        assertNotEquals(wifi, app.getSystemService(WifiManager.class).isWifiEnabled());
        assertNotEquals(blue, bt.isEnabled());
        assertEquals(1, Settings.System.getInt(cr, Settings.System.ACCELEROMETER_ROTATION, 0));
        assertEquals(AudioManager.RINGER_MODE_SILENT, am.getRingerMode());
        click(R.id.action_silent);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, am.getRingerMode());
        assertTrue(shadowOf(app.getSystemService(CameraManager.class)).getTorchMode("0"));
        assertEquals(0, closed);
        // Airplane mode opens its settings screen rather than toggling, and that launch closes the
        // panel.
        click(R.id.airplane_action);
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, started().getAction());
        assertEquals(1, closed);
    }

    @Test public void missingAccessIsRequested() {
        // WRITE_SETTINGS set to MODE_ERRORED, with no camera grant and no policy access, makes
        // each control ask for access instead of acting.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        open();
        assertEquals(0, closed);
        assertNull(started());
        int brightness = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS, 128);
        String perm = RequestPermissionActivity.class.getName();
        // Each case gives the view, the expected component class (null for a bare settings action)
        // and the expected action. Each request closes the panel once, giving 4, while rotation,
        // brightness and ringer stay as they were.
        Object[][] cases = {{R.id.action_rotate, perm, "EXTRA_SETTINGS_PERMISSION"}, {R.id.action_flash, perm, "EXTRA_CAMERA_PERMISSION"},
                {R.id.action_silent, null, "android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS"}, {R.id.seekbar_brightness, perm, "EXTRA_SETTINGS_PERMISSION"}};
        for (Object[] c : cases) {
            int id = (Integer) c[0];
            // Brightness asks for access on the first touch, so a single down event is enough.
            if (id == R.id.seekbar_brightness) v(id).dispatchTouchEvent(ev(0, 1, 1)); else click(id);
            Intent i = started();
            assertEquals(c[1], i.getComponent() == null ? null : i.getComponent().getClassName());
            assertEquals(c[2], i.getAction());
        }
        assertEquals(4, closed);
        assertEquals(0, Settings.System.getInt(cr, Settings.System.ACCELEROMETER_ROTATION, 0));
        assertEquals(brightness, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS, 128));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, am.getRingerMode());
    }

    @Test public void barsSetValuesAndIcons() {
        // Automatic mode is stored first, so the later check shows that dragging switches it to
        // manual (0).
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, 1);
        open();
        // The four icons change at the values used here: 59 still shows the lowest icon and 60 the
        // next one.
        int[] b = {59, 60, 130, 180}, bIcon = {R.drawable.ic_brightness_0, R.drawable.ic_brightness_1, R.drawable.ic_brightness_2, R.drawable.ic_brightness};
        for (int i = 0; i < b.length; i++) {
            drag(R.id.seekbar_brightness, b[i]);
            assertEquals(b[i], Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS, -1));
            assertEquals(bIcon[i], icon(R.id.icon_brightness));
        }
        assertEquals(0, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, 1));
        // The expected volumes fit bar value × 15 / 255 rounded down, e.g. 130 × 15 / 255 = 7.6 →
        // 7. Both 19 and 20 give volume 1 but different icons, so the icon follows the bar value,
        // not the volume.
        int[] s = {19, 20, 60, 130, 180, 255}, vol = {1, 1, 3, 7, 10, 15};
        int[] sIcon = {R.drawable.ic_volume_mute, R.drawable.ic_volume_0, R.drawable.ic_volume_1, R.drawable.ic_volume_2, R.drawable.ic_volume, R.drawable.ic_volume};
        for (int i = 0; i < s.length; i++) {
            drag(R.id.seekbar_volume, s[i]);
            assertEquals(vol[i], am.getStreamVolume(AudioManager.STREAM_MUSIC));
            assertEquals(sIcon[i], icon(R.id.icon_volume));
        }
        // turned while away from the screen: the rebuilt bars show the current values
        ViewGroup root = (ViewGroup) p.getParent();
        root.removeView(p);
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, 200);
        // Switching to landscape while detached makes reattaching rebuild the bars. Brightness
        // then shows the 200 written meanwhile, and volume shows 255.
        RuntimeEnvironment.setQualifiers("+land");
        root.addView(p);
        assertEquals(200, ((VerticalSeekBar) v(R.id.seekbar_brightness)).getProgress());
        assertEquals(255, ((VerticalSeekBar) v(R.id.seekbar_volume)).getProgress());
    }

    @Test public void longPressesOpenPanelsAndTapOutsideReturns() {
        flash();
        // The expanded music layout is turned on, but expanding still needs notification listener
        // access.
        prefs().edit().putBoolean("music_layout_expand", true).commit();
        open();
        // no notification access: the music tile does not expand
        press(R.id.music_control_panel);
        assertTrue(shown(R.id.main_layout_control));
        // BACK on an expanded panel closes at once
        press(R.id.seekbar_volume);
        back();
        assertEquals(1, closed);
        assertFalse(shown(R.id.layout_sound_mode_expanded));
        // Listing the app's listener service in enabled_notification_listeners grants that access,
        // and open rebuilds the panel so it sees it.
        Settings.Secure.putString(cr, "enabled_notification_listeners", app.getPackageName() + "/com.calrinia.service.MusicNotificationListener");
        open();
        int[][] cases = {{R.id.seekbar_brightness, R.id.layout_brightness_expanded}, {R.id.seekbar_volume, R.id.layout_sound_mode_expanded},
                {R.id.action_flash, R.id.layout_flash_expanded}, {R.id.music_control_panel, R.id.music_layout_expanded_on_view_stub}};
        for (int[] c : cases) {
            press(c[0]);
            assertTrue(shown(c[1]));
            assertFalse(shown(R.id.main_layout_control));
            // A click on the panel itself, outside the tiles, returns to the main page without
            // closing.
            p.performClick();
            assertFalse(shown(c[1]));
            assertTrue(shown(R.id.main_layout_control));
        }
        assertEquals(0, closed);
    }

    @Test public void timeoutIsWritten() {
        open();
        click(R.id.action_time_out);
        assertTrue(shown(R.id.layout_timeout_expanded));
        assertFalse(shown(R.id.main_layout_control));
        ((ViewGroup) v(R.id.screen_timeout_layout)).getChildAt(2).performClick();
        assertEquals(60000, Settings.System.getInt(cr, Settings.System.SCREEN_OFF_TIMEOUT, 0));
        assertFalse(shown(R.id.layout_timeout_expanded));
        assertTrue(shown(R.id.main_layout_control));
    }

    @Test public void shortcutsLaunchAppsAndChoosers() {
        ComponentName clock = new ComponentName("x.clock", "x.clock.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(clock);
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(clock, f);
        // The clock entry names a package with a launcher activity. The calculator entry names one
        // with none, so its click falls back to an intent whose selector has the calculator
        // category.
        prefs().edit().putString("clock_app", "{\"app\":\"C\",\"package\":\"x.clock\"}").putString("calculator_app", "{\"app\":\"N\",\"package\":\"x.gone\"}").commit();
        open();
        click(R.id.action_clock);
        assertEquals(clock, started().getComponent());
        click(R.id.action_calculator);
        assertTrue(started().getSelector().hasCategory(Intent.CATEGORY_APP_CALCULATOR));
        click(R.id.action_camera);
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, started().getAction());
        // Each of the three launches closes the panel once.
        assertEquals(3, closed);
        int[] ids = {R.id.action_clock, R.id.action_calculator, R.id.action_camera};
        Class[] screens = {ChooseClockSettings.class, ChooseCalculatorSettings.class, ChooseCameraSettings.class};
        for (int i = 0; i < 3; i++) {
            // A long press opens that shortcut's chooser screen and also closes the panel,
            // bringing the count to 6.
            press(ids[i]);
            assertEquals(screens[i].getName(), started().getComponent().getClassName());
        }
        assertEquals(6, closed);
        // checkActivities(true) makes a launch with no matching activity fail. The camera click
        // then shows the not-found toast and leaves the panel open.
        shadowOf(app).checkActivities(true);
        click(R.id.action_camera);
        assertEquals(app.getString(R.string.application_not_found), ShadowToast.getTextOfLatestToast());
        assertEquals(6, closed);
    }

    @Test public void musicButtonsSendKeys() {
        open();
        View tile = v(R.id.music_control_panel);
        int[] ids = {R.id.music_previous, R.id.music_play_pause, R.id.music_next}, keys = {KeyEvent.KEYCODE_MEDIA_PREVIOUS, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_MEDIA_NEXT};
        for (int id : ids) tile.findViewById(id).performClick();
        // Each button sends a key down then a key up, so event i has key code keys[i / 2] and
        // action i % 2, where 0 is down and 1 is up.
        List<KeyEvent> sent = shadowOf(am).getDispatchedMediaKeyEvents();
        assertEquals(6, sent.size());
        for (int i = 0; i < 6; i++) {
            assertEquals(keys[i / 2], sent.get(i).getKeyCode());
            assertEquals(i % 2, sent.get(i).getAction());
        }
    }

    @Test public void backSwipeAndIdleClose() {
        open();
        // the screen turning off closes the panel, and only while it is on the screen
        int receivers = shadowOf(app).getRegisteredReceivers().size();
        ViewGroup root = (ViewGroup) p.getParent();
        root.removeView(p);
        assertEquals(receivers - 1, shadowOf(app).getRegisteredReceivers().size());
        root.addView(p);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(1);
        assertEquals(1, closed);
        open();
        // BACK only starts the closing animation. The callback runs after it, and the main page
        // ends moved downward (y > 0).
        back();
        assertEquals(0, closed);
        idle(1);
        assertEquals(1, closed);
        assertTrue(end()[1] > 0);
        open();
        swipeDown();
        idle(1);
        assertEquals(1, closed);
        assertTrue(end()[1] > 0);
        open();
        // 50 s of idling, a click, then 50 s more leave the panel open, and 11 s further close it.
        // The click restarts an idle timer that lasts more than 50 s and at most 61 s.
        idle(50);
        click(R.id.sync_action);
        idle(50);
        assertEquals(0, closed);
        idle(11);
        assertEquals(1, closed);
    }

    @Test public void positionPicksCloseAnimation() {
        open();
        // The position is read when closing: 0 slides left (x < 0), 1 slides right, and 3 fades to
        // alpha 0. The same panel closes four times in total without a new open.
        prefs().edit().putInt("position", 0).commit();
        back();
        idle(1);
        assertTrue(end()[0] < 0);
        prefs().edit().putInt("position", 1).commit();
        back();
        idle(1);
        assertTrue(end()[0] > 0);
        prefs().edit().putInt("position", 3).commit();
        back();
        idle(1);
        assertEquals(0, end()[2], 0);
        // a swipe picks its own animation, not the setting's
        swipeDown();
        idle(1);
        assertTrue(end()[1] > 0);
        assertEquals(4, closed);
    }
}
