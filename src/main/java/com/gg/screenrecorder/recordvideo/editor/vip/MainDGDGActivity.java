/*
 * The main screen of a screen recorder. It hosts a videos list and a photos list, switched from
 * the bottom bar or the drawer, plus three switches that turn floating tools on or off and a
 * record button. A tap on the record button gathers the microphone permission, and below Android
 * 10 the storage permission too. It then asks for screen-capture consent and hands the projection
 * to ControllerForegroundService, which it talks to through static fields and string-action
 * broadcasts. Permission results and activity results resume that chain where it stopped. onCreate
 * also schedules a delayed rating prompt and a repeating upgrade-button animation, and onDestroy
 * cancels both timers and unregisters both receivers.
 */
package com.gg.screenrecorder.recordvideo.editor.vip;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.AppControllerDGA;
import app.AppDGConfig;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;

import fragments.PhotosListingFragment;
import fragments.VideosListingFragment;

import java.util.Timer;
import java.util.TimerTask;

import recorder.ControllerForegroundService;
import recorder.HBRecorderDGA;

public class MainDGDGActivity extends ParentDGActivity implements NavigationView.OnNavigationItemSelectedListener, BottomNavigationView.OnNavigationItemSelectedListener
        , View.OnClickListener{

    /**
     * These request codes route results in onRequestPermissionsResult and onActivityResult, so
     * each must stay distinct. The code 222 used for the update flow and the code 11 used for the
     * notification request are handled by neither switch, so their results are ignored.
     */
    private static final int PERMISSION_MICROPHONE_FOR_RECORDING = 2001;
    private static final int PERMISSION_WRITE_EXTERNAL_STORAGE_FOR_RECORDING = 2002;
    private static final int STORAGE_PERMISSION_FOR_MEDIA_ACCESS = 2003;
    private static final int STORAGE_PERMISSION_FOR_SCREEN_SHOT = 2004;
    private static final int SCREEN_RECORD_REQUEST_CODE = 2005;
    private static final int SCREEN_SHOT_REQUEST_CODE = 2006;
    private static final int OVERLAY_PERMISSION_REQUEST_CODE = 2007;


    /**
     * These views are bound in onCreate. Listeners and later callbacks use them without null
     * checks, except updateCheckStates and setAdsVisibility.
     */
    ImageView ivSettings,ivRecord;
    NavigationView navigationDGView;
    Menu nav_MenuDG;
    DrawerLayout drawerDG;
    TextView titleDGTextView;

    /**
     * These instances are created on every onCreate. Lookups elsewhere go through the "videos" and
     * "photos" tags, because after recreation the fragments held by the FragmentManager are not
     * these objects. The photos field is added only when the Photos tab is first chosen.
     */
    VideosListingFragment videosListingFragment;
    PhotosListingFragment photosListingFragment;

    /**
     * Each switch mirrors one boolean preference. A click writes the preference, and
     * updateCheckStates reads all three back.
     */
    SwitchCompat switchFloatingVideoTools, switchCameraTools, switchScreenShotTools;

    BottomNavigationView bottomDGNavigationView;
    private ImageView navibtnDG;
    TextView sponTextView;
    /**
     * Started from the animation timer's worker thread through runOnUiThread, because a view
     * animation must start on the UI thread.
     */
    Animation upgradeButtonDGAnim;
    /**
     * Scheduled in onCreate to fire after 2000 ms and then every 10000 ms. It is cancelled once a
     * purchase is seen and again in onDestroy; a second cancel of a java.util.Timer has no effect.
     */
    Timer upgradeAnimateDGTimer = new Timer();
    Handler handler;
    /**
     * A one-shot timer for the rating check, which fires 30000 ms after onCreate on the timer's
     * own thread.
     */
    Timer timer = new Timer();
    /**
     * Static, so it is shared by every instance of this activity; each onCreate replaces it
     * through initExitDGDialog.
     */
    static Dialog exitDGDialog;
    AdView exitDialogDGAdView;



    /**
     * The order matters here. nav_MenuDG and the exit dialog must both exist before
     * setAdsVisibility runs, because it calls findItem on the menu without a null check. The
     * receivers are registered last and unregistered in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // An update starts only when Play reports one available and the immediate type is allowed.
        // The flow uses request code 222, which onActivityResult does not handle. A
        // SendIntentException is only logged and shown as a toast.
        final AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(getContextDG());
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability()
                    == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                try {
                    appUpdateManager.startUpdateFlowForResult(
                            appUpdateInfo, AppUpdateType.IMMEDIATE, MainDGDGActivity.this, 222);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                    showDGToast("Update error: " + e.getMessage());
                }
            }
        });
        // Clears this app's shown notifications each time the main screen is created.
        NotificationManager notificationManager = (NotificationManager) getContextDG().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        // The prompt needs two conditions. The stored counter must be at least
        // FIRST_TIME_RATINGS_DIALOG_LIMIT, and at least SP_RATING_API_DIALOG_INTERVAL ms must have
        // passed since the stored last view time.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (getDataDGSavingPrefs().getIntPrefValue(getContextDG(), "ratingDialogFirstTimeCounter")
                        >= AppDGConfig.FIRST_TIME_RATINGS_DIALOG_LIMIT) {
                    // now − interval ≥ last is the same as now ≥ last + interval. For example,
                    // with last = 1,000,000 and interval = 86,400,000, the prompt can show from
                    // 87,400,000 on.
                    if (System.currentTimeMillis() - AppDGConfig.SP_RATING_API_DIALOG_INTERVAL >=
                            getDataDGSavingPrefs().getLongPrefValue(getContextDG(), AppDGConfig.SP_LAST_RATING_API_DIALOG_VIEW_TIME)) {
                        // The timestamp is written before the review flow is requested, so a flow
                        // that fails or shows nothing still waits a full interval before the next
                        // try.
                        getDataDGSavingPrefs().setLongPrefValue(getContextDG(), AppDGConfig.SP_LAST_RATING_API_DIALOG_VIEW_TIME,
                                System.currentTimeMillis());
                        showRatingDGAPIDialog();
                    }
                }
            }
        }, 30000);

        navigationDGView = findViewById(R.id.nav_view);
        navigationDGView.setNavigationItemSelectedListener(this);
        nav_MenuDG = navigationDGView.getMenu();

        navibtnDG = findViewById(R.id.navibtn);
        ivRecord = findViewById(R.id.ivRecord);
        ivSettings = findViewById(R.id.ivSettings);
        drawerDG = findViewById(R.id.drawerLayout);
        titleDGTextView = findViewById(R.id.titleTextView);

        switchFloatingVideoTools = findViewById(R.id.switchFloatingVideoTools);
        switchCameraTools = findViewById(R.id.switchCameraTools);
        switchScreenShotTools = findViewById(R.id.switchScreenShotTools);
        // ivDGUpgrade is assigned here rather than declared in this class. Its click opens
        // showPackages, the same action as the drawer's actionUpgrade item.
        ivDGUpgrade = findViewById(R.id.ivUpgrade);
        ivDGUpgrade.setOnClickListener(v -> showPackages());
        upgradeButtonDGAnim = AnimationUtils.loadAnimation(this, R.anim.upgrade_button_animation);
        // The first tick comes after 2 s and then one every 10 s. animateUpgradeButton decides on
        // each tick whether to animate or stop the timer.
        upgradeAnimateDGTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                animateUpgradeButton();
            }
        }, 2000, 10000);

        videosListingFragment = new VideosListingFragment();
        photosListingFragment = new PhotosListingFragment();

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The tags "videos" and "photos" are how every lookup in this class finds the fragments,
        // so they must match everywhere. A recreated activity gets its fragments back from the
        // saved state, so the videos fragment is added only on a first creation.
        if (savedInstanceState == null) {
            ft.add(R.id.frameLayout, videosListingFragment, "videos");
            ft.commit();
        }

        // The bottom bar and the drawer share onNavigationItemSelected, so a single switch handles
        // the ids of both menus.
        bottomDGNavigationView = findViewById(R.id.bottom_navigation);
        bottomDGNavigationView.setOnNavigationItemSelectedListener(this);
        handler = new Handler();
        navibtnDG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!drawerDG.isDrawerOpen(GravityCompat.START)) {
                    drawerDG.openDrawer(GravityCompat.START);
                } else {
                    drawerDG.closeDrawer(GravityCompat.START);
                }
            }
        });

        // setAdsVisibility runs after initExitDGDialog so the dialog's ad view, sponsored label
        // and cross-link block exist when their visibility is set.
        initPurchaseClient();
        initExitDGDialog(this);
        setAdsVisibility();

        // Restores the stop icon when the service already holds a recorder that is recording, for
        // example when this screen is recreated during a recording.
        if (ControllerForegroundService.hbRecorderDGA != null && ControllerForegroundService.hbRecorderDGA.isBusyRecording())
            ivRecord.setImageResource(R.drawable.ic_stop_recording_home);

        // Each switch stores its own key and then broadcasts floatingVisibilitySettingsChangedBCR.
        // This activity's own receiver also gets that broadcast and re-reads all three keys into
        // the switches.
        switchFloatingVideoTools.setOnClickListener(v -> {
            getDataDGSavingPrefs().setBooleanPrefValue(getContextDG(), "shouldShowOverlayMenuController", switchFloatingVideoTools.isChecked());
            sendBroadcast(new Intent("floatingVisibilitySettingsChangedBCR"));
        });

        switchCameraTools.setOnClickListener(v -> {
            getDataDGSavingPrefs().setBooleanPrefValue(getContextDG(), "shouldShowOverlayCameraController", switchCameraTools.isChecked());
            sendBroadcast(new Intent("floatingVisibilitySettingsChangedBCR"));
        });

        switchScreenShotTools.setOnClickListener(v -> {
            getDataDGSavingPrefs().setBooleanPrefValue(getContextDG(), "shouldShowOverlayScreenshotController", switchScreenShotTools.isChecked());
            sendBroadcast(new Intent("floatingVisibilitySettingsChangedBCR"));
        });

        // Brings the switches in line with the stored preferences before any broadcast can arrive.
        updateCheckStates();
        // Reuses the drawer handler with the settings item, so this path also resets
        // navigationTypeOnFBInterClose before opening settings.
        ivSettings.setOnClickListener(v -> onNavigationItemSelected(nav_MenuDG.findItem(R.id.nav_settings)));


        // From Android 10 on, only the microphone is checked. Below it, && short-circuits, so
        // storage is requested only once the microphone is already granted. When a permission is
        // missing, the request is sent and this click does nothing more;
        // onRequestPermissionsResult continues the chain.
        ivRecord.setOnClickListener(v -> {
            boolean shouldContinue = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                shouldContinue = checkSelfPermission(Manifest.permission.RECORD_AUDIO
                        , PERMISSION_MICROPHONE_FOR_RECORDING);
            } else if (checkSelfPermission(Manifest.permission.RECORD_AUDIO, PERMISSION_MICROPHONE_FOR_RECORDING)
                    && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE
                    , PERMISSION_WRITE_EXTERNAL_STORAGE_FOR_RECORDING)) {
                shouldContinue = true;
            }
            if (shouldContinue) {
                // Works as a toggle. A busy recorder is stopped and the start icon comes back.
                // Otherwise screen capture is requested, and the stop icon appears only when
                // HBRecorderDGAOnStart fires.
                if (ControllerForegroundService.hbRecorderDGA.isBusyRecording()) {
                    ControllerForegroundService.hbRecorderDGA.stopScreenRecording();
                    ivRecord.setImageResource(R.drawable.ic_start_recording_home);
                } else {
                    requestMediaProjection(SCREEN_RECORD_REQUEST_CODE);
                }
            }
        });

        // The Allow button opens the system overlay screen for this package. onResume, which runs
        // right after onCreate, also sends the user to AskNecessaryPermissionsActivity while the
        // overlay permission is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            new AlertDialog.Builder(this)
                    .setMessage("Please enable screen overly settings so that app can draw action buttons over other apps.")
                    .setNegativeButton("Cancel", (dialog, which) -> {
                    })
                    .setPositiveButton("Allow", (dialog, which) ->
                            startActivityForResult(
                                    new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                                            Uri.parse("package:" + getPackageName()))
                                    , OVERLAY_PERMISSION_REQUEST_CODE)
                    ).show();
        }

        // Only on Android 13 and later, where notifications need a runtime grant. The request uses
        // code 11, which the results switch ignores, so the outcome is seen only by the check in
        // onResume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            new AlertDialog.Builder(this)
                    .setMessage("Please enable notifications permission for better control over shortcut buttons.")
                    .setNegativeButton("Cancel", (dialog, which) -> {
                    })
                    .setPositiveButton("Allow", (dialog, which) ->
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}
                                    , 11)
                    ).show();
        }

        // Each receiver registered here has a matching unregisterReceiver in onDestroy. Adding or
        // dropping one side alone would leak a receiver or throw on unregister.
        registerReceiver(floatingVisibilitySettingsChangedBCR,
                new IntentFilter("floatingVisibilitySettingsChangedBCR"));
        registerReceiver(exitAppBCR,
                new IntentFilter("exitAppBCR"));
        // Starts the controller service early. requestMediaProjection starts it again when
        // isControllerRunning reports it stopped.
        startService(new Intent(this, ControllerForegroundService.class));

    }

    /**
     * Runs on the Timer thread. While nothing is purchased, it posts the animation to the UI
     * thread. Once a purchase is seen, it cancels the timer for good, since a cancelled
     * java.util.Timer cannot be scheduled again.
     */
    public void animateUpgradeButton() {
        if (!AppControllerDGA.isIsInAppPurchased()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ivDGUpgrade.startAnimation(upgradeButtonDGAnim);
                }
            });
        } else {
            if (upgradeAnimateDGTimer != null) upgradeAnimateDGTimer.cancel();
        }
    }

    /**
     * Any broadcast with the action exitAppBCR closes this screen.
     */
    BroadcastReceiver exitAppBCR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * Keeps the switches in step with preferences changed elsewhere, as well as by this screen's
     * own switches.
     */
    BroadcastReceiver floatingVisibilitySettingsChangedBCR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateCheckStates();
        }
    };

    /**
     * setChecked changes the state without firing the click listeners, so syncing here never
     * writes preferences or sends another broadcast. A broadcast loop cannot form.
     */
    private void updateCheckStates() {
        if (switchFloatingVideoTools != null)
            switchFloatingVideoTools.setChecked(getDataDGSavingPrefs().getBooleanPrefValue(getContextDG(), "shouldShowOverlayMenuController"));

        if (switchCameraTools != null)
            switchCameraTools.setChecked(getDataDGSavingPrefs().getBooleanPrefValue(getContextDG(), "shouldShowOverlayCameraController"));

        if (switchScreenShotTools != null)
            switchScreenShotTools.setChecked(getDataDGSavingPrefs().getBooleanPrefValue(getContextDG(), "shouldShowOverlayScreenshotController"));
    }

    /**
     * findFragmentByTag returns null while no fragment with the tag is added, and instanceof is
     * false for null, so nothing happens then. Before the Photos tab is first opened,
     * refreshPhotosListings is a no-op for the same reason.
     */
    public void refreshVideosListings() {
        Fragment fragment = getFragmentDGManager().findFragmentByTag("videos");
        if (fragment instanceof VideosListingFragment) {
            ((VideosListingFragment) fragment).prepareData();
        }
    }

    public void refreshPhotosListings() {
        Fragment fragment = getFragmentDGManager().findFragmentByTag("photos");
        if (fragment instanceof PhotosListingFragment) {
            ((PhotosListingFragment) fragment).prepareData();
        }
    }

    /**
     * Builds the back-press dialog, with three cross-promotion logos, an ad slot, a sponsored
     * label, and Exit, Rate and Cancel actions.
     */
    public void initExitDGDialog(Activity activity) {
        exitDGDialog = new Dialog(activity);
        exitDGDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dialogView = View.inflate(activity, R.layout.exit_dg_dialog, null);
        TextView tvExit = dialogView.findViewById(R.id.tvExit);
        TextView tvRate = dialogView.findViewById(R.id.tvRate);
        TextView tvCancel = dialogView.findViewById(R.id.tvCancel);
        ImageView ivLogoGPSCoordinates = dialogView.findViewById(R.id.ivLogoGPSCoordinates);
        ImageView ivLogoLocationCamera = dialogView.findViewById(R.id.ivLogoLocationCamera);
        ImageView ivLogoCompass = dialogView.findViewById(R.id.ivLogoCompass);
        sponTextView = dialogView.findViewById(R.id.tvQCSponsored);

        exitDialogDGAdView = dialogView.findViewById(R.id.avQCExitDialog);


        // Each logo first tries a market URI. When no app handles it, startActivity throws, and
        // the catch falls back to a web URL, checked with resolveActivity before launch, or shows
        // a toast.
        ivLogoGPSCoordinates.setOnClickListener(v -> {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dga.smart.gpslocation.share.photostamp")));
            } catch (Exception e) {
                Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.dga.smart.gpslocation.share.photostamp&hl=en"));
                if (webIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(webIntent);
                } else {
                    Toast.makeText(getContextDG(), "No app found to open play store", Toast.LENGTH_LONG).show();
                }
            }
        });
        ivLogoLocationCamera.setOnClickListener(v -> {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dga.smart.gpscamera.timestamp.newfree")));
            } catch (Exception e) {
                Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.dga.smart.gpscamera.timestamp.newfree&hl=en"));
                if (webIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(webIntent);
                } else {
                    Toast.makeText(getContextDG(), "No app found to open play store", Toast.LENGTH_LONG).show();
                }
            }
        });
        ivLogoCompass.setOnClickListener(v -> {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dga.accurate.compass.direction")));
            } catch (Exception e) {
                Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.dga.accurate.compass.direction&hl=en"));
                if (webIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(webIntent);
                } else {
                    Toast.makeText(getContextDG(), "No app found to open play store", Toast.LENGTH_LONG).show();
                }
            }
        });
        // The ad loads only for users without a purchase. The sponsored label appears once an ad
        // loads, and both the ad and the label hide if loading fails. For buyers, the ad, label
        // and cross-links are hidden, and setAdsVisibility can later change all three again.
        if (!AppControllerDGA.isIsInAppPurchased()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            exitDialogDGAdView.loadAd(adRequest);
            exitDialogDGAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    sponTextView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    exitDialogDGAdView.setVisibility(View.GONE);
                    sponTextView.setVisibility(View.GONE);
                }
            });
        } else {
            exitDialogDGAdView.setVisibility(View.GONE);
            dialogView.findViewById(R.id.clCrossLinks).setVisibility(View.GONE);

            sponTextView.setVisibility(View.GONE);
        }

        // finishAffinity closes this activity together with the activities below it in the task
        // that share its affinity.
        tvExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishAffinity();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDGDialog.dismiss();
            }
        });
        // Tries the store app for this package first and falls back to the web page of the same
        // listing.
        tvRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (Exception e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });

        exitDGDialog.setContentView(dialogView);
        // Sets the window background only after the content is set, using the window that
        // setContentView has prepared.
        exitDGDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.GRAY));
    }

    /**
     * In the condition, && binds tighter than ||, so each version check pairs only with its own
     * permission check. Android 12, for example, is sent away only when the overlay permission is
     * missing. refreshPurchasesInfo runs on both branches.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this) ||
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                        checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            finish();
            startActivity(new Intent(getContextDG(), AskNecessaryPermissionsActivity.class));
        } else {
            // The flag is a static in AppDGConfig, read and then cleared here. Only the photos
            // list is refreshed in response.
            if (AppDGConfig.SHOULD_REFRESH_GALLERY_ITEMS) {
                refreshPhotosListings();
            }
            AppDGConfig.SHOULD_REFRESH_GALLERY_ITEMS = false;
        }

        refreshPurchasesInfo();
    }

    /**
     * Applies the purchase state to the exit dialog, both fragments and the drawer. Every dialog
     * view is null-checked because this method can run before the views exist.
     */
    @Override
    public void setAdsVisibility() {
        if (AppControllerDGA.isIsInAppPurchased()) {
            if (exitDialogDGAdView != null)
                exitDialogDGAdView.setVisibility(View.GONE);

            if (sponTextView != null)
                sponTextView.setVisibility(View.GONE);

            if (exitDGDialog != null)
                exitDGDialog.findViewById(R.id.clCrossLinks).setVisibility(View.GONE);
            // A buyer with the lifetime flag loses the upgrade button. A buyer without it keeps
            // the button visible, for instance to move to the lifetime tier.
            if (ivDGUpgrade != null)
                ivDGUpgrade.setVisibility(getDataDGSavingPrefs().getBooleanPrefValue(getContextDG(), AppControllerDGA.IS_LIFE_TIME_MEMBERSHIP) ?
                        View.GONE : View.VISIBLE);
        } else {
            if (ivDGUpgrade != null)
                ivDGUpgrade.setVisibility(View.VISIBLE);

            if (exitDialogDGAdView != null)
                exitDialogDGAdView.setVisibility(View.VISIBLE);

            if (sponTextView != null)
                sponTextView.setVisibility(View.VISIBLE);

            if (exitDGDialog != null)
                exitDGDialog.findViewById(R.id.clCrossLinks).setVisibility(View.VISIBLE);
        }

        // Each fragment is found by its tag and told to update its own ads. A fragment not yet
        // added is skipped.
        Fragment fragment = getFragmentDGManager().findFragmentByTag("videos");
        if (fragment instanceof VideosListingFragment) {
            ((VideosListingFragment) fragment).setAdsVisibility();
        }

        Fragment photoFragment = getFragmentDGManager().findFragmentByTag("photos");
        if (photoFragment instanceof PhotosListingFragment) {
            ((PhotosListingFragment) photoFragment).setAdsVisibility();
        }

        // The upgrade entry and the three cross-promotion entries are shown exactly when nothing
        // is purchased.
        nav_MenuDG.findItem(R.id.actionUpgrade).setVisible(!AppControllerDGA.isIsInAppPurchased());
        nav_MenuDG.findItem(R.id.ad1).setVisible(!AppControllerDGA.isIsInAppPurchased());
        nav_MenuDG.findItem(R.id.ad2).setVisible(!AppControllerDGA.isIsInAppPurchased());
        nav_MenuDG.findItem(R.id.ad3).setVisible(!AppControllerDGA.isIsInAppPurchased());


    }

    /**
     * Counts tab switches that actually change the visible list. From Videos, tapping Photos adds
     * 1. Tapping Photos again adds nothing, since that fragment is not hidden. Tapping Videos adds
     * 1 again.
     */
    int requestAfterDGInterstitial = 0;

    /**
     * Returning true makes the bottom bar mark the item as selected. fragmentDummy returns false,
     * so the bar does not select it.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        switch (item.getItemId()) {
            case R.id.fragmentDummy:
                return false;
            // Shows the photos fragment, adding it under its tag on first use, and then hides
            // videos. Each step is its own transaction and commit.
            case R.id.photos_fragment:
                PhotosListingFragment photosFrag = (PhotosListingFragment) getSupportFragmentManager().findFragmentByTag("photos");
                // A null fragment, one never added, counts as a switch just like a hidden one.
                if (photosFrag == null || photosFrag.isHidden()) {
                    requestAfterDGInterstitial++;
                }

                titleDGTextView.setText("Photos");
                // The lookup is done again after the title is set. The add path commits this
                // screen's photosListingFragment instance.
                if (fragmentManager.findFragmentByTag("photos") != null) {
                    fragmentManager.beginTransaction().show(fragmentManager.findFragmentByTag("photos")).commit();
                } else {
                    fragmentManager.beginTransaction().add(R.id.frameLayout, photosListingFragment, "photos").commit();
                }
                if (fragmentManager.findFragmentByTag("videos") != null) {
                    fragmentManager.beginTransaction().hide(fragmentManager.findFragmentByTag("videos")).commit();
                }
                break;
            case R.id.videos_fragment:
                VideosListingFragment videosFrag = (VideosListingFragment) getSupportFragmentManager().findFragmentByTag("videos");
                if (videosFrag == null || videosFrag.isHidden()) {
                    requestAfterDGInterstitial++;
                }
                titleDGTextView.setText("Videos");
                if (fragmentManager.findFragmentByTag("videos") != null) {
                    fragmentManager.beginTransaction().show(fragmentManager.findFragmentByTag("videos")).commit();
                } else {
                    fragmentManager.beginTransaction().add(R.id.frameLayout, videosListingFragment, "videos").commit();
                }
                if (fragmentManager.findFragmentByTag("photos") != null) {
                    fragmentManager.beginTransaction().hide(fragmentManager.findFragmentByTag("photos")).commit();
                }
                break;
            // The same fallback as the exit dialog's logos: market URI first, then a web URL
            // checked with resolveActivity, then a toast.
            case R.id.ad1:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dga.smart.gpslocation.share.photostamp")));
                } catch (Exception e) {
                    Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.dga.smart.gpslocation.share.photostamp&hl=en"));
                    if (webIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(webIntent);
                    } else {
                        Toast.makeText(getContextDG(), "No app found to open play store", Toast.LENGTH_LONG).show();
                    }
                }
                drawerDG.closeDrawer(GravityCompat.START);
                break;
            case R.id.ad2:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dga.smart.gpscamera.timestamp.newfree")));
                } catch (Exception e) {
                    Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.dga.smart.gpscamera.timestamp.newfree&hl=en"));
                    if (webIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(webIntent);
                    } else {
                        Toast.makeText(getContextDG(), "No app found to open play store", Toast.LENGTH_LONG).show();
                    }
                }
                drawerDG.closeDrawer(GravityCompat.START);
                break;
            case R.id.ad3:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dga.accurate.compass.direction")));
                } catch (Exception e) {
                    Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.dga.accurate.compass.direction&hl=en"));
                    if (webIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(webIntent);
                    } else {
                        Toast.makeText(getContextDG(), "No app found to open play store", Toast.LENGTH_LONG).show();
                    }
                }
                drawerDG.closeDrawer(GravityCompat.START);
                break;
            // Opens this app's own store listing by package name, with the same market-then-web
            // fallback.
            case R.id.rating:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (Exception e) {
                    Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                    if (webIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(webIntent);
                    } else {
                        showDGToast("No app found to open play store");
                    }
                }
                drawerDG.closeDrawer(GravityCompat.START);
                break;
            // Opens the publisher's page in the store, searching by publisher name in the market
            // URI.
            case R.id.more_app:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + "Sample+Apps+Studio")));
                } catch (Exception e) {
                    Intent webIntent = new Intent(Intent.ACTION_VIEW);
                    webIntent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=" + "Sample+Apps+Studio"));
                    if (webIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(webIntent);
                    } else {
                        showDGToast("No app found to open play store");
                    }
                }
                drawerDG.closeDrawer(GravityCompat.START);
                break;
            case R.id.actionUpgrade:
                showPackages();
                drawerDG.closeDrawer(GravityCompat.START);
                break;
            // The mailto selector limits the chooser to email apps, while the ACTION_SEND intent
            // carries the address and subject. This entry leaves the drawer open.
            case R.id.actionContactUs:
                Intent selectorIntent = new Intent(Intent.ACTION_SENDTO);
                selectorIntent.setData(Uri.parse("mailto:"));
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"apps@studio.example"});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Contact Developers Team");
                emailIntent.setSelector(selectorIntent);
                startActivity(Intent.createChooser(emailIntent, "Contact Us..."));
                break;
            case R.id.nav_settings:
                drawerDG.closeDrawer(GravityCompat.START);
                // Resetting to ACTION_NONE keeps a later interstitial close from opening settings a
                // second time; settings is opened directly here.
                navigationTypeOnFBInterClose = AppDGConfig.ACTION_NONE;
                startActivity(new Intent(MainDGDGActivity.this, SettingsDGActivity.class));
                break;
            // Shares the app name and its store link as plain text. Any exception is swallowed,
            // and the drawer still closes.
            case R.id.nav_share:
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    String shareBody = getResources().getString(R.string.app_name) + "\n\n";
                    shareBody = shareBody + "https://play.google.com/store/apps/details?id=" + getPackageName();
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    if (shareIntent.resolveActivity(getPackageManager()) != null) {
                        Intent chooser = Intent.createChooser(shareIntent, "choose one");
                        startActivity(chooser);
                    } else {
                        showDGToast("No app found to start share process");
                    }
                } catch (Exception e) {
                }
                drawerDG.closeDrawer(GravityCompat.START);
                break;
        }
        return true;
    }

    /**
     * Timers and receivers are released here because this instance registered and scheduled them
     * in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both timers hold this activity, so they end with it.
        timer.cancel();
        upgradeAnimateDGTimer.cancel();
        if (floatingVisibilitySettingsChangedBCR != null) unregisterReceiver(floatingVisibilitySettingsChangedBCR);
        if (exitAppBCR != null) unregisterReceiver(exitAppBCR);
    }


    /**
     * Back never runs the default handling, so it never closes this screen directly. It only opens
     * the exit dialog when that dialog exists and is not already showing.
     */
    @Override
    public void onBackPressed() {
        if (exitDGDialog != null && !exitDGDialog.isShowing()) exitDGDialog.show();
    }

    /**
     * Names the action to take once an interstitial closes. This class only ever assigns
     * ACTION_NONE; the close handlers open settings when the field holds ACTION_SETTINGS.
     */
    public int navigationTypeOnFBInterClose = AppDGConfig.ACTION_NONE;

    /**
     * Called when an interstitial closes. It opens settings only when that action is pending, and
     * it always clears the pending action so a later close does nothing.
     */
    @Override
    public void onInterstitialAdClosed() {
        // ACTION_SETTINGS means settings should open once the ad closes. Any other value only
        // resets the flag.
        if (navigationTypeOnFBInterClose == AppDGConfig.ACTION_SETTINGS) {
            startActivity(new Intent(MainDGDGActivity.this, SettingsDGActivity.class));
            drawerDG.closeDrawer(GravityCompat.START);
        }
        navigationTypeOnFBInterClose = AppDGConfig.ACTION_NONE;
    }

    /**
     * Does the same as onInterstitialAdClosed for the other ad source, and also clears the pending
     * action every time.
     */
    @Override
    public void onFBInterstitialAdClosed() {
        if (navigationTypeOnFBInterClose == AppDGConfig.ACTION_SETTINGS) {
            startActivity(new Intent(MainDGDGActivity.this, SettingsDGActivity.class));
            drawerDG.closeDrawer(GravityCompat.START);
        }
        navigationTypeOnFBInterClose = AppDGConfig.ACTION_NONE;
    }

    /**
     * Asks Play for review info and launches the in-app review flow only on success. A failed
     * request is dropped silently, and Play may choose to show nothing even when it succeeds.
     */
    public void showRatingDGAPIDialog() {
        ReviewManager manager = ReviewManagerFactory.create(MainDGDGActivity.this);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            // Launching needs the ReviewInfo from this successful request, so the launch is nested
            // inside this callback.
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(MainDGDGActivity.this, reviewInfo);
                flow.addOnCompleteListener(task1 -> {
                    // Nothing to do once the review flow finishes.
                });
            }
        });
    }

    //----------------------Screen Recording & Screen Shot-------------------------
    private void requestMediaProjection(int requestCode) {
        // There are three cases. With the service running and a projection already held, the
        // matching broadcast goes out with no new consent. With the service running and no
        // projection, the consent screen opens. With the service stopped, it is started first and
        // the consent screen opens.
        if (isControllerRunning()) {
            if (ControllerForegroundService.getMediaProjection() != null) {
                switch (requestCode) {
                    case SCREEN_RECORD_REQUEST_CODE:
                        sendBroadcast(new Intent("startScreenRecordingBCR"));
                        break;
                    case SCREEN_SHOT_REQUEST_CODE:
                        sendBroadcast(new Intent("takeScreenShotBCR"));
                        break;
                }
            } else {
                // The consent result returns to onActivityResult under the same request code,
                // which chooses between recording and a screenshot.
                MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                startActivityForResult(mediaProjectionManager != null ?
                        mediaProjectionManager.createScreenCaptureIntent() : null, requestCode);
            }
        } else {
            // Starts the service before consent is asked, so that it is running when
            // onActivityResult stores the projection in it.
            startService(new Intent(this, ControllerForegroundService.class));
            MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            startActivityForResult(mediaProjectionManager != null ?
                    mediaProjectionManager.createScreenCaptureIntent() : null, requestCode);
        }
    }

    /**
     * Returns true only when the permission is already granted. Otherwise it sends a request for
     * it and returns false, so callers stop and let onRequestPermissionsResult carry on. This
     * two-argument form differs from the platform's one-argument checkSelfPermission used for
     * notifications.
     */
    private boolean checkSelfPermission(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{permission},
                    requestCode);
            return false;
        }
    }

    /**
     * Each code resumes the step that asked for it. Recording codes end in requestMediaProjection
     * with SCREEN_RECORD_REQUEST_CODE, the screenshot code ends with SCREEN_SHOT_REQUEST_CODE, and
     * the media-access code only refreshes the lists.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_MICROPHONE_FOR_RECORDING:
                // Every request in this class asks for a single permission, so the first result is
                // the only one. An interrupted request delivers none, which counts as a refusal.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // On Android 9 with nothing granted, the chain runs like this: a click asks
                    // for the microphone; a grant here asks for storage, and the check returns
                    // false; the storage grant then lands in the next case, which starts capture.
                    boolean shouldContinue = false;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        shouldContinue = true;
                    } else if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE
                            , PERMISSION_WRITE_EXTERNAL_STORAGE_FOR_RECORDING)) {
                        shouldContinue = true;
                    }
                    if (shouldContinue) {
                        requestMediaProjection(SCREEN_RECORD_REQUEST_CODE);
                    }
                } else {
                    showDGToast("Please grant audio permission!");
                }
                break;
            // A storage grant refreshes both lists before requesting capture, since the lists may
            // not have been able to read storage until now.
            case PERMISSION_WRITE_EXTERNAL_STORAGE_FOR_RECORDING:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    refreshVideosListings();
                    refreshPhotosListings();
                    requestMediaProjection(SCREEN_RECORD_REQUEST_CODE);
                } else {
                    showDGToast("Please grant storage permission!");
                }
                break;
            // Reached from showStorageAccessPermissionDialog. It only reloads the lists and never
            // starts capture.
            case STORAGE_PERMISSION_FOR_MEDIA_ACCESS:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    refreshVideosListings();
                    refreshPhotosListings();
                } else {
                    showDGToast("Please grant storage permission!");
                }
                break;
            // Reached from startCaptureScreenShot below Android 10. After a grant, the screenshot
            // chain goes on to consent.
            case STORAGE_PERMISSION_FOR_SCREEN_SHOT:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    refreshVideosListings();
                    refreshPhotosListings();
                    requestMediaProjection(SCREEN_SHOT_REQUEST_CODE);
                } else {
                    showDGToast("Please grant storage permission!");
                }
                break;
        }
    }


    /**
     * A declined consent or a cancelled screen returns without a toast or any other reaction.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SCREEN_RECORD_REQUEST_CODE) {
            // The projection is handed to the service before the broadcast is sent, so the
            // receiver can find it.
            if (resultCode == RESULT_OK) {
                ControllerForegroundService.setMediaProjection(resultCode, data);
                sendBroadcast(new Intent("startScreenRecordingBCR"));
            }
        } else if (requestCode == SCREEN_SHOT_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                ControllerForegroundService.setMediaProjection(resultCode, data);
                sendBroadcast(new Intent("takeScreenShotBCR"));
            }
        } else if (requestCode == OVERLAY_PERMISSION_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                showDGToast("Overlay permission granted!");
            }
        }
    }

    /**
     * Has the public void method(View) signature that an android:onClick layout attribute needs.
     * It requests storage whether or not it is already granted, and the result only refreshes the
     * lists.
     */
    public void showStorageAccessPermissionDialog(View v) {
        ActivityCompat.requestPermissions(this
                , new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}
                , STORAGE_PERMISSION_FOR_MEDIA_ACCESS);

    }

    /**
     * From Android 10 on, no storage permission is checked. Below it, a missing grant sends a
     * request, and onRequestPermissionsResult resumes with the screenshot code.
     */
    public void startCaptureScreenShot(View v) {
        boolean shouldContinue = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            shouldContinue = true;
        } else if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE
                , STORAGE_PERMISSION_FOR_SCREEN_SHOT)) {
            shouldContinue = true;
        }
        if (shouldContinue) {
            requestMediaProjection(SCREEN_SHOT_REQUEST_CODE);
        }
    }
    //----------------------Screen Recording & Screen Shot-------------------------

    //---------------------Recording Callbacks
    @Override
    public void HBRecorderDGAOnStart() {
        // Called when recording starts. This is the only place where the stop icon is set after a
        // new start.
        ivRecord.setImageResource(R.drawable.ic_stop_recording_home);
    }

    /**
     * Called when a recording finishes. It resets the icon and reloads the videos list so the new
     * file appears.
     */
    @Override
    public void HBRecorderOnDGAComplete() {
        ivRecord.setImageResource(R.drawable.ic_start_recording_home);
        showDGToast("Video Saved Successfully");
        refreshVideosListings();
    }

    /**
     * Called when recording fails. The icon is left unchanged here.
     */
    @Override
    public void HBRecorderOnDGAError(int errorCode, String reason) {
        // Only the settings and file-size errors get specific messages. Any other code shows the
        // general message and logs the reason.
        if (errorCode == HBRecorderDGA.SETTINGS_ERROR) {
            showDGToast(getString(R.string.settings_not_supported_message));
        } else if (errorCode == HBRecorderDGA.MAX_FILE_SIZE_REACHED_ERROR) {
            showDGToast(getString(R.string.max_file_size_reached_message));
        } else {
            showDGToast(getString(R.string.general_recording_error_message));
            Log.e("HBRecorderOnError", reason);
        }
    }

    /**
     * Reloads the photos list so the new screenshot appears.
     */
    @Override
    public void ScreenShotComplete() {
        showDGToast("Image saved successfully");
        refreshPhotosListings();
    }

    /**
     * Only shows a toast; nothing is retried and no list is refreshed.
     */
    @Override
    public void ScreenShotError() {
        showDGToast("Error while preparing image");
    }

    /**
     * This handler is empty, so any click routed to the activity itself has no effect. Each view
     * here sets its own listener instead.
     */
    @Override
    public void onClick(View view) {

    }
}
