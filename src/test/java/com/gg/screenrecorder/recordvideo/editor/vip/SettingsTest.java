/*
 * Tests of the settings screen and its preference fragment. open() builds and resumes the
 * activity, lets the fragment attach and returns it. choose() repeats what a list tap does. The
 * tests then check entry summaries, the stored values, the whole-second delay copies, summaries
 * restored on reopening, and the floating-tool switches shared with the main screen.
 */
package com.gg.screenrecorder.recordvideo.editor.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.AppControllerDGA;
import app.DataDGSavingPrefs;
import host.Host;

public class SettingsTest extends AppTest {

    private SettingsDGActivity.MainPreferenceFragment open(ActivityController<SettingsDGActivity> controller) {
        // setup() runs create, start and resume. The 100 ms advance lets the fragment transaction
        // finish before the fragment is looked up in its container.
        controller.setup();
        Host.runFor(java.time.Duration.ofMillis(100));
        return (SettingsDGActivity.MainPreferenceFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    /** What a tap on a list entry does: the change listener, then the preference stores it. */
    private void choose(ListPreference preference, String value) {
        // callChangeListener returns false when the listener rejects the value, and then nothing
        // is stored. For example, choosing "3" for resolution shows "1280 x 720" and stores the
        // string "3".
        if (preference.callChangeListener(value)) preference.setValue(value);
    }

    @Test
    public void aListChoiceShowsItsEntryAndIsStored() {
        SettingsDGActivity.MainPreferenceFragment settings = open(Robolectric.buildActivity(SettingsDGActivity.class));
        choose(settings.key_video_resolution, "3");
        assertEquals("1280 x 720", settings.key_video_resolution.getSummary().toString());
        assertEquals("3", PreferenceManager.getDefaultSharedPreferences(app).getString("key_video_resolution", null));
        // Audio source "2" shows the entry "Microphone".
        choose(settings.key_audio_source, "2");
        assertEquals("Microphone", settings.key_audio_source.getSummary().toString());
    }

    @Test
    public void delaysAreAlsoStoredAsWholeSecondsForTheService() {
        SettingsDGActivity.MainPreferenceFragment settings = open(Robolectric.buildActivity(SettingsDGActivity.class));
        // A delay choice is kept twice: as the list's string and as an int under the same key in
        // DataDGSavingPrefs. "5" gives "5 seconds" and 5. "0" gives "No delay" and 0.
        choose(settings.delayScreensRecordingTimer, "5");
        assertEquals("5 seconds", settings.delayScreensRecordingTimer.getSummary().toString());
        assertEquals(5, new DataDGSavingPrefs().getIntPrefValue(app, "delayScreensRecordingTimer"));
        choose(settings.delayScreenshotCaptureTimer, "0");
        assertEquals("No delay", settings.delayScreenshotCaptureTimer.getSummary().toString());
        assertEquals(0, new DataDGSavingPrefs().getIntPrefValue(app, "delayScreenshotCaptureTimer"));
    }

    @Test
    public void reopeningRestoresEverySummary() {
        SettingsDGActivity.MainPreferenceFragment settings = open(Robolectric.buildActivity(SettingsDGActivity.class));
        choose(settings.key_video_encoder, "1");
        choose(settings.key_video_fps, "3");
        choose(settings.key_video_bitrate, "8");
        choose(settings.key_output_format, "3");
        choose(settings.delayScreenshotCaptureTimer, "10");
        // The first activity is finished and a fresh one reads the stored values back. Encoder "1"
        // shows H264, fps "3" shows 30 FPS, bitrate "8" shows 1 Mbps and format "3" shows WEBM.
        settings.getActivity().finish();
        SettingsDGActivity.MainPreferenceFragment reopened = open(Robolectric.buildActivity(SettingsDGActivity.class));
        assertEquals("H264", reopened.key_video_encoder.getSummary().toString());
        assertEquals("30 FPS", reopened.key_video_fps.getSummary().toString());
        assertEquals("1 Mbps", reopened.key_video_bitrate.getSummary().toString());
        assertEquals("WEBM", reopened.key_output_format.getSummary().toString());
        assertEquals("10 seconds", reopened.delayScreenshotCaptureTimer.getSummary().toString());
    }

    @Test
    public void floatingToolSwitchesFollowTheMainScreenAndBack() {
        // The main screen stays alive while settings is open. Unchecking the camera preference
        // clears the stored flag and the main switch within 100 ms. Clicking the main switch
        // checks the preference again.
        MainDGDGActivity main = mainScreen();
        SettingsDGActivity.MainPreferenceFragment settings = open(Robolectric.buildActivity(SettingsDGActivity.class));
        SwitchPreference camera = settings.findPreference("shouldShowOverlayCameraController");
        assertTrue(camera.isChecked());
        camera.performClick();
        Host.runFor(java.time.Duration.ofMillis(100));
        assertFalse(new DataDGSavingPrefs().getBooleanPrefValue(app, "shouldShowOverlayCameraController"));
        assertFalse(main.switchCameraTools.isChecked());
        main.switchCameraTools.performClick();
        Host.runFor(java.time.Duration.ofMillis(100));
        assertTrue(camera.isChecked());
    }

    @Test
    public void bannerUnlessPurchasedAndBackCloses() {
        ActivityController<SettingsDGActivity> controller = Robolectric.buildActivity(SettingsDGActivity.class);
        open(controller);
        // The banner shows by default. setAdsVisibility reads the purchase flag again and hides
        // the banner once it is set. backPressed accepts a null view and finishes the activity.
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.adView).getVisibility());
        AppControllerDGA.setIsInAppPurchased(true);
        controller.get().setAdsVisibility();
        assertEquals(View.GONE, controller.get().findViewById(R.id.adView).getVisibility());
        controller.get().backPressed(null);
        assertTrue(controller.get().isFinishing());
    }
}
