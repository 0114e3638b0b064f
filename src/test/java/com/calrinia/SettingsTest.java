/*
 * Robolectric tests that build the app's activities, act on their preferences, dialogs and views,
 * and check which activities start and what lands in the default SharedPreferences. start builds
 * an activity and keeps it in a. pref, click and opened search that activity's fragments, so each
 * helper acts on whichever activity was started last.
 */
package com.calrinia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.content.pm.*;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.*;
import android.support.v7.preference.*;
import android.widget.*;
import com.calrinia.activity.*;
import com.calrinia.intro.SplashActivity;
import com.control.ios.ipanel.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/** The settings screens as the launcher and the music screen host them, and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private AppCompatActivity a;

    /**
     * Overlay drawing is granted first because without it the launcher opens the
     * overlay-permission settings instead, as ControlCenterServiceTest shows, and that intent
     * would be read as the next started activity.
     */
    private void start(Class<? extends Activity> c) { ShadowSettings.setCanDrawOverlays(true); a = (AppCompatActivity) Robolectric.buildActivity(c).setup().get(); }

    private Preference pref(String key) {
        Preference p = null;
        // Every hosted fragment is cast to PreferenceFragmentCompat. The first fragment that finds
        // the key wins, and null comes back if none does.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (p == null) p = ((PreferenceFragmentCompat) f).findPreference(key);
        return p;
    }

    /**
     * getNextStartedActivity consumes the recorded intent, so each click's intent is read once. It
     * is null when the click started nothing.
     */
    private Intent click(String key) { pref(key).performClick(); return shadowOf(a).getNextStartedActivity(); }

    private String opened(String key) { return click(key).getComponent().getClassName(); }

    private static SharedPreferences prefs() { return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()); }

    /**
     * Idling the main looper runs the work queued by the button's handler before the caller
     * asserts on its effects.
     */
    private static void tap(int button) { ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick(); shadowOf(Looper.getMainLooper()).idle(); }

    @Test public void preferencesOpenTheirScreens() {
        start(SplashActivity.class);
        for (String k : new String[]{"preference_size", "preference_color", "preference_position"}) assertEquals(HandleSettingsActivity.class.getName(), opened(k));
        assertEquals(FavoriteApplicationActivity.class.getName(), opened("preference_favorite"));
        assertEquals(MusicControlActivity.class.getName(), opened("preference_music_control"));
        // The rate and developer entries start intents carrying market URIs rather than
        // components, so their data strings are compared.
        assertEquals("market://details?id=com.control.ios.ipanel", click("rate").getDataString());
        assertEquals("market://dev?id=Example Developer", click("app").getDataString());
        // Starting MusicControlActivity replaces a, so later pref lookups search that activity's
        // fragments.
        start(MusicControlActivity.class);
        assertEquals(MusicPlayerSettings.class.getName(), opened("choose_music_player"));
    }

    @Test public void assistiveTouchDownloadsOrLaunches() {
        start(SplashActivity.class);
        // With the assistive-touch package absent, the click starts nothing and shows a dialog.
        // Once the package is installed, the same click launches its MainActivity component.
        assertNull(click("preference_assistive_touch"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        PackageInfo p = new PackageInfo();
        p.packageName = "com.calrinia.assistivetouch";
        p.versionCode = 23;
        shadowOf(a.getPackageManager()).installPackage(p);
        assertEquals(new ComponentName(p.packageName, p.packageName + ".MainActivity"), click("preference_assistive_touch").getComponent());
    }

    @Test public void musicSummaryIsTheChosenPlayer() {
        // The stored player is JSON with app and package fields, and the summary shows the app
        // field.
        prefs().edit().putString("music_player", "{\"app\":\"Player\",\"package\":\"p\"}").commit();
        start(MusicControlActivity.class);
        assertEquals("Player", pref("choose_music_player").getSummary().toString());
    }

    @Test public void expandedMusicNeedsNotificationAccess() {
        start(MusicControlActivity.class);
        SwitchPreferenceCompat s = (SwitchPreferenceCompat) pref("music_layout_expand");
        s.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Declining the dialog leaves the switch off. After the app is listed in
        // enabled_notification_listeners, the same click checks it.
        tap(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(s.isChecked());
        Settings.Secure.putString(a.getContentResolver(), "enabled_notification_listeners", "com.control.ios.ipanel/.L");
        s.performClick();
        assertTrue(s.isChecked());
    }

    @Test public void blurAsksForScreenCapture() {
        start(SplashActivity.class);
        ListPreference bg = (ListPreference) pref("preference_background");
        // Picking background value 3 raises a dialog. The negative button stores 2 instead, and
        // the positive button starts ProjectionActivity.
        bg.setValue("3");
        tap(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("2", prefs().getString("preference_background", null));
        bg.setValue("3");
        tap(DialogInterface.BUTTON_POSITIVE);
        assertEquals(ProjectionActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test public void notificationChangeShowsSnackbar() {
        start(SplashActivity.class);
        pref("show_notification").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The snackbar's text is found through the support library's snackbar_text id in the
        // activity.
        assertEquals(a.getString(R.string.notification_setting_changed), ((TextView) a.findViewById(R.id.snackbar_text)).getText().toString());
    }

    @Test public void languageChangeRestartsInFrench() {
        start(SplashActivity.class);
        ((ListPreference) pref("changeLanguage")).setValue("fr");
        // Picking fr finishes the activity and starts SplashActivity again, and the rebuilt screen
        // shows the size preference's French title.
        assertTrue(a.isFinishing());
        assertEquals(SplashActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        start(SplashActivity.class);
        assertEquals("Taille de la poignée", pref("preference_size").getTitle().toString());
    }

    @Test public void handleSettingsShowAndSaveValues() {
        // Storing position 0 first makes the first radio button start checked.
        prefs().edit().putInt("position", 0).commit();
        start(HandleSettingsActivity.class);
        RadioGroup position = a.findViewById(R.id.position), color = a.findViewById(R.id.handle_color);
        assertTrue(((RadioButton) position.getChildAt(0)).isChecked());
        // Clicking the second child of each group saves index 1 for position and 0xFF2196F3 for
        // color. Progress 40 is saved as 50, so the stored size is not the raw progress.
        position.getChildAt(1).performClick();
        color.getChildAt(1).performClick();
        ((SeekBar) a.findViewById(R.id.handle_size)).setProgress(40);
        assertEquals(1, prefs().getInt("position", -1));
        assertEquals(0xFF2196F3, prefs().getInt("handle_color", 0));
        assertEquals(50, prefs().getInt("handle_size", 0));
    }

    @Test public void choosersSaveTheTappedApp() {
        ResolveInfo r = new ResolveInfo();
        r.nonLocalizedLabel = "Xapp";
        r.activityInfo = new ActivityInfo();
        r.activityInfo.packageName = "x.y";
        r.activityInfo.name = "x.y.Main";
        // A single launcher activity labelled Xapp is registered, so every chooser list has it to
        // tap.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), r);
        Class[] screens = {MusicPlayerSettings.class, ChooseClockSettings.class, ChooseCalculatorSettings.class, ChooseCameraSettings.class, FavoriteApplicationActivity.class};
        String[] keys = {"music_player", "clock_app", "calculator_app", "camera_app", "favorite_3"};
        for (int i = 0; i < keys.length; i++) {
            start(screens[i]);
            // The favourite screen (index 4) needs its third slot picked before the list is
            // tapped. The other screens save straight from the list.
            if (i == 4) a.findViewById(R.id.favorite_3).performClick();
            shadowOf((ListView) a.findViewById(R.id.app_list)).clickFirstItemContainingText("Xapp");
            // Each chooser saves the tapped app as JSON of label and package under its own key and
            // then finishes.
            assertEquals("{\"app\":\"Xapp\",\"package\":\"x.y\"}", prefs().getString(keys[i], null));
            assertTrue(a.isFinishing());
        }
    }

    @Test public void projectionKeepsGrantOrFallsBackToDark() {
        Intent data = new Intent();
        start(ProjectionActivity.class);
        // Answers the capture request the activity started for a result. RESULT_OK keeps the exact
        // data intent in the static grantedData.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
        assertSame(data, ProjectionActivity.grantedData);
        // With background 3 stored, a cancelled request rewrites it to 2 and finishes the
        // activity.
        prefs().edit().putString("preference_background", "3").commit();
        start(ProjectionActivity.class);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("2", prefs().getString("preference_background", null));
        assertTrue(a.isFinishing());
    }
}
