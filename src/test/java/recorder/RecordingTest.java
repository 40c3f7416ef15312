/*
 * Tests of screen recording and screenshots, first through the main screen and its foreground
 * service, then directly on HBRecorderDGA. Preferences pick the recorder settings. The system
 * consent reply is fed back through consent(). The recorder's MediaRecorder shadow shows what was
 * configured, and files are looked for in a ScreenRecorder folder under the public Movies or
 * Pictures directory. The direct tests record listener callbacks in order to check starts, stops
 * and numbered error codes.
 */
package recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.gg.screenrecorder.recordvideo.editor.vip.AppTest;
import com.gg.screenrecorder.recordvideo.editor.vip.MainDGDGActivity;
import com.gg.screenrecorder.recordvideo.editor.vip.OverlayPermissionsActivity;
import com.gg.screenrecorder.recordvideo.editor.vip.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.DataDGSavingPrefs;
import host.Host;
import host.MediaProjectionStandIn;

public class RecordingTest extends AppTest {

    private File folder(String type) {
        // Saved videos and pictures both land in a ScreenRecorder subfolder of the given public
        // directory type.
        return new File(Environment.getExternalStoragePublicDirectory(type), "ScreenRecorder");
    }

    private ShadowMediaRecorder recorder() {
        // The recorder keeps its MediaRecorder in a private field, read here by reflection, so its
        // shadow can show the configured values. This only works after a recording has started on
        // the service's static recorder.
        return shadowOf((MediaRecorder) ReflectionHelpers.getField(ControllerForegroundService.hbRecorderDGA, "mediaRecorder"));
    }

    /** The main screen with its service running, as the app starts them. */
    private MainDGDGActivity mainScreenWithService() {
        MainDGDGActivity main = mainScreen();
        // This starts the service the main screen asked for, so recording has a service to run in.
        Host.startNextService();
        return main;
    }

    /** The user answers the system's screen-capture consent. */
    private void consent(Activity activity, int result) {
        // The consent intent was started for a result. Only RESULT_OK carries projection data; a
        // refusal comes back with null data.
        Intent consent = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(consent, result, result == Activity.RESULT_OK ? MediaProjectionStandIn.consentResult() : null);
    }

