/*
 * Robolectric tests that drive the main screen activity and check what each control does: the
 * navigation drawer, the drawer items and the intents they start, the exit dialog, the
 * floating-tool switches, the upgrade button animation, the timed rating prompt and the permission
 * prompts shown on create. Simulated time moves only through Host.runFor, so every delayed effect
 * is checked after an explicit clock advance. Most tests start from mainScreen(). Tests that need
 * flags or missing permissions in place before onCreate build the activity themselves.
 */
package com.gg.screenrecorder.recordvideo.editor.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;

import androidx.core.view.GravityCompat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.AppControllerDGA;
import app.DataDGSavingPrefs;
import host.Host;

public class MainScreenTest extends AppTest {

    /** The drawer slides as the screen is drawn, frame after frame. */
    private void drawFrames(MainDGDGActivity main) {
        // The bitmap gives the decor view a 720 x 1280 surface to draw on. Thirty rounds of 100 ms
        // give the drawer three seconds of clock and thirty draws, so the slide can finish before
        // isDrawerOpen is read.
        Canvas canvas = new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 30; frame++) {
            Host.runFor(Duration.ofMillis(100));
            main.getWindow().getDecorView().draw(canvas);
        }
    }

    @Test
    public void menuButtonOpensAndClosesTheDrawer() {
        MainDGDGActivity main = mainScreen();
        // The same button toggles the drawer. The frames in between matter because the drawer only
        // reports open or closed once its slide has completed.
        main.findViewById(R.id.navibtn).performClick();
        drawFrames(main);
        assertTrue(main.drawerDG.isDrawerOpen(GravityCompat.START));
        main.findViewById(R.id.navibtn).performClick();
        drawFrames(main);
        assertFalse(main.drawerDG.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void drawerItemsOpenSettingsStoreAndMail() {
        MainDGDGActivity main = mainScreen();
        main.onNavigationItemSelected(main.nav_MenuDG.findItem(R.id.nav_settings));
        // getNextStartedActivity removes the intent it returns, so each assertion reads the intent
        // started by the selection just before it.
        assertEquals(SettingsDGActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.onNavigationItemSelected(main.nav_MenuDG.findItem(R.id.rating));
        assertEquals("market://details?id=" + Host.PACKAGE, shadowOf(main).getNextStartedActivity().getDataString());
        main.onNavigationItemSelected(main.nav_MenuDG.findItem(R.id.actionContactUs));
        // Contact us is wrapped in a chooser, so only the chooser action is checked here, not the
        // mail intent inside it.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
        // The toolbar settings icon must reach the same activity as the drawer item.
        main.ivSettings.performClick();
        assertEquals(SettingsDGActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storeLinksFallBackToAToastWhenNothingOpensThem() {
        MainDGDGActivity main = mainScreen();
        // With activity checking on, an intent that no installed activity resolves fails to start.
        // The screen answers each such failure with a toast instead of leaving the screen.
        shadowOf(app).checkActivities(true);
        main.onNavigationItemSelected(main.nav_MenuDG.findItem(R.id.ad3));
        assertEquals("No app found to open play store", ShadowToast.getTextOfLatestToast());
        main.onNavigationItemSelected(main.nav_MenuDG.findItem(R.id.nav_share));
        assertEquals("No app found to start share process", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backShowsTheExitDialogWithItsBannerAndCrossLinks() {
        MainDGDGActivity main = mainScreen();
        main.onBackPressed();
        // The dialog is read from a static field after the first back press. The 100 ms advance
        // lets it show and lay out before visibility and bounds are checked.
        Dialog exit = MainDGDGActivity.exitDGDialog;
        Host.runFor(Duration.ofMillis(100));
        assertTrue(exit.isShowing());
        assertEquals(View.VISIBLE, exit.findViewById(R.id.tvQCSponsored).getVisibility());
        assertEquals(View.VISIBLE, exit.findViewById(R.id.clCrossLinks).getVisibility());
        // Both cross-link logos must lie inside the cross-links container: the left edge not below
        // zero and the right edge not past its width.
        assertTrue(exit.findViewById(R.id.ivLogoGPSCoordinates).getLeft() >= 0);
        assertTrue(exit.findViewById(R.id.ivLogoCompass).getRight() <= exit.findViewById(R.id.clCrossLinks).getWidth());
        exit.findViewById(R.id.ivLogoCompass).performClick();
        assertEquals("market://details?id=com.dga.accurate.compass.direction", shadowOf(main).getNextStartedActivity().getDataString());
        // Cancel only dismisses the dialog. A second back press shows it again, and Exit then
        // finishes the activity.
        exit.findViewById(R.id.tvCancel).performClick();
        assertFalse(exit.isShowing());
        main.onBackPressed();
        exit.findViewById(R.id.tvExit).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void purchasedUsersSeeNoBannerNorCrossLinksInTheExitDialog() {
        // The stored ad-free flag and the static purchase flag are both set before create, because
        // the exit dialog is built during creation. create() alone is enough to inspect it.
        // Granting overlay keeps the screen from redirecting to the permissions screen.
        new DataDGSavingPrefs().setBooleanPrefValue(app, AppControllerDGA.Companion.getIS_ADS_FREE_VERSION(), true);
        AppControllerDGA.setIsInAppPurchased(true);
        Host.grantOverlayAndNotifications();
        Robolectric.buildActivity(MainDGDGActivity.class).create();
        Dialog exit = MainDGDGActivity.exitDGDialog;
        assertEquals(View.GONE, exit.findViewById(R.id.avQCExitDialog).getVisibility());
        assertEquals(View.GONE, exit.findViewById(R.id.clCrossLinks).getVisibility());
    }

    @Test
    public void toolSwitchesSaveTheirFlags() {
        MainDGDGActivity main = mainScreen();
        // The screenshot tool switch starts checked. One click both unchecks it and stores false
        // under its preference key.
        assertTrue(main.switchScreenShotTools.isChecked());
        main.switchScreenShotTools.performClick();
        assertFalse(new DataDGSavingPrefs().getBooleanPrefValue(app, "shouldShowOverlayScreenshotController"));
    }

    @Test
    public void upgradeButtonIsAnimatedUntilPurchased() {
        MainDGDGActivity main = mainScreen();
        // After six seconds of clock the upgrade animation has started. The next test checks the
        // same interval after the screen is destroyed.
        Host.runFor(Duration.ofSeconds(6));
        assertTrue(main.upgradeButtonDGAnim.hasStarted());
    }

    @Test
    public void aClosedMainScreenNoLongerAnimatesTheUpgradeButton() {
        Host.grantOverlayAndNotifications();
        // The activity is destroyed right after setup. The animation still has not started six
        // seconds later, so its delayed start must be dropped on destroy.
        MainDGDGActivity main = Robolectric.buildActivity(MainDGDGActivity.class).setup().destroy().get();
        Host.runFor(Duration.ofSeconds(6));
        assertFalse(main.upgradeButtonDGAnim.hasStarted());
    }

    @Test
    public void ratingPromptIsRequestedThirtySecondsAfterStartOnceLaunchesReachTheLimit() {
        // The launch counter is preset to 3. At 20 s no view time is stored yet (0). By 64 s a
        // positive time is stored, which brackets the thirty-second delay in the test name.
        new DataDGSavingPrefs().setIntPrefValue(app, "ratingDialogFirstTimeCounter", 3);
        mainScreen();
        Host.runFor(Duration.ofSeconds(20));
        assertEquals(0, new DataDGSavingPrefs().getLongPrefValue(app, "lastRatingAPIDialogViewTime"));
        Host.runFor(Duration.ofSeconds(44));
        assertTrue(new DataDGSavingPrefs().getLongPrefValue(app, "lastRatingAPIDialogViewTime") > 0);
    }

    @Test
    public void missingPermissionsAreAskedForOnCreate() {
        // Only create() runs and no permission has been granted. The notification dialog is the
        // latest one shown; its positive button requests POST_NOTIFICATIONS.
        MainDGDGActivity main = Robolectric.buildActivity(MainDGDGActivity.class).create().get();
        AlertDialog notifications = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        notifications.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.runFor(Duration.ofMillis(100));
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // The overlay dialog is the first dialog shown, ahead of the notification one. Its
        // positive button opens the overlay settings for a result.
        AlertDialog overlay = (AlertDialog) ShadowAlertDialog.getShownDialogs().get(0);
        overlay.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.runFor(Duration.ofMillis(100));
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
    }
}
