package com.gg.screenrecorder.recordvideo.editor.vip;

import android.app.Application;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
        MainDGDGActivity main = Robolectric.buildActivity(MainDGDGActivity.class).setup().get();
        Host.runFor(java.time.Duration.ofMillis(200));
        return main;
    }
}
