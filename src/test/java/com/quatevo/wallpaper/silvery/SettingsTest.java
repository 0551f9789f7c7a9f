/*
 * Checks the settings screen under Robolectric. It covers every preference and the ad banner, the
 * night text following the background choice, and the seek bar, volume and time picker preferences
 * persisting what is picked. It also covers a single-string value dependency and the promo text
 * fetched from a local PromoServer with a kept copy as fallback. Starting values are committed to
 * the default SharedPreferences before an activity is set up. Background fetches are held and run
 * by fetch(), so each promo step happens in a known order.
 */
package com.quatevo.wallpaper.silvery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.quatevo.leengl.preferences.SeekBarPreference;
import com.quatevo.leengl.preferences.TextInfoPreference;
import com.quatevo.leengl.preferences.TimePickerPreference;
import com.quatevo.leengl.preferences.VolumeControlPreference;
import com.quatevo.promo.PromoServer;
import com.quatevo.wallpaper.silvery.lite.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void settingsOpenWithEveryPreferenceAndTheBannerShowsWhenItsAdArrives() {
        // setupActivity takes the activity through create, start and resume, so the ad load begun
        // in onCreate has already ended by the visibility check.
        SilverySettings settings = Robolectric.setupActivity(SilverySettings.class);
        for (String key : new String[] {"virt_screens", "limit_fps", "fps", "show_direct_button", "button_position",
                "h_adjustment", "v_adjustment", "background", "eye", "locket", "night_info", "promo"})
            assertNotNull(key, settings.findPreference(key));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ad).getVisibility());
    }

    @Test
    public void nightTextIsEnabledOnlyWhileTheBackgroundIsNight() {
        // Committed before the activity exists, so the screen opens with night chosen.
        prefs.edit().putString("background", "night").commit();
        SilverySettings settings = Robolectric.setupActivity(SilverySettings.class);
        Preference info = settings.findPreference("night_info");
        assertTrue(info.isEnabled());
        assertEquals(settings.getString(R.string.night_info),
                ((TextView) info.getView(null, settings.getListView())).getText().toString());
        ((ListPreference) settings.findPreference("background")).setValue("day");
        assertFalse(info.isEnabled());
        settings.finish();
        // A new screen reads the stored day and starts with the text disabled.
        assertFalse(Robolectric.setupActivity(SilverySettings.class).findPreference("night_info").isEnabled());
    }

    @Test
    public void seekBarDragPersistsMinimumPlusProgressAndShowsIt() {
        SilverySettings settings = Robolectric.setupActivity(SilverySettings.class);
        SeekBarPreference adjustment = (SeekBarPreference) settings.findPreference("h_adjustment");
        // The view is built first, so the progress change has a value text to update.
        ViewGroup view = (ViewGroup) adjustment.getView(null, settings.getListView());
        // Progress 25 is stored as 5, which is the preference's minimum of -20 plus 25.
        adjustment.onProgressChanged(null, 25, true);
        assertEquals(5, prefs.getInt("h_adjustment", 0));
        assertEquals("5", ((TextView) view.getChildAt(1)).getText().toString());
    }

    @Test
    public void volumeControlMovesTheMusicStreamVolume() {
        SilverySettings settings = Robolectric.setupActivity(SilverySettings.class);
        // Built in code and added to the screen, so it is bound to the activity's preference
        // manager before it is used.
        VolumeControlPreference volume = new VolumeControlPreference(settings);
        volume.setKey("volume");
        volume.setDefaultValue(0);
        settings.getPreferenceScreen().addPreference(volume);
        volume.getView(null, settings.getListView());
        volume.onProgressChanged(null, 5, true);
        assertEquals(5, ((AudioManager) settings.getSystemService(AudioManager.class)).getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void timePickerOkPersistsTheTimeAndShowsIt() {
        // A stored 07:30 must open the picker at hour 7.
        prefs.edit().putString("wake_time", "07:30").commit();
        SilverySettings settings = Robolectric.setupActivity(SilverySettings.class);
        TimePickerPreference time = new TimePickerPreference(settings);
        time.setKey("wake_time");
        settings.getPreferenceScreen().addPreference(time);
        time.performClick(settings.getPreferenceScreen());
        AlertDialog dialog = (AlertDialog) time.getDialog();
        TimePicker picker = findPicker(dialog.getWindow().getDecorView());
        assertEquals(7, picker.getHour());
        picker.setHour(9);
        picker.setMinute(5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the button click posted to the main thread before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("09:05", prefs.getString("wake_time", null));
        // The summary follows the device's 12- or 24-hour setting: 9:05 AM with no leading zero,
        // or 09:05 with one.
        assertEquals(DateFormat.is24HourFormat(settings) ? "09:05" : "9:05 AM", time.getSummary());
    }

    @Test
    public void aDependencyGivenAsOneStringIsThatOneValue() {
        // The attribute holds one plain string rather than an array resource.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.radioGroupValueDependency, "night").build();
        CharSequence[] night = {"night"};
        assertArrayEquals(night, new TimePickerPreference(RuntimeEnvironment.getApplication(), attrs).getValueDependencies());
        assertArrayEquals(night, new TextInfoPreference(RuntimeEnvironment.getApplication(), attrs).getValueDependencies());
    }

    /**
     * Searches the dialog's views depth first for the first TimePicker, and returns null if there
     * is none.
     */
    private static TimePicker findPicker(View view) {
        if (view instanceof TimePicker)
            return (TimePicker) view;
        // The type check in the loop condition makes a view that is not a group end the search at
        // once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TimePicker picker = findPicker(((ViewGroup) view).getChildAt(i));
            if (picker != null)
                return picker;
        }
        return null;
    }

    @Test
    public void promoShowsWhatTheServerServesThenTheKeptCopyAndSurvivesAStoppedServer() throws Exception {
        // Fetches wait here until fetch() runs them.
        ShadowPausedAsyncTask.overrideExecutor(fetches::add);
        Path promo = Files.createTempFile("promo", ".txt");
        Files.write(promo, "First promo".getBytes(StandardCharsets.UTF_8));
        // The server listens on the port of the app's own promo URL, so the preference's fetch
        // reaches it.
        URL address = new URL(RuntimeEnvironment.getApplication().getString(R.string.promo_server_url));
        HttpServer server = PromoServer.start(promo, address.getPort());
        try {
            Preference first = Robolectric.setupActivity(SilverySettings.class).findPreference("promo");
            // Nothing has been fetched or kept yet, so the summary starts null.
            assertNull(first.getSummary());
            fetch();
            assertEquals("First promo", first.getSummary());

            Files.write(promo, "Second promo".getBytes(StandardCharsets.UTF_8));
            Preference second = Robolectric.setupActivity(SilverySettings.class).findPreference("promo");
            assertEquals("the kept copy shows before the fetch ends", "First promo", second.getSummary());
            fetch();
            assertEquals("Second promo", second.getSummary());
        } finally {
            // A delay of 0 stops the server without waiting for open exchanges.
            server.stop(0);
        }
        // With the server stopped the fetch cannot connect, and the summary asserted is the first
        // text.
        Preference third = Robolectric.setupActivity(SilverySettings.class).findPreference("promo");
        fetch();
        assertEquals("First promo", third.getSummary());
    }

    /**
     * Filled by the executor set in the promo method. It is declared after its use, but field
     * initializers run before any test method.
     */
    private final List<Runnable> fetches = new ArrayList<Runnable>();

    /**
     * Runs each held task here on the test thread, then idles the main looper so that the results
     * posted there reach the preference.
     */
    private void fetch() {
        for (Runnable fetch : fetches)
            fetch.run();
        // Cleared so that a later call never runs a finished task twice.
        fetches.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
