package recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Switch;

import androidx.camera.core.CameraSelector;

import com.gg.screenrecorder.recordvideo.editor.vip.AppTest;
import com.gg.screenrecorder.recordvideo.editor.vip.MainDGDGActivity;
import com.gg.screenrecorder.recordvideo.editor.vip.OverlayPermissionsActivity;
import com.gg.screenrecorder.recordvideo.editor.vip.R;
import com.gg.screenrecorder.recordvideo.editor.vip.SettingsDGActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

import app.DataDGSavingPrefs;
import host.Host;

public class ServiceTest extends AppTest {

    private ServiceController<ControllerForegroundService> controller;

    private ControllerForegroundService startService() {
        Host.grantOverlayAndNotifications();
        controller = Robolectric.buildService(ControllerForegroundService.class).create().startCommand(0, 1);
        Host.runFor(Duration.ofMillis(100));
        return controller.get();
    }

    private String nextStartedActivity() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    /** What the user's tap on a notification button leads to: the activity its PendingIntent opens. */
    private void tapNotification(ControllerForegroundService service, int button) {
        FrameLayout parent = new FrameLayout(app);
        service.notificationLayout.apply(app, parent).findViewById(button).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(OverlayPermissionsActivity.class.getName(), opened.getComponent().getClassName());
        Robolectric.buildActivity(OverlayPermissionsActivity.class, opened).setup();
        Host.runFor(Duration.ofMillis(500));
    }

    @Test
    public void notificationButtonsReachTheServiceThroughOverlayPermissionsActivity() {
        ControllerForegroundService service = startService();
        assertEquals(service.notification, shadowOf(service).getLastForegroundNotification());
        tapNotification(service, R.id.ivTools);
        assertEquals(View.VISIBLE, service.toolsDialog.getVisibility());
        assertFalse(service.isMenuShown);
        tapNotification(service, R.id.ivHome);
        assertEquals(MainDGDGActivity.class.getName(), nextStartedActivity());
        tapNotification(service, R.id.ivSettings);
        assertEquals(SettingsDGActivity.class.getName(), nextStartedActivity());
        tapNotification(service, R.id.ivStopService);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void stopActionBelowAndroidNStopsTheService() {
        ControllerForegroundService service = startService();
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
        service.arcLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        service.arcLayout.layout(0, 0, service.arcLayout.getMeasuredWidth(), service.arcLayout.getMeasuredHeight());
        View first = service.btnStartStopRecording, last = service.btnSettings;
        // The controller is on the right edge: the items fan out to its left, the first on top.
        assertTrue(first.getRight() < service.arcLayout.getWidth() && last.getRight() < service.arcLayout.getWidth());
        assertTrue(first.getBottom() < service.arcLayout.getHeight() / 2 && last.getTop() > service.arcLayout.getHeight() / 2);
        service.btnTools.performClick();
        assertEquals(View.VISIBLE, service.toolsDialog.getVisibility());
        Host.runFor(Duration.ofSeconds(1));
        assertFalse(service.isMenuShown);
        assertEquals(View.GONE, service.arcLayout.getVisibility());

        Switch switchCamera = service.toolsDialog.findViewById(R.id.switchCamera);
        switchCamera.performClick();
        Host.runFor(Duration.ofMillis(100));
        assertFalse(new DataDGSavingPrefs().getBooleanPrefValue(app, "shouldShowOverlayCameraController"));
        assertEquals(View.GONE, service.fabCamera.getVisibility());
        service.toolsDialog.findViewById(R.id.btnOK).performClick();
        assertEquals(View.GONE, service.toolsDialog.getVisibility());
    }

    private void touch(View view, int action, int x, int y) {
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void draggingSnapsToTheNearerEdgeAndTheRemoveStripHidesTheButton() throws InterruptedException {
        ControllerForegroundService service = startService();
        View fab = service.fabController;
        touch(fab, MotionEvent.ACTION_DOWN, 700, 640);
        Thread.sleep(250);
        touch(fab, MotionEvent.ACTION_MOVE, 200, 500);
        touch(fab, MotionEvent.ACTION_UP, 200, 500);
        assertEquals(0, service.lpFabController.x);
        assertTrue(service.isFabOnStart);

        touch(fab, MotionEvent.ACTION_DOWN, 0, 500);
        Thread.sleep(250);
        touch(fab, MotionEvent.ACTION_MOVE, 0, 1270);
        assertEquals(View.VISIBLE, service.llRemove.getVisibility());
        touch(fab, MotionEvent.ACTION_UP, 0, 1270);
        assertEquals(View.GONE, fab.getVisibility());
        assertFalse(new DataDGSavingPrefs().getBooleanPrefValue(app, "shouldShowOverlayMenuController"));
    }

    @Test
    public void cameraButtonAsksForTheCameraThenShowsThePreview() {
        ControllerForegroundService service = startService();
        service.fabCamera.performClick();
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(4, ask.getIntExtra("permissionType", -1));
        OverlayPermissionsActivity permissions = Robolectric.buildActivity(OverlayPermissionsActivity.class, ask).setup().get();
        assertEquals(Manifest.permission.CAMERA, shadowOf(permissions).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        permissions.onRequestPermissionsResult(4002, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        Host.runFor(Duration.ofMillis(500));
        assertTrue(permissions.isFinishing());
        assertEquals(View.VISIBLE, service.cameraLayout.getVisibility());

        service.cameraLayout.performClick();
        assertEquals(View.VISIBLE, service.ivToggleCameraPreview.getVisibility());
        Host.runFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, service.ivToggleCameraPreview.getVisibility());
        CameraSelector before = service.cameraSelector;
        service.ivToggleCameraPreview.performClick();
        assertNotEquals(before, service.cameraSelector);
        service.ivCloseCameraPreview.performClick();
        assertEquals(View.GONE, service.cameraLayout.getVisibility());
    }
}
