/*
 * Tests of the launch path: splash, then ad screen, then main screen, and the redirect to the
 * permissions screen when overlay permission is missing. Host.startNextActivity builds the
 * activity that was last asked for, so each step is checked as the next screen actually comes up.
 */
package com.gg.screenrecorder.recordvideo.editor.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.AppControllerDGA;
import app.DataDGSavingPrefs;
import host.Host;

public class StartTest extends AppTest {

    @Test
    public void launcherGoesThroughTheAdScreenToTheMainScreen() {
        Host.grantOverlayAndNotifications();
        assertTrue(app instanceof AppControllerDGA);
        // The splash shows its loading text and has already raised the launch counter to 1.
        SplashDGAScreen splash = Robolectric.buildActivity(SplashDGAScreen.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.tvLoadingAd).getVisibility());
        assertEquals(1, new DataDGSavingPrefs().getIntPrefValue(app, "ratingDialogFirstTimeCounter"));
        // Two seconds in, the splash starts the ad screen. Six seconds later the ad screen starts
        // the main screen and finishes itself.
        Host.runFor(Duration.ofSeconds(2));
        Activity ad = Host.startNextActivity().get();
        assertTrue(ad instanceof AdScreenActivity);
        Host.runFor(Duration.ofSeconds(6));
        assertTrue(Host.startNextActivity().get() instanceof MainDGDGActivity);
        assertTrue(ad.isFinishing());
    }

    @Test
    public void theSplashMovesOnOnlyWhileTheUserIsOnIt() {
        Host.grantOverlayAndNotifications();
        ActivityController<SplashDGAScreen> splash = Robolectric.buildActivity(SplashDGAScreen.class).setup();
        // The splash is paused before its timer fires, and nothing starts while it is paused.
        // After resuming, exactly one ad screen starts and nothing else is queued.
        splash.pause();
        Host.runFor(Duration.ofSeconds(2));
        assertNull(shadowOf(app).getNextStartedActivity());
        splash.resume();
        Host.runFor(Duration.ofSeconds(2));
        assertTrue(Host.startNextActivity().get() instanceof AdScreenActivity);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withoutTheOverlayPermissionTheMainScreenSendsTheUserToThePermissionsScreen() {
        // Without overlay permission the main screen finishes at once and opens the permissions
        // screen with its overlay button shown. Once permission is granted, a new permissions
        // screen moves straight on to the main screen.
        MainDGDGActivity main = Robolectric.buildActivity(MainDGDGActivity.class).setup().get();
        assertTrue(main.isFinishing());
        Activity ask = Host.startNextActivity().get();
        assertTrue(ask instanceof AskNecessaryPermissionsActivity);
        assertEquals(View.VISIBLE, ask.findViewById(R.id.btnOverlay).getVisibility());
        Host.grantOverlayAndNotifications();
        Robolectric.buildActivity(AskNecessaryPermissionsActivity.class).setup();
        assertTrue(Host.startNextActivity().get() instanceof MainDGDGActivity);
    }
}
