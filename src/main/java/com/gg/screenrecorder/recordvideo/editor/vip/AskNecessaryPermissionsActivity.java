/*
 * Keeps the user on a screen of permission buttons until both grants are held: drawing over other
 * apps and, on Android 13 and later, posting notifications. Each button leads to the system's own
 * prompt. The overlay button opens its settings page, and the notification button opens the
 * runtime dialog. onResume is the single place that checks both grants, hides the button of each
 * one held and moves on. Coming back from settings resumes the activity, and a dialog answer calls
 * onResume directly.
 */
package com.gg.screenrecorder.recordvideo.editor.vip;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.core.app.ActivityCompat;

/**
 * Shown by the main screen while the overlay or (Android 13+) the notification permission is
 * missing; it goes back to the main screen once both are granted.
 */
public class AskNecessaryPermissionsActivity extends ParentDGActivity {

    View btnOverlay, btnNotifications;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_necessary_permission);
        btnOverlay = findViewById(R.id.btnOverlay);
        btnNotifications = findViewById(R.id.btnNotifications);
        btnOverlay.setOnClickListener(v -> startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + getPackageName()))));
        btnNotifications.setOnClickListener(v -> ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.POST_NOTIFICATIONS}, 11));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // canDrawOverlays exists from Android M; earlier versions count as granted.
        boolean overlayGranted = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this);
        boolean notificationsGranted = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
                checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        btnOverlay.setVisibility(overlayGranted ? View.GONE : View.VISIBLE);
        btnNotifications.setVisibility(notificationsGranted ? View.GONE : View.VISIBLE);
        if (overlayGranted && notificationsGranted) {
            // finish() takes this screen off the back stack, so Back from the main screen does not
            // return here.
            startActivity(new Intent(this, MainDGDGActivity.class));
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        onResume();
    }
}
