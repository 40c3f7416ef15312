/*
 * Runs a foreground service that keeps floating overlay controls on screen for screen recording,
 * screenshots and a camera preview, and posts a notification carrying the same actions. onCreate
 * measures the display and, when overlay drawing is allowed, builds every overlay window.
 * onStartCommand registers the in-app broadcast receivers, creates the recorder, applies the
 * stored recording settings and posts the foreground notification. Button taps either open
 * OverlayPermissionsActivity for a missing permission or send a broadcast. A receiver then turns
 * that broadcast into a delayed recording start, a screenshot grabbed through a virtual display,
 * or a CameraX preview. The static MediaProjection, manager and listener are shared across the
 * app, and onDestroy stops the projection and camera, unregisters the receivers and removes each
 * overlay view it added.
 */
package recorder;

import static android.content.Intent.FLAG_ACTIVITY_NEW_TASK;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static androidx.camera.core.CameraSelector.DEFAULT_BACK_CAMERA;
import static androidx.camera.core.CameraSelector.DEFAULT_FRONT_CAMERA;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaScannerConnection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.camera.core.AspectRatio;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import app.DataDGSavingPrefs;

import com.gg.screenrecorder.recordvideo.editor.vip.MainDGDGActivity;
import com.gg.screenrecorder.recordvideo.editor.vip.OverlayPermissionsActivity;
import com.gg.screenrecorder.recordvideo.editor.vip.R;
import com.gg.screenrecorder.recordvideo.editor.vip.SettingsDGActivity;
import com.google.common.util.concurrent.ListenableFuture;

import helpers.arclayout.AnimatorUtils;
import helpers.arclayout.Arc;
import helpers.arclayout.ArcLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

/**
 * Also acts as the recorder's listener: the three HBRecorderListenerDGA callbacks near the end of
 * the class reset the start/stop icons and forward each event to the static
 * hbRecorderDGAInterface.
 */
public class ControllerForegroundService extends Service implements HBRecorderListenerDGA{

    /**
     * Returns the static projection, which is null until setMediaProjection has run and again
     * after onDestroy clears it. The record and screenshot taps use a null result here to decide
     * whether to ask for a capture grant first.
     */
    public static MediaProjection getMediaProjection() {
        return mediaProjection;
    }

    /**
     * Static, so it outlives any single call and is read by both the recording and the screenshot
     * paths. One grant serves both until onDestroy stops and clears it.
     */
    private static MediaProjection mediaProjection;
    /**
     * Reassigned to a new recorder on every onStartCommand call, and that new instance is then
     * configured by customSettings.
     */
    public static HBRecorderDGA hbRecorderDGA;
    /**
     * Set only while a screenshot is in progress; it is released and cleared once the frame is
     * handled, or by onDestroy.
     */
    VirtualDisplay mVirtualDisplay;
    WindowManager mWindowManager;
    android.util.DisplayMetrics metrics;
    /**
     * Read once in onCreate from the default display. The screenshot size, the overlay sizes and
     * all snap and drop thresholds are computed from these two values.
     */
    int DEVICE_WIDTH, DEVICE_HEIGHT;
    public static final String CHANNEL_ID = "ForegroundServiceChannel";
    /**
     * The same id is used by startForeground and by every later notify call, so icon updates
     * replace the foreground notification instead of adding a second one.
     */
    int notificationID = 101;
    Notification notification;
    /**
     * Both RemoteViews are created only on API 24 and later. On older versions they stay null,
     * which is why each icon update checks them first.
     */
    RemoteViews notificationLayout;
    RemoteViews notificationLayoutExpanded;
    NotificationManager notificationManager;
    /**
     * Display density in dpi, passed to the virtual display so the mirrored frame matches the
     * screen.
     */
    int mScreenDensity;
    /**
     * mUri, resolver and contentValues are filled by setOutputPath on API 29+ and reused by
     * updateGalleryUri after the recording completes.
     */
    Uri mUri;
    ContentResolver resolver;
    ContentValues contentValues;
    /**
     * All overlay views stay null unless createFloatView ran, and onCreate runs it only when
     * overlay drawing is permitted. The methods that touch these views mostly null-check them
     * first.
     */
    ImageView fabController, btnTools, btnSettings, btnHome, btnStartStopRecording, fabScreenShot, fabCamera;
    WindowManager.LayoutParams lpArcLayout, lpFabController, lpFabScreenshot, lpFabCamera, lpBGShadow, lpRemoveWindow, lpCameraPreview, lpTVDelayTimer;
    LinearLayout llBGShadow, llRemove;
    DataDGSavingPrefs dataDGSavingPrefs;
    TextView tvTimer;
    PreviewView cameraPreview = null;
    View cameraLayout = null, toolsDialog = null;
    ImageView ivToggleCameraPreview, ivCloseCameraPreview;
    /**
     * Starts on the front camera; the toggle icon flips the choice and restarts the preview.
     */
    CameraSelector cameraSelector = DEFAULT_FRONT_CAMERA;
    /**
     * Replaced after each cancel, because a cancelled Timer cannot accept new tasks. It hides the
     * camera controls two seconds after they are shown.
     */
    Timer hideShowCameraLayoutTimer = new Timer();
    /** The lifecycle that the preview is bound to; ending it lets the camera go. */
    LifeCycleOwner cameraLifeCycleOwner;
    ArcLayout arcLayout;
    /**
     * True from showMenu until hideMenu. Tap handlers check it so they can close the arc menu
     * after acting.
     */
    boolean isMenuShown;
    /**
     * Records which edge the controller last snapped to: true for the left edge, false for the
     * right. It starts false because the controller is first placed at the right edge, and it
     * decides the arc's side and item angles.
     */
    boolean isFabOnStart;

