/*
 * Collects app-wide values: SharedPreferences keys, string identifiers for broadcasts and pending
 * intents, count limits, and a few mutable statics that act as process-wide shared state.
 * DataDGSavingPrefs uses the final string keys as case labels when it picks defaults, and the
 * non-final fields can be reassigned from anywhere in the process.
 */
package app;

public class AppDGConfig {

    /**
     * Non-final statics like this one and the limits below are shared by every reader in the
     * process and return to these values when the process restarts.
     */
    public static boolean IS_GROUPS_LISTING_ALTERED = true;
    public static int FIRST_TIME_RATINGS_DIALOG_LIMIT = 3;
    /**
     * The product is computed in int arithmetic before widening: 2*24*60*60*1000 = 172,800,000 ms,
     * which is below Integer.MAX_VALUE (2,147,483,647), so it does not overflow.
     */
    public static long SP_RATING_API_DIALOG_INTERVAL = 2 * 24 * 60 * 60 * 1000;//2 days
    public static boolean SHOULD_REFRESH_GALLERY_ITEMS = false;
    public static final String PREF_IS_APP_TOUR_SHOWN = "isAppTourShown";
    /**
     * This key, the purchase-dialog key and the three overlay keys below are case labels in
     * DataDGSavingPrefs, so they must stay final compile-time constants.
     */
    public static final String PREF_IS_FIRST_RUN = "prefIsFirstRun";
    public static final String SHOULD_DGA_SHOW_PURCHASE_DIALOG = "shouldShowPurchaseDialog";
    public static final String COUNTER_FOR_FIRST_TIME_RATINGS_DIALOG = "ratingDialogFirstTimeCounter";
    /**
     * Both stay 0 until something assigns them, so any code that reads them first gets zero.
     */
    public static int DEVICE_WIDTH = 0;
    public static int DEVICE_HEIGHT = 0;
    public static final String START_SCREEN_RECORDING_BCR = "startScreenRecordingBCR";
    public static final String TAKE_SCREEN_SHOT_BCR = "takeScreenShotBCR";
    public static final String EXIT_APP_BCR = "exitAppBCR";
    public static final String NEXT_NOTIFICATION_ID = "nextNotificationID";
    public static final String HOME_PENDING_INTENT = "homePendingIntent";
    public static final String TOOLS_PENDING_INTENT = "toolsPendingIntent";
    public static final String SETTINGS_PENDING_INTENT = "settingsPendingIntent";
    public static final String STOP_SERVICE_PENDING_INTENT = "stopServicePendingIntent";
    public static final String START_STOP_RECORDING_PENDING_INTENT = "startStopRecordingPendingIntent";
    public static final String BASE_DIRECTORY = "ScreenRecorder";
    public static final String HISTORY_TIMER_UPDATED_BROAD_CAST = "historyTimerUpdatedBR";
    public static final int ACTION_SETTINGS = 0;
    public static final int ACTION_NONE = -1;
    public static final String CAMERA_PREVIEW_BCR = "cameraPreviewBCR";
    public static final String NOTIFICATION_ACTIONS_BCR = "notificationActionsBCR";
    public static final String FLOATING_VISIBILITY_SETTINGS_CHANGED_BCR = "floatingVisibilitySettingsChangedBCR";
    public static final String SHOULD_SHOW_OVERLAY_SCREENSHOT_CONTROLLER = "shouldShowOverlayScreenshotController";
    public static final String SHOULD_SHOW_OVERLAY_MENU_CONTROLLER = "shouldShowOverlayMenuController";
    public static final String SHOULD_SHOW_OVERLAY_CAMERA_CONTROLLER = "shouldShowOverlayCameraController";
    public static final String COUNTER_FOR_INTERSTITIAL_AD_FOR_SETTINGS = "interAdForSettingsCounter";
    public static int INTERSTITIAL_AD_FOR_SETTINGS_LIMIT = 2;
    public static int INTERSTITIAL_AD_ON_BOTTOM_TABS_CLICKS_LIMIT = 3;
    public static final String DELAY_RECORDING_SCREEN_TIMER = "delayScreensRecordingTimer";
    public static final String DELAY_SCREENSHOT_CAPTURE_TIMER = "delayScreenshotCaptureTimer";
    /**
     * It is not final, so unlike the keys above it cannot be used as a switch case label.
     */
    public static String SP_LAST_RATING_API_DIALOG_VIEW_TIME = "lastRatingAPIDialogViewTime";
}
