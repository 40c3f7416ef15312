/*
 * Robolectric tests of ControllerForegroundService, driven as a user would drive it: through its
 * notification's buttons, its floating button and arc menu, drags across the screen, and its
 * camera preview. Every test first calls startService, which grants the overlay and notification
 * permissions and then lets 100 ms of looper time pass so that posted start-up work runs.
 * Robolectric only records started activities and does not launch them, so the tests take each
 * recorded Intent and build OverlayPermissionsActivity themselves; that activity then passes the
 * request on to the service. Host.runFor advances the main looper and also gives real time to
 * other threads, and the camera test registers shadow cameras before the service starts.
 */
package recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.SystemClock;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Switch;

import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.CameraState;
import androidx.camera.lifecycle.ProcessCameraProvider;

import com.gg.screenrecorder.recordvideo.editor.vip.AppTest;
import com.gg.screenrecorder.recordvideo.editor.vip.MainDGDGActivity;
import com.gg.screenrecorder.recordvideo.editor.vip.OverlayPermissionsActivity;
import com.gg.screenrecorder.recordvideo.editor.vip.R;
import com.gg.screenrecorder.recordvideo.editor.vip.SettingsDGActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.time.Duration;
import java.util.List;

import app.DataDGSavingPrefs;
import host.Host;

public class ServiceTest extends AppTest {

    private ServiceController<ControllerForegroundService> controller;

    private ControllerForegroundService startService() {
        Host.grantOverlayAndNotifications();
        // Flags 0 and start id 1 stand for a first start by the system. The runFor of 100 ms is a
        // single looper step of 100 ms plus 50 ms of real sleep.
        controller = Robolectric.buildService(ControllerForegroundService.class).create().startCommand(0, 1);
        Host.runFor(Duration.ofMillis(100));
        return controller.get();
    }

    /**
     * Each call takes the next recorded activity start off the queue, so a start can be read only
     * once. When nothing was started, getNextStartedActivity gives null and this call throws.
     */
    private String nextStartedActivity() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    /** What the user's tap on a notification button leads to: the activity its PendingIntent opens. */
    private void tapNotification(ControllerForegroundService service, int button) {
        // notificationLayout is applied as RemoteViews into a throwaway parent. This gives a real
        // view whose click fires the button's PendingIntent.
        FrameLayout parent = new FrameLayout(app);
        service.notificationLayout.apply(app, parent).findViewById(button).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(OverlayPermissionsActivity.class.getName(), opened.getComponent().getClassName());
        // The start is only recorded, so the activity is built from that Intent and given 500 ms
        // (five looper steps) to pass the button on to the service.
        Robolectric.buildActivity(OverlayPermissionsActivity.class, opened).setup();
        Host.runFor(Duration.ofMillis(500));
    }

