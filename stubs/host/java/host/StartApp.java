/*
 * The app's start here (README.md): Robolectric is the host, the app's own manifest starts it.
 * Not a test; run it with the README's start command (-Dtest=StartApp, -Dgrant=true to grant the
 * overlay and notification permissions first).
 */
package host;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.setUp();
        if (Boolean.getBoolean("grant")) Host.grantOverlayAndNotifications();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(Host.PACKAGE);
        RuntimeEnvironment.getApplication().startActivity(launcher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        ActivityController<? extends Activity> screen = Host.startNextActivity();
        int number = 1;
        while (screen != null) {
            Activity activity = screen.get();
            File picture = new File("target/screens", number++ + "-" + activity.getClass().getSimpleName() + ".png");
            Host.runFor(Duration.ofMillis(300));
            Host.savePicture(activity, picture);
            System.out.println("Screen: " + activity.getClass().getSimpleName() + " (" + picture + ")");
            ActivityController<? extends Activity> next = null;
            for (int waited = 0; next == null && waited < 10; waited++) {
                for (Service service = Host.startNextService(); service != null; service = Host.startNextService())
                    System.out.println("Service: " + service.getClass().getSimpleName());
                next = Host.startNextActivity();
                if (next == null) Host.runFor(Duration.ofSeconds(1));
            }
            if (next != null && !activity.isFinishing()) screen.pause().stop();
            screen = next;
        }
        System.out.println("The app waits on this screen for the user.");
    }
}
