/*
 * Runs one permission request on behalf of the foreground service and then closes. onCreate picks
 * the request from permissionType. Runtime permissions answer in onRequestPermissionsResult and
 * the capture consent answers in onActivityResult, told apart by their request codes. A storage or
 * microphone grant still needs a media projection, so when the service holds none, the consent
 * dialog follows before anything is broadcast. captureAction then decides between screenshot and
 * recording.
 */
package com.gg.screenrecorder.recordvideo.editor.vip;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import recorder.ControllerForegroundService;

/**
 * The service's way to the user, as it cannot ask itself. A notification button arrives as the
 * intent's action and is handed to the service (notificationActionsBCR). A floating button sends
 * permissionType: 0 consent then recording, 1 consent then screenshot, 2 storage then screenshot,
 * 3 microphone (and storage below Q) then recording, 4 camera then the camera preview. A grant
 * hands the job back to the service by its broadcast; a refusal says so. Either way it closes.
 */
public class OverlayPermissionsActivity extends ParentDGActivity {

    private static final int SCREEN_CAPTURE_REQUEST_CODE = 4001;
    private static final int PERMISSIONS_REQUEST_CODE = 4002;

    int permissionType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overlay_permissions);
        // A notification action skips the permission flow entirely; returning after finish() stops
        // onCreate from reading permissionType.
        if (getIntent().getAction() != null) {
            sendBroadcast(new Intent("notificationActionsBCR").putExtra("actionType", getIntent().getAction()));
            finish();
            return;
        }
        // A missing extra or bundle gives -1, which falls to the default branch and closes at
        // once.
        permissionType = extras != null ? extras.getInt("permissionType", -1) : -1;
        switch (permissionType) {
            case 0:
            case 1:
                requestScreenCapture();
                break;
            case 2:
                requestMemoryDGPermission(PERMISSIONS_REQUEST_CODE);
                break;
            case 3:
                // Below Q the recording also needs WRITE_EXTERNAL_STORAGE, asked after the
                // microphone so grantResults[0] stays the microphone.
                ActivityCompat.requestPermissions(this, Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                        ? new String[]{Manifest.permission.RECORD_AUDIO}
                        : new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_CODE);
                break;
            case 4:
                requestMemoryDGAndCameraPermission(PERMISSIONS_REQUEST_CODE);
                break;
            default:
                finish();
        }
    }

    /** Screenshots for types 1 and 2, recording for 0 and 3. */
    private String captureAction() {
        return permissionType == 1 || permissionType == 2 ? "takeScreenShotBCR" : "startScreenRecordingBCR";
    }

    private void requestScreenCapture() {
        MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), SCREEN_CAPTURE_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Storage below Q and the camera come first in their requests; the microphone request
        // needs every permission it asked for.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        // Only type 3 checks the later results too. For example, below Q the results [granted,
        // denied] leave granted false and the toast shows.
        for (int i = 1; permissionType == 3 && i < grantResults.length; i++)
            granted &= grantResults[i] == PackageManager.PERMISSION_GRANTED;
        if (!granted) {
            showDGToast("Permission denied!");
        } else if (permissionType == 4) {
            sendBroadcast(new Intent("cameraPreviewBCR"));
        } else if (ControllerForegroundService.getMediaProjection() == null) {
            requestScreenCapture();
            return;
        } else {
            sendBroadcast(new Intent(captureAction()));
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored; the activity closes whether consent was given or
        // refused.
        if (requestCode == SCREEN_CAPTURE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // Stored in the service, where the check in onRequestPermissionsResult and a
                // recording started without data look for it.
                ControllerForegroundService.setMediaProjection(resultCode, data);
                sendBroadcast(new Intent(captureAction()));
            } else {
                showDGToast("Screen capture permission denied!");
            }
            finish();
        }
    }
}