    @Test
    public void recordButtonRecordsWithTheChosenSettingsAndListsTheVideo() {
        // The settings are stored as strings and committed synchronously before the screen reads
        // them. Traced through the assertions: resolution "3" gives 720 x 1280, fps "5" gives 24,
        // encoder "3" gives HEVC, audio "2" gives MIC, bitrate "4" gives 5000000 and format "2"
        // gives THREE_GPP.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("key_video_resolution", "3")
                .putString("key_video_fps", "5").putString("key_video_encoder", "3").putString("key_audio_source", "2")
                .putString("key_video_bitrate", "4").putString("key_output_format", "2").commit();
        // The microphone is the chosen audio source, so RECORD_AUDIO is granted first.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainDGDGActivity main = mainScreenWithService();
        tap(main.findViewById(R.id.ivRecord));
        consent(main, Activity.RESULT_OK);
        // Recording has not begun after one second but has by four, so a start delay falls between
        // the two.
        Host.runFor(Duration.ofSeconds(1));
        assertFalse(ControllerForegroundService.hbRecorderDGA.isBusyRecording());
        Host.runFor(Duration.ofSeconds(3));
        assertTrue(ControllerForegroundService.hbRecorderDGA.isBusyRecording());
        ShadowMediaRecorder recorder = recorder();
        assertEquals(720, recorder.getVideoWidth());
        assertEquals(1280, recorder.getVideoHeight());
        assertEquals(24, recorder.getVideoFrameRate());
        assertEquals(5000000, recorder.getVideoEncodingBitRate());
        assertEquals(MediaRecorder.VideoEncoder.HEVC, recorder.getVideoEncoder());
        assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
        assertEquals(MediaRecorder.OutputFormat.THREE_GPP, recorder.getOutputFormat());
        // Here output goes to a file descriptor, not a path, and the record icon switches to the
        // stop drawable.
        assertNotNull(recorder.getOutputFileDescriptor());
        assertEquals(R.drawable.ic_stop_recording_home, shadowOf(((android.widget.ImageView) main.findViewById(R.id.ivRecord)).getDrawable()).getCreatedFromResId());

        // A second tap stops recording, shows the saved toast, leaves one file in Movies and lists
        // one video.
        main.findViewById(R.id.ivRecord).performClick();
        assertFalse(ControllerForegroundService.hbRecorderDGA.isBusyRecording());
        assertEquals("Video Saved Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(1, folder(Environment.DIRECTORY_MOVIES).list().length);
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.rvVideos)).getAdapter().getItemCount());
    }

    /**
     * Native graphics mode gives real bitmap encoding and decoding, so the saved JPEG can be
     * decoded and its pixels read.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void screenshotIsSavedAsAPictureAndListed() {
        MainDGDGActivity main = mainScreenWithService();
        main.startCaptureScreenShot(null);
        consent(main, Activity.RESULT_OK);
        Host.runFor(Duration.ofSeconds(2));
        assertEquals("Image saved successfully", ShadowToast.getTextOfLatestToast());
        File[] pictures = folder(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, pictures.length);
        assertTrue(pictures[0].getName().endsWith(".jpg"));
        Bitmap picture = BitmapFactory.decodeFile(pictures[0].getPath());
        assertEquals(720, picture.getWidth());
        // The centre pixel (360, 640) of the 720-wide picture must match the colour of the
        // captured frame.
        assertEquals(MediaProjectionStandIn.FRAME_COLOR, picture.getPixel(360, 640));
    }

    @Test
    public void floatingAndNotificationControlsRecordAndStop() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // A zero delay lets recording start within the 500 ms checked below.
        new DataDGSavingPrefs().setIntPrefValue(app, "delayScreensRecordingTimer", 0);
        Host.grantOverlayAndNotifications();
        // The service is built directly. Its floating button asks the permissions activity for
        // type 0 when the microphone is already granted. The next test gets type 3 without that
        // grant.
        ControllerForegroundService service = Robolectric.buildService(ControllerForegroundService.class).create().startCommand(0, 1).get();
        service.btnStartStopRecording.performClick();
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(0, ask.getIntExtra("permissionType", -1));
        OverlayPermissionsActivity permissions = Robolectric.buildActivity(OverlayPermissionsActivity.class, ask).setup().get();
        consent(permissions, Activity.RESULT_OK);
        Host.runFor(Duration.ofMillis(500));
        assertTrue(ControllerForegroundService.hbRecorderDGA.isBusyRecording());
        assertEquals(1, folder(Environment.DIRECTORY_MOVIES).list().length);

        // The notification layout is applied into a throwaway FrameLayout to get a clickable view.
        // Its button goes through the permissions activity again, and this time recording stops.
        service.notificationLayout.apply(app, new FrameLayout(app)).findViewById(R.id.ivRecordingStartStop).performClick();
        Robolectric.buildActivity(OverlayPermissionsActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        Host.runFor(Duration.ofMillis(500));
        assertFalse(ControllerForegroundService.hbRecorderDGA.isBusyRecording());
    }

    @Test
    public void refusedMicrophoneOrConsentSaysSoAndStartsNothing() {
        Host.grantOverlayAndNotifications();
        ControllerForegroundService service = Robolectric.buildService(ControllerForegroundService.class).create().startCommand(0, 1).get();
        service.btnStartStopRecording.performClick();
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(3, ask.getIntExtra("permissionType", -1));
        OverlayPermissionsActivity microphone = Robolectric.buildActivity(OverlayPermissionsActivity.class, ask).setup().get();
        // -1 is PackageManager.PERMISSION_DENIED. A refused microphone gives a toast and closes
        // the activity.
        microphone.onRequestPermissionsResult(4002, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{-1});
        assertEquals("Permission denied!", ShadowToast.getTextOfLatestToast());
        assertTrue(microphone.isFinishing());

        OverlayPermissionsActivity consent = Robolectric.buildActivity(OverlayPermissionsActivity.class,
                new Intent(app, OverlayPermissionsActivity.class).putExtra("permissionType", 1)).setup().get();
        consent(consent, Activity.RESULT_CANCELED);
        Host.runFor(Duration.ofSeconds(1));
        assertEquals("Screen capture permission denied!", ShadowToast.getTextOfLatestToast());
        assertNull(ControllerForegroundService.getMediaProjection());
        assertFalse(ControllerForegroundService.hbRecorderDGA.isBusyRecording());
        assertNull(folder(Environment.DIRECTORY_PICTURES).list());
    }

    /** The recorder's own rules, with a listener that notes what it hears. */
    private final List<String> heard = new ArrayList<>();
    private final HBRecorderListenerDGA listener = new HBRecorderListenerDGA() {
        @Override
        public void HBRecorderDGAOnStart() {
            heard.add("start");
        }

        @Override
        public void HBRecorderOnDGAComplete() {
            heard.add("complete");
        }

        @Override
        public void HBRecorderOnDGAError(int errorCode, String reason) {
            heard.add("error " + errorCode);
        }
    };

    @Test
    public void recorderWritesToAFileInTheFolderWithTheFormatsExtension() {
        // The output path, name and format decide the file: WEBM gives clip.webm in the Movies
        // folder. The CAMCODER setting maps to AudioSource.CAMCORDER. Because a path was set,
        // wasUriSet stays false.
        HBRecorderDGA recorder = new HBRecorderDGA(app, listener);
        recorder.setOutputDGAPath(folder(Environment.DIRECTORY_MOVIES).getPath());
        recorder.setFileDGAName("clip");
        recorder.setOutputFormat("WEBM");
        recorder.setVideoEncoder("VP8");
        recorder.setAudioSource("CAMCODER");
        recorder.startScreenRecording(MediaProjectionStandIn.consentResult(), Activity.RESULT_OK);
        assertEquals(List.of("start"), heard);
        assertFalse(recorder.wasUriSet());
        assertEquals(folder(Environment.DIRECTORY_MOVIES).getPath() + "/clip.webm", recorder.getFilePath());
        ShadowMediaRecorder shadow = shadowOf((MediaRecorder) ReflectionHelpers.getField(recorder, "mediaRecorder"));
        assertEquals(recorder.getFilePath(), shadow.getOutputPath());
        assertEquals(MediaRecorder.VideoEncoder.VP8, shadow.getVideoEncoder());
        assertEquals(MediaRecorder.AudioSource.CAMCORDER, shadow.getAudioSource());
        assertEquals(720, shadow.getVideoWidth());

        // Reaching the maximum file size is reported to the listener as error 48 and ends the
        // recording.
        shadow.getInfoListener().onInfo(null, MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED, 0);
        assertEquals(List.of("start", "error 48"), heard);
        assertFalse(recorder.isBusyRecording());
    }

    @Test
    public void anOutputTheRecorderCannotOpenIsASettingsErrorAndNoProjectionAnother() {
        HBRecorderDGA recorder = new HBRecorderDGA(app, listener);
        // A content Uri the recorder cannot open fails the start with error 38 and never reports
        // start. Starting with null data and result -1 gives error 100, and neither attempt leaves
        // it recording.
        recorder.setOutputUri(Uri.parse("content://media/external/video/media/404"));
        assertTrue(recorder.wasUriSet());
        recorder.startScreenRecording(MediaProjectionStandIn.consentResult(), Activity.RESULT_OK);
        recorder.startScreenRecording(null, -1);
        assertEquals(List.of("error 38", "error 100"), heard);
        assertFalse(recorder.isBusyRecording());
    }
}