    @Test
    public void notificationButtonsReachTheServiceThroughOverlayPermissionsActivity() {
        ControllerForegroundService service = startService();
        // The service went to the foreground with the same notification object it keeps in its
        // field.
        assertEquals(service.notification, shadowOf(service).getLastForegroundNotification());
        // A channel of importance NONE would block the notification and its buttons.
        assertNotEquals(NotificationManager.IMPORTANCE_NONE, app.getSystemService(NotificationManager.class)
                .getNotificationChannel(service.notification.getChannelId()).getImportance());
        tapNotification(service, R.id.ivTools);
        assertEquals(View.VISIBLE, service.toolsDialog.getVisibility());
        // Opening the tools dialog from the notification leaves the arc menu closed.
        assertFalse(service.isMenuShown);
        tapNotification(service, R.id.ivHome);
        assertEquals(MainDGDGActivity.class.getName(), nextStartedActivity());
        tapNotification(service, R.id.ivSettings);
        assertEquals(SettingsDGActivity.class.getName(), nextStartedActivity());
        // Stop comes last because after it the service has stopped itself, and any further tap
        // would reach a stopped service.
        tapNotification(service, R.id.ivStopService);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void stopActionBelowAndroidNStopsTheService() {
        ControllerForegroundService service = startService();
        // The receiver is called directly with an empty Intent, with no action and no extras, and
        // it must still make the running service stop itself.
        new NotificationReceiverDGA().onReceive(app, new Intent());
        Host.runFor(Duration.ofMillis(100));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void controllerOpensTheArcMenuAndItsItemsAct() {
        ControllerForegroundService service = startService();
        assertEquals(View.GONE, service.arcLayout.getVisibility());
        service.fabController.performClick();
        assertTrue(service.isMenuShown);
        assertEquals(View.VISIBLE, service.arcLayout.getVisibility());
        // The arc layout is measured with UNSPECIFIED specs, so it takes the size it wants, and is
        // then laid out at that size from (0,0). The position checks below need this pass.
        service.arcLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        service.arcLayout.layout(0, 0, service.arcLayout.getMeasuredWidth(), service.arcLayout.getMeasuredHeight());
        View first = service.btnStartStopRecording, last = service.btnSettings;
        // The controller is on the right edge: the items fan out to its left, the first on top.
        assertTrue(first.getRight() < service.arcLayout.getWidth() && last.getRight() < service.arcLayout.getWidth());
        assertTrue(first.getBottom() < service.arcLayout.getHeight() / 2 && last.getTop() > service.arcLayout.getHeight() / 2);
        service.btnTools.performClick();
        assertEquals(View.VISIBLE, service.toolsDialog.getVisibility());
        // One second is ten looper steps plus about 500 ms of real sleep, and the menu is checked
        // as closed only after that.
        Host.runFor(Duration.ofSeconds(1));
        assertFalse(service.isMenuShown);
        assertEquals(View.GONE, service.arcLayout.getVisibility());

        Switch switchCamera = service.toolsDialog.findViewById(R.id.switchCamera);
        // One click, followed by one 100 ms step, must store false under the camera-controller key
        // and also hide the camera button.
        switchCamera.performClick();
        Host.runFor(Duration.ofMillis(100));
        assertFalse(new DataDGSavingPrefs().getBooleanPrefValue(app, "shouldShowOverlayCameraController"));
        assertEquals(View.GONE, service.fabCamera.getVisibility());
        service.toolsDialog.findViewById(R.id.btnOK).performClick();
        assertEquals(View.GONE, service.toolsDialog.getVisibility());
    }

    /**
     * Down time and event time are both the looper's current time, and meta state is 0. The event
     * has no offset, so its raw coordinates also equal x and y.
     */
    private void touch(View view, int action, int x, int y) {
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void draggingSnapsToTheNearerEdgeAndTheRemoveStripHidesTheButton() throws InterruptedException {
        ControllerForegroundService service = startService();
        View fab = service.fabController;
        // The button is pressed at (700, 640) and released at (200, 500), which is nearer the
        // start edge, so it must end at x 0 with isFabOnStart set. The 250 ms real pause between
        // down and move does not idle the looper.
        touch(fab, MotionEvent.ACTION_DOWN, 700, 640);
        Thread.sleep(250);
        touch(fab, MotionEvent.ACTION_MOVE, 200, 500);
        touch(fab, MotionEvent.ACTION_UP, 200, 500);
        assertEquals(0, service.lpFabController.x);
        assertTrue(service.isFabOnStart);

        // The second drag goes from the start edge straight down to y 1270. The remove strip shows
        // while the finger is there, and releasing over it hides the button and stores false under
        // the menu-controller key.
        touch(fab, MotionEvent.ACTION_DOWN, 0, 500);
        Thread.sleep(250);
        touch(fab, MotionEvent.ACTION_MOVE, 0, 1270);
        assertEquals(View.VISIBLE, service.llRemove.getVisibility());
        touch(fab, MotionEvent.ACTION_UP, 0, 1270);
        assertEquals(View.GONE, fab.getVisibility());
        assertFalse(new DataDGSavingPrefs().getBooleanPrefValue(app, "shouldShowOverlayMenuController"));
    }

    /** A device camera facing the given way, with the stream sizes a preview needs. */
    private void addCamera(String id, int facing) {
        CameraCharacteristics camera = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(camera).set(CameraCharacteristics.LENS_FACING, facing);
        shadowOf(camera).set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadowOf(camera).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        shadowOf(camera).set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, new int[]{0});
        // 0x21 is the internal format of JPEG streams.
        shadowOf(camera).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(ImageFormat.PRIVATE, new Size(640, 480)).addOutputSize(ImageFormat.YUV_420_888, new Size(640, 480))
                .addOutputSize(0x21, new Size(640, 480)).build());
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera(id, camera);
    }

    /** Whether a camera is open, once CameraX's own threads have finished opening or closing it. */
    private boolean anyCameraOpen() throws Exception {
        // get() blocks until the provider is ready. The list is read once, and each camera's state
        // is read from its LiveData on every check.
        List<CameraInfo> cameras = ProcessCameraProvider.getInstance(app).get().getAvailableCameraInfos();
        Host.runFor(Duration.ofMillis(500));
        // The loop waits in 100 ms looper steps while any camera is neither OPEN nor CLOSED, for
        // at most 50 steps. Together with the first 500 ms, that is up to 5.5 s of looper time and
        // about 2.75 s of real sleep.
        for (int waited = 0; waited < 50 && cameras.stream().anyMatch(camera -> camera.getCameraState().getValue().getType() != CameraState.Type.OPEN
                && camera.getCameraState().getValue().getType() != CameraState.Type.CLOSED); waited++)
            Host.runFor(Duration.ofMillis(100));
        // The result is true when any camera is OPEN, even if another camera is still between
        // states after the wait.
        return cameras.stream().anyMatch(camera -> camera.getCameraState().getValue().getType() == CameraState.Type.OPEN);
    }

    @Test
    public void cameraButtonAsksForTheCameraThenShowsThePreview() throws Exception {
        // The cameras are added before the service starts: a back camera as id 0 and a front
        // camera as id 1, which gives the toggle a second facing to switch to.
        addCamera("0", CameraCharacteristics.LENS_FACING_BACK);
        addCamera("1", CameraCharacteristics.LENS_FACING_FRONT);
        ControllerForegroundService service = startService();
        // CAMERA has not been granted yet, so the click starts OverlayPermissionsActivity with
        // permissionType 4, and that activity asks for CAMERA.
        service.fabCamera.performClick();
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(4, ask.getIntExtra("permissionType", -1));
        OverlayPermissionsActivity permissions = Robolectric.buildActivity(OverlayPermissionsActivity.class, ask).setup().get();
        assertEquals(Manifest.permission.CAMERA, shadowOf(permissions).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric shows no permission dialog, so the test grants CAMERA on the app and
        // delivers the result by hand: request code 4002, with 0 meaning PERMISSION_GRANTED.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        permissions.onRequestPermissionsResult(4002, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        Host.runFor(Duration.ofMillis(500));
        // Once permission is granted, the activity finishes and the service shows the preview with
        // a camera open.
        assertTrue(permissions.isFinishing());
        assertEquals(View.VISIBLE, service.cameraLayout.getVisibility());
        assertTrue(anyCameraOpen());

        // A tap on the preview shows the toggle icon, which hides again after 5 s (50 looper
        // steps).
        service.cameraLayout.performClick();
        assertEquals(View.VISIBLE, service.ivToggleCameraPreview.getVisibility());
        Host.runFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, service.ivToggleCameraPreview.getVisibility());
        CameraSelector before = service.cameraSelector;
        // The toggle must replace the selector, and the wait in anyCameraOpen lets the close and
        // the reopen finish.
        service.ivToggleCameraPreview.performClick();
        assertNotEquals(before, service.cameraSelector);
        assertTrue(anyCameraOpen());
        // Closing hides the preview and leaves no camera open.
        service.ivCloseCameraPreview.performClick();
        assertEquals(View.GONE, service.cameraLayout.getVisibility());
        assertFalse(anyCameraOpen());
    }
}
