/*
 * Base for Robolectric tests of the app on a 360 × 640 dp xhdpi screen. Each test gets the host
 * set up and the service's static projection cleared before it runs. mainScreen grants the overlay
 * and notification permissions first so the main screen stays up. tap drives views through real
 * touch events.
 */
package com.gg.screenrecorder.recordvideo.editor.vip;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import host.Host;
import recorder.ControllerForegroundService;

/** The app as its manifest starts it, with the host's providers set up before each test. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {
    protected Application app;

    @Before
    public void setUpHost() {
        app = Host.setUp();
        // Each test is a fresh process: no screen-capture grant is left from another.
        ReflectionHelpers.setStaticField(ControllerForegroundService.class, "mediaProjection", null);
    }

    /** The main screen as a user who granted the overlay and notification permissions sees it. */
    protected MainDGDGActivity mainScreen() {
        Host.grantOverlayAndNotifications();
        // setup() runs create, start and resume; the short run afterwards lets work the screen
        // posted finish.
        MainDGDGActivity main = Robolectric.buildActivity(MainDGDGActivity.class).setup().get();
        Host.runFor(java.time.Duration.ofMillis(200));
        return main;
    }

    /** A finger's tap at the middle of the view, dispatched to its window: what lies above it takes it. */
    public static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // getLocationInWindow gives the view's top-left in window pixels, so x and y are its
        // centre there.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // A click is posted when the finger lifts, so idling the main looper runs it before tap
        // returns.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
