/*
 * Robolectric tests of the Options screen: its four bars and two labels show stored or default
 * values, moving a bar updates the statics and labels at once while only the save button writes
 * preferences, the defaults button restores and stores the defaults, an interstitial ad is shown
 * on every second save, and the manifest lists LwpService as a wallpaper with Options as its
 * settings. shown and stored each flatten the screen or the preferences into one string so each
 * state is checked with a single comparison.
 */
package com.alex.wintertreefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.service.wallpaper.WallpaperService;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("mysettings", 0);
    /**
     * The bar order follows Spectr, Speed, Wave, Segment.
     */
    private final int[] bars = {R.id.seekBar1, R.id.seekBar2, R.id.seekBar4, R.id.seekBar5};

    private static Options open() {
        return Robolectric.buildActivity(Options.class).setup().get();
    }

    /** The labels, the bars and the static values, as the screen holds them. */
    private String shown(Options o) {
        String s = ((TextView) o.findViewById(R.id.textView1)).getText() + "/" + ((TextView) o.findViewById(R.id.textView4)).getText();
        for (int id : bars) s += " " + ((SeekBar) o.findViewById(id)).getProgress();
        // Label texts, then bar positions, then " = " and the statics, so the screen and the
        // statics can be checked against each other.
        return s + " = " + Options.Spectr + " " + Options.Speed + " " + Options.Wave + " " + Options.Segment;
    }

    private String stored() {
        // -1 marks a key that was never written.
        return prefs.getInt("spectr", -1) + " " + prefs.getInt("speed", -1) + " " + prefs.getInt("wave", -1) + " " + prefs.getInt("segment", -1);
    }

    @Test
    public void opensWithDefaultsOrStoredValuesAndRequestsAnAd() {
        Options o = open();
        // Labels show the index plus one: Spectr 0 reads "Color 1" and Wave 1 reads "Tree 2".
        assertEquals("Color 1/Tree 2 0 13 1 40 = 0 13 1 40", shown(o));
        assertTrue(o.mInterstitialAd.isLoaded());

        prefs.edit().putInt("spectr", 3).putInt("speed", 0).putInt("wave", 2).putInt("segment", 7).commit();
        assertEquals("Color 4/Tree 3 3 0 2 7 = 3 0 2 7", shown(open()));
    }

    @Test
    public void movingBarsChangesValuesAndLabelsBeforeSave() {
        Options o = open();
        for (int id : bars) {
            SeekBar bar = o.findViewById(id);
            // Tracking calls wrap each setProgress as a finger drag would.
            o.onStartTrackingTouch(bar);
            bar.setProgress(2);
            o.onStopTrackingTouch(bar);
        }
        assertEquals("Color 3/Tree 3 2 2 2 2 = 2 2 2 2", shown(o));
        // Moving bars alone must write nothing to the preferences.
        assertEquals("-1 -1 -1 -1", stored());
    }

    @Test
    public void saveStoresValuesAndDefaultsRestoreThem() {
        Options o = open();
        ((SeekBar) o.findViewById(R.id.seekBar1)).setProgress(4);
        ((SeekBar) o.findViewById(R.id.seekBar5)).setProgress(0);
        o.findViewById(R.id.button1).performClick();
        assertTrue(o.isFinishing());
        // Only the two changed bars differ from the defaults, giving 4 13 1 0.
        assertEquals("4 13 1 0", stored());

        o = open();
        o.findViewById(R.id.button2).performClick();
        assertTrue(o.isFinishing());
        // The defaults button must reset the statics as well as the stored values before
        // finishing.
        assertTrue(shown(o).endsWith("= 0 13 1 40"));
        assertEquals("0 13 1 40", stored());
    }

    @Test
    public void everySecondClickShowsAnAdAndRequestsTheNext() {
        // clicks is static and counts saves across screens, so it is reset first; click / 2 then
        // expects 0, 1 and 1 logged ads after the first, second and third saves.
        LwpService.clicks = 0;
        for (int click = 1; click <= 3; click++) {
            Options o = open();
            o.findViewById(R.id.button1).performClick();
            assertEquals(click / 2, ShadowLog.getLogsForTag("InterstitialAd").size());
            // After every save a loaded ad must be ready, either the unused one or a new one
            // requested after the shown one closed.
            assertTrue(o.mInterstitialAd.isLoaded());
        }
    }

    @Test
    public void pickerFindsTheWallpaperWithOptionsAsItsSettings() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        // The first service answering the wallpaper intent, with its meta-data, is what the system
        // picker would list.
        ResolveInfo info = c.getPackageManager().queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA).get(0);
        assertEquals(LwpService.class.getName(), info.serviceInfo.name);
        assertEquals(Options.class.getName(), new WallpaperInfo(c, info).getSettingsActivity());
    }
}
