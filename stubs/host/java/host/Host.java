/*
 * The host that runs the app here in place of a device: what Android would set up around the app
 * (the manifest's content providers, the media provider) and the way a user moves through it
 * (screens started in turn, time passing). Used by the start and the tests alike; never part of
 * the app. See README.md, Stand-ins.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.startup.InitializationProvider;

import com.android.billingclient.api.BillingClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Map;

public final class Host {
    public static final String PACKAGE = "com.gg.screenrecorder.recordvideo.editor.vip";

    private Host() {
    }

    /**
     * What Android does before the app runs: the manifest's providers (Robolectric creates none),
     * the system's media provider; the store holds nothing until a test's own call.
     */
    public static Application setUp() {
        // One shared storage, as on a device: Robolectric keeps the public folders (Movies/,
        // Pictures/) apart from the external storage root that FileProvider's external-path uses.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory("").toPath());
        // Each test is a new process on a device: FileProvider's paths are read anew.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        setUpManifestProvider(InitializationProvider.class);
        setUpManifestProvider(FileProvider.class);
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        BillingClient.storeProducts.clear();
        BillingClient.storePurchases.clear();
        BillingClient.launchedFlows.clear();
        return RuntimeEnvironment.getApplication();
    }

    private static void setUpManifestProvider(Class<? extends ContentProvider> provider) {
        Application app = RuntimeEnvironment.getApplication();
        try {
            Robolectric.buildContentProvider(provider).create(app.getPackageManager()
                    .getProviderInfo(new ComponentName(app, provider), PackageManager.GET_META_DATA));
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What the user grants in the system's settings: drawing over apps and notifications. */
    public static void grantOverlayAndNotifications() {
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    /**
     * Lets time pass: the main looper runs for the given time in steps, and the app's
     * java.util.Timer threads get real time (half as much) between the steps.
     */
    public static void runFor(Duration duration) {
        for (long step = 0; step < duration.toMillis(); step += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Creates and starts each service that the app started, as Android would. */
    public static Service startNextService() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (intent == null) return null;
        // Each started Intent builds a new instance through onCreate with start id 1. Android
        // instead reuses a running service and only calls onStartCommand again, with a rising
        // start id.
        return Robolectric.buildService(classOf(intent).asSubclass(Service.class), intent).create().startCommand(0, 1).get();
    }

    /** Opens the next screen that the app started, or null when it started none. */
    public static ActivityController<? extends Activity> startNextActivity() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // An Intent without a component is dropped here, whereas Android resolves an implicit
        // Intent to a matching activity.
        if (intent == null || intent.getComponent() == null) return null;
        return Robolectric.buildActivity(classOf(intent).asSubclass(Activity.class), intent).setup();
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Saves what the activity shows as a PNG (with @GraphicsMode(NATIVE) a real picture). */
    public static void savePicture(Activity activity, File file) throws IOException {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