    BroadcastReceiver startScreenRecordingBCR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A visible countdown means a delayed start is already running, so a second request is
            // ignored instead of starting another timer.
            if (tvTimer.getVisibility() == View.VISIBLE)
                return;
            // The preference is stored in seconds, so 3 becomes 3000 ms. A value of zero means
            // recording starts immediately.
            int delayTimer = dataDGSavingPrefs.getIntPrefValue(ControllerForegroundService.this, "delayScreensRecordingTimer") * 1000;
            if (delayTimer > 0) {
                // The floating buttons are hidden during the countdown and restored from settings
                // just before recording starts.
                setFloatingButtonsVisibility(GONE);
                tvTimer.setVisibility(VISIBLE);
                new CountDownTimer(delayTimer, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Shows the whole seconds left, rounded up. With 3000 ms the ticks arrive
                        // near 2999, 1999 and 999 ms, and each gives (ms / 1000) + 1, which is 3,
                        // 2 and 1.
                        tvTimer.setText(String.valueOf((millisUntilFinished / 1000) + 1));
                    }

                    @Override
                    public void onFinish() {
                        tvTimer.setVisibility(GONE);
                        // A half-second gap separates hiding the countdown text from starting the
                        // capture; only onFinish does any work.
                        new CountDownTimer(500, 500) {
                            @Override
                            public void onTick(long l) {

                            }

                            @Override
                            public void onFinish() {
                                // The buttons come back according to their saved flags, and then
                                // recording starts.
                                setFloatingButtonsVisibilityFromSettings();
                                startScreenRecording();
                            }
                        }.start();
                    }
                }.start();
            } else {
                startScreenRecording();
            }
        }
    };

    private void startScreenRecording() {
        // The output location must be set before the recorder starts. On API 29+ this step also
        // inserts the MediaStore entry that updateGalleryUri later publishes.
        setOutputPath();
        hbRecorderDGA.startScreenRecording(null, -1);
        // Icon updates are skipped when the overlay was never built, since btnStartStopRecording
        // is then null. Otherwise the overlay button and both notification layouts switch to the
        // stop image together.
        if (btnStartStopRecording != null) {
            btnStartStopRecording.setImageResource(R.drawable.ic_stop_recording);
            if (notificationLayout != null)
                notificationLayout.setImageViewResource(R.id.ivRecordingStartStop, R.drawable.ic_stop_recording);
            if (notificationLayoutExpanded != null)
                notificationLayoutExpanded.setImageViewResource(R.id.ivRecordingStartStop, R.drawable.ic_stop_recording);
            // Re-posting the same notification object under the same id is what makes the changed
            // RemoteViews appear.
            notificationManager.notify(notificationID, notification);
        }
    }

    /**
     * Screenshot trigger. It reads the delay preference on every broadcast, so a changed setting
     * applies to the next capture.
     */
    BroadcastReceiver takeScreenShotBCR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Uses the same seconds-to-milliseconds conversion as recording, but reads the
            // screenshot delay preference.
            int delayTimer = dataDGSavingPrefs.getIntPrefValue(ControllerForegroundService.this, "delayScreenshotCaptureTimer") * 1000;
            // Unlike the recording path, the buttons are hidden even when there is no delay.
            // takeScreenShot restores them once the frame is saved or the capture fails.
            setFloatingButtonsVisibility(GONE);
            if (delayTimer > 0) {
                tvTimer.setVisibility(VISIBLE);
                new CountDownTimer(delayTimer, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        tvTimer.setText(String.valueOf((millisUntilFinished / 1000) + 1));
                    }

                    @Override
                    public void onFinish() {
                        tvTimer.setVisibility(GONE);
                        new CountDownTimer(500,500){
                            @Override
                            public void onTick(long l) {

                            }

                            @Override
                            public void onFinish() {
                                takeScreenShot();
                            }
                        }.start();
                    }
                }.start();
            } else {
                // Even without a delay, capture waits 500 ms after the buttons are hidden.
                new CountDownTimer(500,500){
                    @Override
                    public void onTick(long l) {

                    }

                    @Override
                    public void onFinish() {
                        takeScreenShot();
                    }
                }.start();
            }
        }
    };

    private void takeScreenShot() {

        // Holds a single RGBA frame at full display size; only one image is ever read from it.
        ImageReader mImageReader = ImageReader.newInstance(DEVICE_WIDTH, DEVICE_HEIGHT, PixelFormat.RGBA_8888, 1);
        try {
            // Mirrors the display into the reader's surface through the shared projection. A null
            // projection throws here, and the catch below handles it.
            mVirtualDisplay = getMediaProjection().createVirtualDisplay("screen-mirror", DEVICE_WIDTH, DEVICE_HEIGHT, mScreenDensity, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mImageReader.getSurface(), null, null);
            mImageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
                @Override
                public void onImageAvailable(ImageReader imageReader) {
                    // Detaches the listener on the first frame, so later mirrored frames don't
                    // trigger another save before the display is released.
                    mImageReader.setOnImageAvailableListener(null, null);

                    Image image = null;
                    Bitmap bitmap = null;
                    OutputStream fos = null;


                    try {

                        // acquireLatestImage can return null. The NullPointerException that
                        // follows lands in the catch below, which reports a screenshot error.
                        image = mImageReader.acquireLatestImage();
                        int width = image.getWidth();
                        int height = image.getHeight();
                        final Image.Plane[] planes = image.getPlanes();
                        final ByteBuffer buffer = planes[0].getBuffer();
                        int pixelStride = planes[0].getPixelStride();
                        int rowStride = planes[0].getRowStride();
                        // Each buffer row can carry bytes beyond the visible pixels. For example,
                        // width 1080, pixelStride 4 and rowStride 4352 give rowPadding 4352 - 4320
                        // = 32 bytes. The bitmap is then made 1080 + 32 / 4 = 1088 pixels wide, so
                        // copyPixelsFromBuffer matches the buffer layout.
                        int rowPadding = rowStride - pixelStride * width;
                        bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
                        bitmap.copyPixelsFromBuffer(buffer);
                        // The padding columns are cut off again, so the saved image has the
                        // screen's own width.
                        Bitmap paddedBitmap = bitmap;
                        bitmap = Bitmap.createBitmap(paddedBitmap, 0, 0, width, height);
                        // The padded source is recycled at once; only the cropped bitmap remains,
                        // and the finally block recycles that one.
                        paddedBitmap.recycle();


                        // On API 29+ the image is written through MediaStore into
                        // Pictures/ScreenRecorder. Older versions write a file directly into the
                        // public Pictures folder. Both name the file from the current time in
                        // milliseconds.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "DGAStampCamera_" + System.currentTimeMillis() + ".jpg");
                            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/ScreenRecorder");
                            Uri imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                            fos = getContentResolver().openOutputStream(imageUri);
                        } else {
                            String imagesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
                            File screenRecorderDir = new File(imagesDir, "/ScreenRecorder");
                            screenRecorderDir.mkdirs();
                            File imageFile = new File(screenRecorderDir, "DGAStampCamera_" + System.currentTimeMillis() + ".jpg");
                            fos = new FileOutputStream(imageFile);
                        }

                        // Compresses to JPEG at quality 100. The success callback fires right
                        // after compress, before the stream is closed in finally.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        if (hbRecorderDGAInterface != null)
                            hbRecorderDGAInterface.ScreenShotComplete();

                    } catch (Exception e) {
                        e.printStackTrace();
                        if (hbRecorderDGAInterface != null)
                            hbRecorderDGAInterface.ScreenShotError();
                    } finally {
                        // Cleanup runs whether saving succeeded or not: the bitmap is recycled,
                        // the Image goes back to the reader, and the stream is closed. A close
                        // failure is reported as a screenshot error even after a success callback.
                        if (bitmap != null)
                            bitmap.recycle();

                        if (image != null)
                            image.close();

                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (Exception e) {
                                if (hbRecorderDGAInterface != null)
                                    hbRecorderDGAInterface.ScreenShotError();
                            }
                        }
                    }

                    // After the single frame, the virtual display and the reader are torn down and
                    // the floating buttons come back according to settings.
                    mVirtualDisplay.release();
                    mVirtualDisplay = null;
                    mImageReader.close();
                    setFloatingButtonsVisibilityFromSettings();
                }
            }, new Handler());
        } catch (Exception ex) {
            // Setup failure path, for example when there is no projection. The reader is closed,
            // the buttons are restored and the listener is told of the error.
            ex.printStackTrace();
            mImageReader.close();
            setFloatingButtonsVisibilityFromSettings();
            if (hbRecorderDGAInterface != null)
                hbRecorderDGAInterface.ScreenShotError();
        }

    }

    /**
     * Sent by the camera button once CAMERA permission is granted.
     */
    BroadcastReceiver cameraPreviewBCR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Shows the preview window, then queues startCamera on the preview's message queue, so
            // binding happens after the visibility change has been handled.
            cameraLayout.setVisibility(VISIBLE);
            cameraPreview.post(() -> {
                startCamera();
            });
        }
    };

    /**
     * Re-applies button visibility whenever a tools switch or a drag-to-remove changes a saved
     * flag.
     */
    BroadcastReceiver floatingVisibilitySettingsChangedBCR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (dataDGSavingPrefs == null)
                return;

            setFloatingButtonsVisibilityFromSettings();
        }
    };

    /**
     * Each floating button follows its own saved boolean flag. This method turns settings into
     * visibility and is called after captures, on settings broadcasts and during setup.
     */
    public void setFloatingButtonsVisibilityFromSettings() {
        if (fabController != null)
            fabController.setVisibility(dataDGSavingPrefs.getBooleanPrefValue(ControllerForegroundService.this, "shouldShowOverlayMenuController") ? VISIBLE : GONE);
        if (fabCamera != null)
            fabCamera.setVisibility(dataDGSavingPrefs.getBooleanPrefValue(ControllerForegroundService.this, "shouldShowOverlayCameraController") ? VISIBLE : GONE);
        if (fabScreenShot != null)
            fabScreenShot.setVisibility(dataDGSavingPrefs.getBooleanPrefValue(ControllerForegroundService.this, "shouldShowOverlayScreenshotController") ? VISIBLE : GONE);
    }

    /**
     * Applies one visibility to all three floating buttons; it is used to hide them during
     * countdowns and screenshots. The arc menu and the camera preview are not affected.
     */
    public void setFloatingButtonsVisibility(int visibility) {
        if (fabController != null)
            fabController.setVisibility(visibility);
        if (fabCamera != null)
            fabCamera.setVisibility(visibility);
        if (fabScreenShot != null)
            fabScreenShot.setVisibility(visibility);
    }

    /**
     * Handles the custom notification actions by replaying clicks on the matching overlay buttons,
     * so both sets of controls share one code path. This relies on the overlay views existing,
     * since it calls them directly.
     */
    BroadcastReceiver notificationActionsBCR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without an action are ignored; the command itself is read from the
            // actionType extra.
            if (intent == null || intent.getAction() == null)
                return;

            switch (intent.getStringExtra("actionType")) {
                case "startStopRecordingPendingIntent":
                    // Marks the controller as selected first. The click handler's
                    // onFabClick(fabController) then takes the hide path and clears the flag,
                    // leaving the menu closed as it was.
                    fabController.setSelected(true);
                    btnStartStopRecording.performClick();
                    break;
                case "toolsPendingIntent":
                    // Each of these buttons' click handlers already calls onFabClick once.
                    // Starting from a closed menu, that call opens the menu and sets isMenuShown,
                    // so the check below calls onFabClick again and the menu ends up hidden.
                    btnTools.performClick();
                    if (isMenuShown)
                        onFabClick(fabController);
                    break;
                case "settingsPendingIntent":
                    btnSettings.performClick();
                    if (isMenuShown)
                        onFabClick(fabController);
                    break;
                case "homePendingIntent":
                    btnHome.performClick();
                    if (isMenuShown)
                        onFabClick(fabController);
                    break;
                case "stopServicePendingIntent":
                    // Broadcasts exitAppBCR, removes the foreground notification, then stops the
                    // service, which leads to onDestroy.
                    sendBroadcast(new Intent("exitAppBCR"));
                    stopForeground(true);
                    stopSelf();
                    break;
            }
        }
    };

    /**
     * Relies on mediaProjectionManager, which onStartCommand sets. Calling this before the service
     * has handled a start command dereferences null.
     */
    public static void setMediaProjection(int resultCode, Intent data) {
        mediaProjection = mediaProjectionManager.getMediaProjection(resultCode, data);
    }

    public static MediaProjectionManager mediaProjectionManager;
    public static HBRecorderDGAInterface hbRecorderDGAInterface;

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service; binding is not supported.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        dataDGSavingPrefs = new DataDGSavingPrefs();
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        metrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(metrics);
        mScreenDensity = metrics.densityDpi;
        DEVICE_WIDTH = metrics.widthPixels;
        DEVICE_HEIGHT = metrics.heightPixels;
        // On API 23+, overlay windows need the draw-over-apps permission. Without it no views are
        // created, the view fields stay null, and only the notification controls are available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this))
                createFloatView();
        } else {
            createFloatView();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        notificationManager = (NotificationManager) this.getSystemService(this.NOTIFICATION_SERVICE);
        // Each receiver listens for one action string that the buttons in this class send.
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering to them.
        ContextCompat.registerReceiver(this, startScreenRecordingBCR, new IntentFilter("startScreenRecordingBCR"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, takeScreenShotBCR, new IntentFilter("takeScreenShotBCR"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, cameraPreviewBCR, new IntentFilter("cameraPreviewBCR"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, floatingVisibilitySettingsChangedBCR, new IntentFilter("floatingVisibilitySettingsChangedBCR"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, notificationActionsBCR, new IntentFilter("notificationActionsBCR"), ContextCompat.RECEIVER_NOT_EXPORTED);
        // The recorder gets this service as both its context and its listener. customSettings must
        // come after this line, because it configures this new instance.
        hbRecorderDGA = new HBRecorderDGA(this, this);
        customSettings();
        // The field is static, so it is kept across service restarts; setMediaProjection depends
        // on it.
        if (mediaProjectionManager == null)
            mediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        String appName = getString(R.string.app_name);
        // Below API 24 the notification is a plain one with a single STOP action, sent as a
        // broadcast to NotificationReceiverDGA. From API 24 on, it uses the custom control layout.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Intent notificationIntent = new Intent(this, NotificationReceiverDGA.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, notificationIntent, 0);
            notification = new Notification.Builder(this).setSmallIcon(R.drawable.icon).setOngoing(true).setContentTitle(appName).addAction(R.drawable.close, "STOP", pendingIntent).build();
            startForeground(notificationID, notification);
        } else {
            // The collapsed and expanded views inflate the same layout, and each button gets the
            // same PendingIntent in both, so the two views behave alike.
            notificationLayout = new RemoteViews(this.getPackageName(), R.layout.layout_notification_controller);
            notificationLayoutExpanded = new RemoteViews(this.getPackageName(), R.layout.layout_notification_controller);
            // Distinct request codes 3001 to 3005, together with distinct actions, keep the five
            // PendingIntents separate so one does not overwrite another.
            PendingIntent pendingIntent = getPendingIntent("startStopRecordingPendingIntent", 3001);
            notificationLayout.setOnClickPendingIntent(R.id.ivRecordingStartStop, pendingIntent);
            notificationLayoutExpanded.setOnClickPendingIntent(R.id.ivRecordingStartStop, pendingIntent);

            pendingIntent = getPendingIntent("toolsPendingIntent", 3002);
            notificationLayout.setOnClickPendingIntent(R.id.ivTools, pendingIntent);
            notificationLayoutExpanded.setOnClickPendingIntent(R.id.ivTools, pendingIntent);

            pendingIntent = getPendingIntent("settingsPendingIntent", 3003);
            notificationLayout.setOnClickPendingIntent(R.id.ivSettings, pendingIntent);
            notificationLayoutExpanded.setOnClickPendingIntent(R.id.ivSettings, pendingIntent);

            pendingIntent = getPendingIntent("homePendingIntent", 3004);
            notificationLayout.setOnClickPendingIntent(R.id.ivHome, pendingIntent);
            notificationLayoutExpanded.setOnClickPendingIntent(R.id.ivHome, pendingIntent);

            pendingIntent = getPendingIntent("stopServicePendingIntent", 3005);
            notificationLayout.setOnClickPendingIntent(R.id.ivStopService, pendingIntent);
            notificationLayoutExpanded.setOnClickPendingIntent(R.id.ivStopService, pendingIntent);
            Notification.Builder builder;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Channels are required on API 26+, and low importance keeps the ongoing
                // notification silent. If the manager is null, the builder falls back to the
                // constructor that takes no channel.
                NotificationChannel chan = new NotificationChannel(
                        "001", "RecordChannel", NotificationManager.IMPORTANCE_LOW);
                chan.setLightColor(Color.BLUE);
                chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(chan);
                    builder = new Notification.Builder(this, "001");
                } else {
                    builder = new Notification.Builder(this);
                }
            } else {
                builder = new Notification.Builder(this);
            }

            builder.setSmallIcon(R.drawable.icon);
            // DecoratedCustomViewStyle keeps the system header and frame around the custom
            // layouts.
            builder.setStyle(new Notification.DecoratedCustomViewStyle());
            builder.setCustomContentView(notificationLayout);
            builder.setOngoing(true);
            builder.setCustomBigContentView(notificationLayoutExpanded);
            builder.setContentTitle(appName);

            notification = builder.build();
            // The same notificationID is reused by every later notify call that swaps the
            // start/stop icon.
            startForeground(notificationID, notification);

        }
        // START_STICKY asks the system to recreate the service after it is killed, calling
        // onStartCommand again with a null intent.
        return START_STICKY;
    }

    /**
     * Notification buttons open OverlayPermissionsActivity with the given action string. API 31+
     * requires an explicit mutability flag, so FLAG_IMMUTABLE is set there, while older versions
     * pass no flags.
     */
    private PendingIntent getPendingIntent(String action, int requestCode) {
        Intent actionIntent = new Intent(this, OverlayPermissionsActivity.class);
        actionIntent.setAction(action);
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.getActivity(this, requestCode, actionIntent, PendingIntent.FLAG_IMMUTABLE) : PendingIntent.getActivity(this, requestCode, actionIntent, 0);
    }

    /**
     * Method to create a element of WindowManager
     */
    private void createFloatView() {
        // Every view is inflated without a parent, because each one is added to the WindowManager
        // as its own window at the end of this method.
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        arcLayout = (ArcLayout) LayoutInflater.from(this).inflate(R.layout.floating_controller_layout, null, false);
        fabController = (ImageView) LayoutInflater.from(this).inflate(R.layout.floating_controller_button_layout, null, false);
        fabScreenShot = (ImageView) LayoutInflater.from(this).inflate(R.layout.floating_screenshot_button_layout, null, false);
        fabCamera = (ImageView) LayoutInflater.from(this).inflate(R.layout.floating_camera_button_layout, null, false);
        cameraLayout = LayoutInflater.from(this).inflate(R.layout.floating_camera_preview_button_layout, null, false);
        toolsDialog = LayoutInflater.from(this).inflate(R.layout.dialog_tools, null, false);
        // The four menu buttons are children of the arc layout, and showMenu assigns their angles
        // by child index.
        btnStartStopRecording = arcLayout.findViewById(R.id.btnStartStopRecording);
        btnHome = arcLayout.findViewById(R.id.btnHome);
        btnTools = arcLayout.findViewById(R.id.btnTools);
        btnSettings = arcLayout.findViewById(R.id.btnSettings);
        cameraPreview = cameraLayout.findViewById(R.id.viewFinder);
        ivCloseCameraPreview = cameraLayout.findViewById(R.id.ivCloseCameraPreview);
        ivToggleCameraPreview = cameraLayout.findViewById(R.id.ivToggleCameraPreview);

        Switch switchMenu = toolsDialog.findViewById(R.id.switchMenu);
        Switch switchCamera = toolsDialog.findViewById(R.id.switchCamera);
        Switch switchScreenShot = toolsDialog.findViewById(R.id.switchScreenShot);
        Button btnOK = toolsDialog.findViewById(R.id.btnOK);

        // Each switch saves its flag immediately and broadcasts a settings change, so button
        // visibility updates while the dialog is still open.
        switchMenu.setOnClickListener(v -> {
            dataDGSavingPrefs.setBooleanPrefValue(this, "shouldShowOverlayMenuController", switchMenu.isChecked());
            sendBroadcast(new Intent("floatingVisibilitySettingsChangedBCR"));

        });

        switchCamera.setOnClickListener(v -> {
            dataDGSavingPrefs.setBooleanPrefValue(this, "shouldShowOverlayCameraController", switchCamera.isChecked());
            sendBroadcast(new Intent("floatingVisibilitySettingsChangedBCR"));
        });

        switchScreenShot.setOnClickListener(v -> {
            dataDGSavingPrefs.setBooleanPrefValue(this, "shouldShowOverlayScreenshotController", switchScreenShot.isChecked());
            sendBroadcast(new Intent("floatingVisibilitySettingsChangedBCR"));
        });

        btnOK.setOnClickListener(v -> {
            toolsDialog.setVisibility(View.GONE);
        });

        // The tools dialog starts hidden; btnTools fills the switches from the saved flags before
        // showing it.
        toolsDialog.setVisibility(View.GONE);
        setFloatingButtonsVisibilityFromSettings();

        // The arc is added visible so it gets a real size on its first layout, and it is hidden
        // right after. That measured width and height is what the touch handler uses to place the
        // arc beside the controller.
        arcLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                arcLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                arcLayout.setVisibility(View.GONE);
            }
        });

        // A busy recorder is stopped. Otherwise permissions are checked: API 29+ needs only
        // RECORD_AUDIO, while older versions also need WRITE_EXTERNAL_STORAGE. With the
        // permissions and a projection, it broadcasts startScreenRecordingBCR. Without a
        // projection it opens OverlayPermissionsActivity with permissionType 0, and missing
        // permissions use type 3. Every path ends by toggling the menu.
        btnStartStopRecording.setOnClickListener(v -> {
            // This is the code to Stop and start the screen recording
            if (hbRecorderDGA != null && hbRecorderDGA.isBusyRecording()) {
                hbRecorderDGA.stopScreenRecording();
                btnStartStopRecording.setImageResource(R.drawable.ic_start_recording);
                if (notificationLayout != null)
                    notificationLayout.setImageViewResource(R.id.ivRecordingStartStop, R.drawable.ic_start_recording);
                if (notificationLayoutExpanded != null)
                    notificationLayoutExpanded.setImageViewResource(R.id.ivRecordingStartStop, R.drawable.ic_start_recording);
                // The icons go back to the start image as soon as stop is requested;
                // HBRecorderOnDGAComplete sets them again when the recorder reports completion.
                notificationManager.notify(notificationID, notification);
            } else {
                boolean hasPermissions;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    hasPermissions = checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
                else
                    hasPermissions = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                if (hasPermissions) {
                    Intent permissionIntent;
                    if (getMediaProjection() != null) {
                        sendBroadcast(new Intent("startScreenRecordingBCR"));
                    } else {
                        permissionIntent = new Intent(this, OverlayPermissionsActivity.class);
                        permissionIntent.addFlags(FLAG_ACTIVITY_NEW_TASK);
                        permissionIntent.putExtra("permissionType", 0);
                        startActivity(permissionIntent);
                    }
                } else {
                    Intent permissionIntent = new Intent(this, OverlayPermissionsActivity.class);
                    permissionIntent.addFlags(FLAG_ACTIVITY_NEW_TASK);
                    permissionIntent.putExtra("permissionType", 3);
                    startActivity(permissionIntent);
                }
            }
            onFabClick(fabController);
        });

        // Home, settings and tools each open their screen or dialog, then toggle the menu closed
        // through onFabClick.
        btnHome.setOnClickListener(v -> {
            Intent intent = new Intent(this, MainDGDGActivity.class);
            intent.addFlags(FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            onFabClick(fabController);
        });

        btnSettings.setOnClickListener(v -> {
            Intent intent = new Intent(this, SettingsDGActivity.class);
            intent.addFlags(FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            onFabClick(fabController);
        });

        btnTools.setOnClickListener(v -> {
            switchMenu.setChecked(dataDGSavingPrefs.getBooleanPrefValue(this, "shouldShowOverlayMenuController"));
            switchCamera.setChecked(dataDGSavingPrefs.getBooleanPrefValue(this, "shouldShowOverlayCameraController"));
            switchScreenShot.setChecked(dataDGSavingPrefs.getBooleanPrefValue(this, "shouldShowOverlayScreenshotController"));
            toolsDialog.setVisibility(View.VISIBLE);
            onFabClick(fabController);
        });

        // The tools dialog is 90% of the screen width, for example 972 px on a 1080 px screen, and
        // it is focusable so the switches take input. The other windows use FLAG_NOT_FOCUSABLE, so
        // they don't take key focus from the app underneath.
        WindowManager.LayoutParams toolsLayoutParams = getLayParamsForWindows(DEVICE_WIDTH * 9 / 10, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        lpArcLayout = getLayParamsForWindows(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        lpArcLayout.gravity = Gravity.START | Gravity.TOP;

        // setTextSize takes sp, so a 1080 px wide screen gives a 108 sp countdown. The timer
        // window is not touchable, so taps pass through it.
        tvTimer = new TextView(this);
        tvTimer.setTextColor(getResources().getColor(R.color.colorAccent));
        tvTimer.setTextSize(DEVICE_WIDTH / 10);
        tvTimer.setVisibility(GONE);
        lpTVDelayTimer = getLayParamsForWindows(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

        // A full-screen, untouchable layer that showMenu tints with the scrim color and hideMenu
        // clears; it never intercepts touches.
        llBGShadow = new LinearLayout(this);
        lpBGShadow = getLayParamsForWindows(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

        // The remove bar covers the bottom tenth of the screen. On a 2400 px tall display it is
        // 240 px high at y = 2160, which is the same line the drop checks in the touch handlers
        // use.
        llRemove = new LinearLayout(this);
        lpRemoveWindow = getLayParamsForWindows(WindowManager.LayoutParams.MATCH_PARENT, DEVICE_HEIGHT / 10,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        lpRemoveWindow.gravity = Gravity.START | Gravity.TOP;
        lpRemoveWindow.y = DEVICE_HEIGHT - DEVICE_HEIGHT / 10;
        llRemove.setBackgroundResource(R.drawable.draw_gradiant_bg_remove);
        llRemove.setGravity(Gravity.CENTER);
        ImageView ivRemove = new ImageView(this);
        ivRemove.setImageResource(R.drawable.close);
        llRemove.addView(ivRemove);

        llRemove.setVisibility(GONE);

        fabController.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        // Floating buttons are squares one tenth of the screen width, and the camera preview is
        // one third, for example 108 px and 360 px on a 1080 px screen.
        lpFabController = getLayParamsForWindows(DEVICE_WIDTH / 10, DEVICE_WIDTH / 10, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        lpFabScreenshot = getLayParamsForWindows(DEVICE_WIDTH / 10, DEVICE_WIDTH / 10, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        lpFabCamera = getLayParamsForWindows(DEVICE_WIDTH / 10, DEVICE_WIDTH / 10, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        lpCameraPreview = getLayParamsForWindows(DEVICE_WIDTH / 3, DEVICE_WIDTH / 3, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

        lpFabController.gravity = Gravity.START | Gravity.TOP;
        // The controller starts at the right edge, halfway down: x = 1080 - 108 = 972 and y = 1200
        // on a 1080 x 2400 screen. The camera and screenshot buttons start at the left edge, at
        // one third and two thirds of the height.
        lpFabController.x = DEVICE_WIDTH - DEVICE_WIDTH / 10;
        lpFabController.y = DEVICE_HEIGHT / 2;

        lpFabScreenshot.gravity = Gravity.START | Gravity.TOP;
        lpFabScreenshot.x = 0;
        lpFabScreenshot.y = DEVICE_HEIGHT * 2 / 3;

        lpFabCamera.gravity = Gravity.START | Gravity.TOP;
        lpFabCamera.x = 0;
        lpFabCamera.y = DEVICE_HEIGHT / 3;

        lpCameraPreview.gravity = Gravity.START | Gravity.TOP;
        lpCameraPreview.x = 0;
        lpCameraPreview.y = 0;

        fabController.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This code is to show menu when FAB is clicked.
                onFabClick(v);
            }
        });

        // Below API 29, screenshots first need storage permission (permissionType 2). After that,
        // a missing projection opens the grant screen (type 1); otherwise takeScreenShotBCR starts
        // the capture.
        fabScreenShot.setOnClickListener(v -> {
            Intent permissionIntent;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionIntent = new Intent(this, OverlayPermissionsActivity.class);
                permissionIntent.addFlags(FLAG_ACTIVITY_NEW_TASK);
                permissionIntent.putExtra("permissionType", 2);
                startActivity(permissionIntent);
            } else {
                if (getMediaProjection() != null) {
                    sendBroadcast(new Intent("takeScreenShotBCR"));
                } else {
                    permissionIntent = new Intent(this, OverlayPermissionsActivity.class);
                    permissionIntent.addFlags(FLAG_ACTIVITY_NEW_TASK);
                    permissionIntent.putExtra("permissionType", 1);
                    startActivity(permissionIntent);
                }
            }
            if (isMenuShown)
                onFabClick(fabController);
        });

        // A tap toggles the switch-camera and close icons. When they are shown, a fresh Timer
        // hides them after 2000 ms; its task runs on the timer thread, so the view change is
        // posted to the main looper.
        cameraLayout.setOnClickListener(v -> {
            try {
                // Cancelling first drops any pending hide task, so a tap that hides the icons is
                // not followed by a stale task.
                hideShowCameraLayoutTimer.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (ivToggleCameraPreview.getVisibility() == VISIBLE) {
                ivToggleCameraPreview.setVisibility(GONE);
                ivCloseCameraPreview.setVisibility(GONE);
            } else {
                ivToggleCameraPreview.setVisibility(VISIBLE);
                ivCloseCameraPreview.setVisibility(VISIBLE);
                try {
                    hideShowCameraLayoutTimer.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                hideShowCameraLayoutTimer = new Timer();
                hideShowCameraLayoutTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        new Handler(Looper.getMainLooper()).post(() -> {
                            ivToggleCameraPreview.setVisibility(GONE);
                            ivCloseCameraPreview.setVisibility(GONE);
                        });
                    }
                }, 2000);
            }
            if (isMenuShown) onFabClick(fabController);
        });

        // The preview starts only with CAMERA permission; otherwise OverlayPermissionsActivity
        // opens with permissionType 4.
        fabCamera.setOnClickListener(v -> {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                sendBroadcast(new Intent("cameraPreviewBCR"));
            else {
                Intent permissionIntent = new Intent(this, OverlayPermissionsActivity.class);
                permissionIntent.addFlags(FLAG_ACTIVITY_NEW_TASK);
                permissionIntent.putExtra("permissionType", 4);
                startActivity(permissionIntent);
            }
            if (isMenuShown) onFabClick(fabController);
        });

        // Flips between the back and front cameras and rebinds; startCamera unbinds the earlier
        // preview first.
        ivToggleCameraPreview.setOnClickListener(v -> {
            if (cameraSelector == DEFAULT_BACK_CAMERA)
                cameraSelector = DEFAULT_FRONT_CAMERA;
            else
                cameraSelector = DEFAULT_BACK_CAMERA;
            startCamera();
            if (isMenuShown) onFabClick(fabController);
        });

        // Hides the preview and destroys the lifecycle owner the preview is bound to.
        ivCloseCameraPreview.setOnClickListener(v -> {
            cameraLayout.setVisibility(GONE);
            if (cameraLifeCycleOwner != null) cameraLifeCycleOwner.destroy();
            if (isMenuShown) onFabClick(fabController);
        });

        // Drag handler for the controller. A press is told apart from a drag by time alone: under
        // 150 ms from down to up counts as a click, however far the finger moved.
        fabController.setOnTouchListener(new View.OnTouchListener() {
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;
            long down;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // With the menu open, a press only closes it through performClick and
                        // returns, without recording new drag start values.
                        if (isMenuShown) {
                            fabController.performClick();
                            return true;
                        }
                        down = System.currentTimeMillis();
                        initialX = lpFabController.x;
                        initialY = lpFabController.y;
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        if (isFabOnStart) {
                            // The arc goes on the side away from the edge: to the right of the
                            // controller at the left edge, to its left otherwise. Its y centers it
                            // on the controller; for example, fab y 1200, arc height 600 and fab
                            // height 108 give 1200 - 300 + 54 = 954.
                            lpArcLayout.x = lpFabController.x + fabController.getWidth();
                        } else {
                            lpArcLayout.x = lpFabController.x - arcLayout.getWidth();
                        }
                        lpArcLayout.y = lpFabController.y - arcLayout.getHeight() / 2 + fabController.getHeight() / 2;
                        mWindowManager.updateViewLayout(arcLayout, lpArcLayout);

                        return true;
                    case MotionEvent.ACTION_UP:
                        if ((System.currentTimeMillis() - down) < 150) {
                            fabController.performClick();
                        } else {
                            // Snaps to the nearer edge by the controller's center. For example, x
                            // 700 with width 108 gives a center of 754, which is above 540 on a
                            // 1080 px screen, so x becomes 972 and isFabOnStart becomes false.
                            if (lpFabController.x + fabController.getWidth() / 2 > DEVICE_WIDTH / 2) {
                                lpFabController.x = DEVICE_WIDTH - fabController.getWidth();
                                isFabOnStart = false;
                            } else {
                                lpFabController.x = 0;
                                isFabOnStart = true;
                            }
                            mWindowManager.updateViewLayout(fabController, lpFabController);
                        }
                        llRemove.setVisibility(GONE);
                        // If the controller is released with its top below 90% of the screen
                        // height, over the remove bar, it is hidden. It is moved back to its start
                        // position together with the arc, and its show flag is saved as false; the
                        // broadcast then re-applies settings.
                        if (lpFabController.y > DEVICE_HEIGHT * 9 / 10) {
                            lpFabController.x = DEVICE_WIDTH - DEVICE_WIDTH / 10;
                            lpFabController.y = DEVICE_HEIGHT / 2;
                            fabController.setVisibility(GONE);
                            lpArcLayout.x = lpFabController.x - arcLayout.getWidth();
                            lpArcLayout.y = lpFabController.y - arcLayout.getHeight() / 2 + fabController.getHeight() / 2;
                            mWindowManager.updateViewLayout(fabController, lpFabController);
                            mWindowManager.updateViewLayout(arcLayout, lpArcLayout);
                            dataDGSavingPrefs.setBooleanPrefValue(ControllerForegroundService.this, "shouldShowOverlayMenuController", false);
                            sendBroadcast(new Intent("floatingVisibilitySettingsChangedBCR"));
                        }
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // The remove bar appears only once the press has lasted more than 200 ms,
                        // so quick taps don't flash it.
                        if ((System.currentTimeMillis() - down) > 200) {
                            llRemove.setVisibility(View.VISIBLE);
                        }
                        // The position follows the finger by the raw-coordinate change since the
                        // press, and the arc moves along on the side chosen by isFabOnStart.
                        lpFabController.x = initialX + (int) (event.getRawX() - initialTouchX);
                        lpFabController.y = initialY + (int) (event.getRawY() - initialTouchY);
                        if (isFabOnStart)
                            lpArcLayout.x = lpFabController.x + fabController.getWidth();
                        else
                            lpArcLayout.x = lpFabController.x - arcLayout.getWidth();
                        lpArcLayout.y = lpFabController.y - arcLayout.getHeight() / 2 + fabController.getHeight() / 2;
                        mWindowManager.updateViewLayout(fabController, lpFabController);
                        mWindowManager.updateViewLayout(arcLayout, lpArcLayout);
                        return true;
                }
                return false;
            }
        });

        // Same drag, snap and drop-to-remove behavior as the controller, but without an arc. A
        // drop resets the button to the left edge at two thirds of the height and saves the
        // screenshot flag as false.
        fabScreenShot.setOnTouchListener(new View.OnTouchListener() {
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;
            long down;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        down = System.currentTimeMillis();
                        initialX = lpFabScreenshot.x;
                        initialY = lpFabScreenshot.y;
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        return true;
                    case MotionEvent.ACTION_UP:
                        if ((System.currentTimeMillis() - down) < 150) {
                            fabScreenShot.performClick();
                        } else {
                            if (lpFabScreenshot.x + fabScreenShot.getWidth() / 2 > DEVICE_WIDTH / 2) {
                                lpFabScreenshot.x = DEVICE_WIDTH - fabScreenShot.getWidth();
                            } else {
                                lpFabScreenshot.x = 0;
                            }
                            mWindowManager.updateViewLayout(fabScreenShot, lpFabScreenshot);
                        }
                        llRemove.setVisibility(GONE);
                        if (lpFabScreenshot.y > DEVICE_HEIGHT * 9 / 10) {
                            lpFabScreenshot.x = 0;
                            lpFabScreenshot.y = DEVICE_HEIGHT * 2 / 3;
                            fabScreenShot.setVisibility(GONE);
                            mWindowManager.updateViewLayout(fabScreenShot, lpFabScreenshot);
                            dataDGSavingPrefs.setBooleanPrefValue(ControllerForegroundService.this, "shouldShowOverlayScreenshotController", false);
                            sendBroadcast(new Intent("floatingVisibilitySettingsChangedBCR"));
                        }
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        if ((System.currentTimeMillis() - down) > 200) {
                            llRemove.setVisibility(View.VISIBLE);
                        }
                        lpFabScreenshot.x = initialX + (int) (event.getRawX() - initialTouchX);
                        lpFabScreenshot.y = initialY + (int) (event.getRawY() - initialTouchY);
                        mWindowManager.updateViewLayout(fabScreenShot, lpFabScreenshot);
                        return true;
                }
                return false;
            }
        });

        // Same pattern for the camera button; a drop resets it to the left edge at one third of
        // the height and saves the camera flag as false.
        fabCamera.setOnTouchListener(new View.OnTouchListener() {
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;
            long down;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        down = System.currentTimeMillis();
                        initialX = lpFabCamera.x;
                        initialY = lpFabCamera.y;
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        return true;
                    case MotionEvent.ACTION_UP:
                        if ((System.currentTimeMillis() - down) < 150) {
                            fabCamera.performClick();
                        } else {
                            if (lpFabCamera.x + fabCamera.getWidth() / 2 > DEVICE_WIDTH / 2) {
                                lpFabCamera.x = DEVICE_WIDTH - fabCamera.getWidth();
                            } else {
                                lpFabCamera.x = 0;
                            }
                            mWindowManager.updateViewLayout(fabCamera, lpFabCamera);
                        }
                        llRemove.setVisibility(GONE);
                        if (lpFabCamera.y > DEVICE_HEIGHT * 9 / 10) {
                            lpFabCamera.x = 0;
                            lpFabCamera.y = DEVICE_HEIGHT / 3;
                            fabCamera.setVisibility(GONE);
                            mWindowManager.updateViewLayout(fabCamera, lpFabCamera);
                            dataDGSavingPrefs.setBooleanPrefValue(ControllerForegroundService.this, "shouldShowOverlayCameraController", false);
                            sendBroadcast(new Intent("floatingVisibilitySettingsChangedBCR"));
                        }
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        if ((System.currentTimeMillis() - down) > 200) {
                            llRemove.setVisibility(View.VISIBLE);
                        }
                        lpFabCamera.x = initialX + (int) (event.getRawX() - initialTouchX);
                        lpFabCamera.y = initialY + (int) (event.getRawY() - initialTouchY);
                        mWindowManager.updateViewLayout(fabCamera, lpFabCamera);
                        return true;
                }
                return false;
            }
        });

        // The preview window can be dragged freely, with no edge snap and no remove bar. A press
        // shorter than 150 ms is forwarded as a click that toggles its icons.
        cameraLayout.setOnTouchListener(new View.OnTouchListener() {
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;
            long down;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        down = System.currentTimeMillis();
                        initialX = lpCameraPreview.x;
                        initialY = lpCameraPreview.y;
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        return true;
                    case MotionEvent.ACTION_UP:
                        if ((System.currentTimeMillis() - down) < 150) {
                            cameraLayout.performClick();
                        }
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        lpCameraPreview.x = initialX + (int) (event.getRawX() - initialTouchX);
                        lpCameraPreview.y = initialY + (int) (event.getRawY() - initialTouchY);
                        mWindowManager.updateViewLayout(cameraLayout, lpCameraPreview);
                        return true;
                }
                return false;
            }
        });
        // The shadow layer is skipped on API 31 and 32. onDestroy checks the same versions before
        // removing it, and the two conditions must stay in step, because removeView throws for a
        // view that was never added.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.S && Build.VERSION.SDK_INT != Build.VERSION_CODES.S_V2)
            mWindowManager.addView(llBGShadow, lpBGShadow);
        mWindowManager.addView(llRemove, lpRemoveWindow);
        mWindowManager.addView(arcLayout, lpArcLayout);
        mWindowManager.addView(fabScreenShot, lpFabScreenshot);
        mWindowManager.addView(fabCamera, lpFabCamera);
        mWindowManager.addView(cameraLayout, lpCameraPreview);
        mWindowManager.addView(fabController, lpFabController);
        mWindowManager.addView(toolsDialog, toolsLayoutParams);
        mWindowManager.addView(tvTimer, lpTVDelayTimer);
    }

    /**
     * Each call creates a new lifecycle owner and, once the provider future completes on the main
     * executor, binds a 4:3 preview to the current cameraSelector.
     */
    public void startCamera() {
        LifeCycleOwner lifeCycleOwner = new LifeCycleOwner();
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        cameraProviderFuture.addListener(new Runnable() {
            @Override
            public void run() {
                ProcessCameraProvider cameraProvider;
                try {
                    cameraProvider = cameraProviderFuture.get();

                    Preview preview = new Preview.Builder().setTargetAspectRatio(AspectRatio.RATIO_4_3).build();

                    preview.setSurfaceProvider(cameraPreview.getSurfaceProvider());

                    try {
                        // unbindAll drops any earlier binding, so only one preview is active. The
                        // new owner is started after binding and stored only if binding succeeded;
                        // a failed bind leaves cameraLifeCycleOwner pointing to the previous
                        // owner.
                        cameraProvider.unbindAll();
                        cameraProvider.bindToLifecycle(lifeCycleOwner, cameraSelector, preview);
                        lifeCycleOwner.start();
                        cameraLifeCycleOwner = lifeCycleOwner;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (ExecutionException | InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }, ContextCompat.getMainExecutor(this));
    }

    private void showRemoveBar() {

    }

    /**
     * Method to handle the click event and show and hide the menu
     */
    private void onFabClick(View v) {
        // The controller's selected state mirrors the menu, with selected meaning open. A click
        // therefore closes an open menu or opens a closed one, and the state then flips.
        if (v.isSelected()) {
            hideMenu();
        } else {
            showMenu();
        }
        v.setSelected(!v.isSelected());
    }

    /**
     * Method to show the menu
     */
    private void showMenu() {
        isMenuShown = true;

        // There is one angle per arc child, so the layout is expected to hold exactly four
        // buttons. At the right edge the items run from 160° to 20°; at the left edge the gravity
        // is mirrored and the order reversed.
        float[] itemDegrees = new float[]{160f, 114f, 67f, 20f};
        arcLayout.setArc(Arc.of(Gravity.RIGHT));
        if (isFabOnStart) {
            arcLayout.setArc(Arc.of(Gravity.LEFT));
            itemDegrees = new float[]{20f, 67f, 114f, 160f};
        }
        for (int i = 0; i < arcLayout.getChildCount(); i++) {
            ArcLayout.LayoutParams arcParams = (ArcLayout.LayoutParams) arcLayout.getChildAt(i).getLayoutParams();
            arcParams.angle = itemDegrees[i];
            arcLayout.getChildAt(i).setLayoutParams(arcParams);
        }

        // The scrim tint on the shadow layer dims the screen while the menu is open. On API 31 and
        // 32 that layer was never added, so no dimming shows.
        llBGShadow.setBackgroundColor(getResources().getColor(R.color.scrim));
        arcLayout.setVisibility(VISIBLE);
        List<Animator> animList = new ArrayList<>();
        // All items animate together over 400 ms with an overshoot.
        for (int i = 0, len = arcLayout.getChildCount(); i < len; i++) {
            animList.add(createShowItemAnimator(arcLayout.getChildAt(i)));
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(400);
        animatorSet.setInterpolator(new OvershootInterpolator());
        animatorSet.playTogether(animList);
        animatorSet.start();
    }

    /**
     * Method to hide the menu
     */
    private void hideMenu() {
        llBGShadow.setBackgroundColor(getResources().getColor(R.color.colorTransparent));
        List<Animator> animList = new ArrayList<>();
        // Items are collected in reverse order; with playTogether this changes only the list
        // order, not the timing.
        for (int i = arcLayout.getChildCount() - 1; i >= 0; i--) {
            animList.add(createHideItemAnimator(arcLayout.getChildAt(i)));
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(400);
        animatorSet.setInterpolator(new AnticipateInterpolator());
        animatorSet.playTogether(animList);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The arc is hidden only when the animation ends, while isMenuShown is cleared
                // immediately below, so touch handlers treat the menu as closed during the 400 ms
                // animation.
                arcLayout.setVisibility(GONE);
            }
        });
        animatorSet.start();
        isMenuShown = false;
    }

    /**
     * Method to create the show item animation
     */

    private Animator createShowItemAnimator(View item) {

        // These offsets move each item from its arc position toward the parent's right side and
        // vertical middle. Items start there and fly back to zero translation while spinning two
        // full turns (720°).
        float dx = ((View) item.getParent()).getX() + ((View) item.getParent()).getWidth() - item.getX();
        float dy = (((View) item.getParent()).getHeight() / 2) - item.getY();

        item.setRotation(0f);
        item.setTranslationX(dx);
        item.setTranslationY(dy);

        return ObjectAnimator.ofPropertyValuesHolder(
                item,
                AnimatorUtils.rotation(0f, 360f * 2),
                AnimatorUtils.translationX(dx, 0f),
                AnimatorUtils.translationY(dy, 0f)
        );
    }

    /**
     * Method to create the hide item animation.
     */
    private Animator createHideItemAnimator(final View item) {

        // Computes the same offsets as the show animator but runs the motion in reverse. The
        // translation is reset at the end, so the next show starts from the laid-out position.
        float dx = ((View) item.getParent()).getX() + ((View) item.getParent()).getWidth() - item.getX();
        float dy = (((View) item.getParent()).getHeight() / 2) - item.getY();

        Animator anim = ObjectAnimator.ofPropertyValuesHolder(
                item,
                AnimatorUtils.rotation(360f * 2, 0f),
                AnimatorUtils.translationX(0f, dx),
                AnimatorUtils.translationY(0f, dy)
        );

        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                item.setTranslationX(0f);
                item.setTranslationY(0f);
            }
        });

        return anim;
    }

    /**
     * Method to return the layoutParams object for adding views to WindowManager
     */
    WindowManager.LayoutParams getLayParamsForWindows(int width, int height, int focusFlag) {
        // API 26+ requires TYPE_APPLICATION_OVERLAY for app overlay windows, and older versions
        // use TYPE_PHONE. TRANSLUCENT allows see-through window backgrounds.
        int windowType;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            windowType = WindowManager.LayoutParams.TYPE_PHONE;
        }
        return new WindowManager.LayoutParams(width, height, windowType, focusFlag, PixelFormat.TRANSLUCENT);
    }

    private void updateGalleryUri() {
        // Reuses the ContentValues and Uri from setOutputPath, so it works only after a recording
        // was set up on API 29+. It sets IS_PENDING to 0 on that entry.
        contentValues.clear();
        contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0);
        getContentResolver().update(mUri, contentValues, null, null);
    }

    private void setOutputPath() {
        // The name comes from the current time in the form yyyy-MM-dd-HH-mm-ss. Below API 29 the
        // recorder gets a folder path under the public Movies directory. From API 29 on, a
        // MediaStore video entry is inserted under Movies/ScreenRecorder and its Uri is handed to
        // the recorder.
        String filename = generateFileName();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            createFolder();
            hbRecorderDGA.setOutputDGAPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/ScreenRecorder");
        } else {
            resolver = this.getContentResolver();
            contentValues = new ContentValues();
            contentValues.put(MediaStore.Video.Media.RELATIVE_PATH, "Movies/" + "ScreenRecorder");
            contentValues.put(MediaStore.Video.Media.TITLE, filename);
            contentValues.put(MediaStore.Video.Media.DISPLAY_NAME, filename);
            contentValues.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            mUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
            hbRecorderDGA.setFileDGAName(filename);
            hbRecorderDGA.setOutputUri(mUri);
        }
    }

    private void createFolder() {
        // Creates Movies/ScreenRecorder when it does not exist; only a successful mkdirs is
        // logged.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "ScreenRecorder");
        if (!folder.exists()) {
            if (folder.mkdirs()) {
                Log.i("Folder ", "created");
            }
        }
    }

    private void refreshGalleryFile() {
        // Asks the media scanner to index the recorder's file path so the video shows up in media
        // queries; the callback only logs.
        MediaScannerConnection.scanFile(this, new String[]{hbRecorderDGA.getFilePath()}, null,
                (path, uri) -> {
                    Log.i("ExternalStorage", "Scanned " + path + ":");
                    Log.i("ExternalStorage", "-> uri=" + uri);
                });
    }

    @Override
    public void HBRecorderOnDGAComplete() {
        // Resets the overlay and notification start/stop icons to the start image once recording
        // ends.
        if (btnStartStopRecording != null) {
            btnStartStopRecording.setImageResource(R.drawable.ic_start_recording);
            if (notificationLayout != null)
                notificationLayout.setImageViewResource(R.id.ivRecordingStartStop, R.drawable.ic_start_recording);
            if (notificationLayoutExpanded != null)
                notificationLayoutExpanded.setImageViewResource(R.id.ivRecordingStartStop, R.drawable.ic_start_recording);
            notificationManager.notify(notificationID, notification);
        }

        // Uri output on API 29+ is published through MediaStore. File output, or a Uri on an older
        // version, is scanned instead.
        if (hbRecorderDGA.wasUriSet()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                updateGalleryUri();
            } else {
                refreshGalleryFile();
            }
        } else {
            refreshGalleryFile();
        }
        // Recorder events are forwarded only when a listener is set in the static field.
        if (hbRecorderDGAInterface != null)
            hbRecorderDGAInterface.HBRecorderOnDGAComplete();
    }

    @Override
    public void HBRecorderOnDGAError(int errorCode, String reason) {
        if (hbRecorderDGAInterface != null)
            hbRecorderDGAInterface.HBRecorderOnDGAError(errorCode, reason);
    }

    private void showLongToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void HBRecorderDGAOnStart() {
        Log.e("HBRecorder", "HBRecorderOnStart called");

        if (hbRecorderDGAInterface != null)
            hbRecorderDGAInterface.HBRecorderDGAOnStart();

    }


    private String generateFileName() {
        String pattern = "yyyy-MM-dd-HH-mm-ss";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        String date = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        date = date.replace(" ", "");
        return date;
    }

    private void customSettings() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Enables and Disables audio recording
        boolean enableAudio = sharedPreferences.getBoolean("key_record_audio", true);
        // Audio defaults to on when the preference was never saved.
        hbRecorderDGA.isAudioEnabled(enableAudio);
        // Setting the output settings start here
        // Sets the audio source
        String audioSource = sharedPreferences.getString("key_audio_source", null);

        // Each list preference stores its choice as an index string. A missing value, or one with
        // no matching case, leaves the recorder's setting unchanged.
        if (audioSource != null) {
            switch (audioSource) {
                case "0":
                    hbRecorderDGA.setAudioSource("DEFAULT");
                    break;
                case "1":
                    hbRecorderDGA.setAudioSource("CAMCODER");
                    break;
                case "2":
                    hbRecorderDGA.setAudioSource("MIC");
                    break;
            }
        }
        // Video Encoder settings start here
        // sets the Video Encoder
        String videoEncoder = sharedPreferences.getString("key_video_encoder", null);
        if (videoEncoder != null) {
            switch (videoEncoder) {
                case "0":
                    hbRecorderDGA.setVideoEncoder("DEFAULT");
                    break;
                case "1":
                    hbRecorderDGA.setVideoEncoder("H264");
                    break;
                case "2":
                    hbRecorderDGA.setVideoEncoder("H263");
                    break;
                case "3":
                    hbRecorderDGA.setVideoEncoder("HEVC");
                    break;
                case "4":
                    hbRecorderDGA.setVideoEncoder("MPEG_4_SP");
                    break;
                case "5":
                    hbRecorderDGA.setVideoEncoder("VP8");
                    break;
            }
        }
        // set the Video size

        String videoSize = sharedPreferences.getString("key_video_resolution", null);
        // Maps index to size; for example, "3" sets 1280 x 720 and "4" sets 1920 x 1080.
        if (videoSize != null) {
            switch (videoSize) {
                case "0":
                    hbRecorderDGA.setScreenDimensions(426, 240);
                    break;
                case "1":
                    hbRecorderDGA.setScreenDimensions(640, 360);
                    break;
                case "2":
                    hbRecorderDGA.setScreenDimensions(854, 480);
                    break;
                case "3":
                    hbRecorderDGA.setScreenDimensions(1280, 720);
                    break;
                case "4":
                    hbRecorderDGA.setScreenDimensions(1920, 1080);
                    break;
            }
        }

        // sets the Video Frame Rate

        String frameRate = sharedPreferences.getString("key_video_fps", null);
        // Maps index to frames per second, from "0" for 60 down to "5" for 24.
        if (frameRate != null) {
            switch (frameRate) {
                case "0":
                    hbRecorderDGA.setVideoFrameRate(60);
                    break;
                case "1":
                    hbRecorderDGA.setVideoFrameRate(50);
                    break;
                case "2":
                    hbRecorderDGA.setVideoFrameRate(48);
                    break;
                case "3":
                    hbRecorderDGA.setVideoFrameRate(30);
                    break;
                case "4":
                    hbRecorderDGA.setVideoFrameRate(25);
                    break;
                case "5":
                    hbRecorderDGA.setVideoFrameRate(24);
                    break;
            }
        }
        // sets the Video Bit Rate
        String bitRate = sharedPreferences.getString("key_video_bitrate", null);
        // Bitrate indexes run from "1" at 12,000,000 bps down to "8" at 1,000,000 bps; "0" has no
        // case and leaves the bitrate unchanged.
        if (bitRate != null) {
            switch (bitRate) {
                case "1":
                    hbRecorderDGA.setVideoBitrate(12000000);
                    break;
                case "2":
                    hbRecorderDGA.setVideoBitrate(8000000);
                    break;
                case "3":
                    hbRecorderDGA.setVideoBitrate(7500000);
                    break;
                case "4":
                    hbRecorderDGA.setVideoBitrate(5000000);
                    break;
                case "5":
                    hbRecorderDGA.setVideoBitrate(4000000);
                    break;
                case "6":
                    hbRecorderDGA.setVideoBitrate(2500000);
                    break;
                case "7":
                    hbRecorderDGA.setVideoBitrate(1500000);
                    break;
                case "8":
                    hbRecorderDGA.setVideoBitrate(1000000);
                    break;
            }
        }
        // Output format index: "0" is the default, "1" MPEG-4, "2" 3GP and "3" WebM.
        String outputSelection = sharedPreferences.getString("key_output_format", null);
        if (outputSelection != null) {
            switch (outputSelection) {
                case "0":
                    hbRecorderDGA.setOutputFormat("DEFAULT");
                    break;
                case "1":
                    hbRecorderDGA.setOutputFormat("MPEG_4");
                    break;
                case "2":
                    hbRecorderDGA.setOutputFormat("THREE_GPP");
                    break;
                case "3":
                    hbRecorderDGA.setOutputFormat("WEBM");
                    break;
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the shared projection ends it for every user of the static field, so a new
        // grant is needed for the next capture.
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }
        // The camera binding and the pending icon-hide timer are stopped before the views they
        // refer to are removed.
        if (cameraLifeCycleOwner != null) cameraLifeCycleOwner.destroy();
        hideShowCameraLayoutTimer.cancel();

        // unregisterReceiver requires each receiver to have been registered, which onStartCommand
        // does.
        if (takeScreenShotBCR != null) unregisterReceiver(takeScreenShotBCR);
        if (cameraPreviewBCR != null) unregisterReceiver(cameraPreviewBCR);
        if (floatingVisibilitySettingsChangedBCR != null)
            unregisterReceiver(floatingVisibilitySettingsChangedBCR);
        if (notificationActionsBCR != null) unregisterReceiver(notificationActionsBCR);
        if (startScreenRecordingBCR != null) unregisterReceiver(startScreenRecordingBCR);

        // The views are null when the overlay was never built, and then nothing is removed.
        if (fabController != null) mWindowManager.removeView(fabController);
        if (toolsDialog != null) mWindowManager.removeView(toolsDialog);
        if (fabScreenShot != null) mWindowManager.removeView(fabScreenShot);
        if (fabCamera != null) mWindowManager.removeView(fabCamera);
        if (cameraLayout != null) mWindowManager.removeView(cameraLayout);
        if (arcLayout != null) mWindowManager.removeView(arcLayout);
        if (llBGShadow != null && !(Build.VERSION.SDK_INT == Build.VERSION_CODES.S || Build.VERSION.SDK_INT == Build.VERSION_CODES.S_V2))
            mWindowManager.removeView(llBGShadow);
        if (llRemove != null) mWindowManager.removeView(llRemove);
        if (tvTimer != null) mWindowManager.removeView(tvTimer);
    }

    /**
     * Callbacks for the app side: the recorder's start, completion and error events, plus the
     * screenshot success and failure reported by takeScreenShot.
     */
    public interface HBRecorderDGAInterface {
        void HBRecorderDGAOnStart();

        void HBRecorderOnDGAComplete();

        void HBRecorderOnDGAError(int errorCode, String reason);

        void ScreenShotComplete();

        void ScreenShotError();
    }
}
