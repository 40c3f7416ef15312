/*
 * Builds a MediaRecorder from the stored settings on each startScreenRecording, joins it to a
 * virtual display that mirrors the screen, and reports start, completion or errors to the
 * listener. The setters only record values, and none of them take effect until the next start.
 * Every failure path and stop goes through release(). It frees the display, the recorder and any
 * open descriptor and clears busyRecording, so the same object can start again afterwards.
 */
package recorder;

import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.DisplayMetrics;

/**
 * Records the screen: a MediaRecorder fed by a virtual display of the media projection. The
 * settings come from ControllerForegroundService.customSettings; what is not set falls back to the
 * platform's defaults and the screen's own size. The output is the Uri from setOutputUri (Android
 * Q and later) or a file in the folder from setOutputDGAPath.
 */
public class HBRecorderDGA {
    /** MainDGDGActivity shows its own message for these two codes. */
    public static final int SETTINGS_ERROR = 38;
    /**
     * Reported when the recorder says its maximum file size is reached.
     */
    public static final int MAX_FILE_SIZE_REACHED_ERROR = 48;
    /**
     * Used when no projection is available or the display or start fails after prepare.
     */
    public static final int GENERAL_ERROR = 100;

    private final Context context;
    private final HBRecorderListenerDGA listener;
    private boolean audioEnabled = true;
    private int audioSource = MediaRecorder.AudioSource.DEFAULT;
    private int videoEncoder = MediaRecorder.VideoEncoder.DEFAULT;
    private int outputFormat = MediaRecorder.OutputFormat.DEFAULT;
    /**
     * A height or width of 0, the default, means the screen's own size in pixels.
     */
    private int videoHeight;
    private int videoWidth;
    private int videoFrameRate = 30;
    /**
     * Defaults: 30 frames a second and 8,000,000 bits a second.
     */
    private int videoBitrate = 8000000;
    private String outputPath;
    private String fileName;
    private Uri outputUri;
    /**
     * Set only when writing to a path; stays at its last value when a Uri is used.
     */
    private String filePath;
    private MediaRecorder mediaRecorder;
    private VirtualDisplay virtualDisplay;
    private ParcelFileDescriptor outputDescriptor;
    private boolean busyRecording;

    public HBRecorderDGA(Context context, HBRecorderListenerDGA listener) {
        this.context = context;
        this.listener = listener;
    }

    public void isAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
    }

    public void setAudioSource(String source) {
        // Any string other than these two falls back to DEFAULT. A null string throws
        // NullPointerException, as any switch on a null String does.
        switch (source) {
            case "CAMCODER":
                audioSource = MediaRecorder.AudioSource.CAMCORDER;
                break;
            case "MIC":
                audioSource = MediaRecorder.AudioSource.MIC;
                break;
            default:
                audioSource = MediaRecorder.AudioSource.DEFAULT;
        }
    }

    public void setVideoEncoder(String encoder) {
        switch (encoder) {
            case "H264":
                videoEncoder = MediaRecorder.VideoEncoder.H264;
                break;
            case "H263":
                videoEncoder = MediaRecorder.VideoEncoder.H263;
                break;
            case "HEVC":
                videoEncoder = MediaRecorder.VideoEncoder.HEVC;
                break;
            case "MPEG_4_SP":
                videoEncoder = MediaRecorder.VideoEncoder.MPEG_4_SP;
                break;
            case "VP8":
                videoEncoder = MediaRecorder.VideoEncoder.VP8;
                break;
            default:
                videoEncoder = MediaRecorder.VideoEncoder.DEFAULT;
        }
    }

    /** customSettings passes the longer side first: a portrait recording, e.g. 1280 x 720. */
    public void setScreenDimensions(int heightInPX, int widthInPX) {
        videoHeight = heightInPX;
        videoWidth = widthInPX;
    }

    public void setVideoFrameRate(int frameRate) {
        videoFrameRate = frameRate;
    }

    public void setVideoBitrate(int bitrate) {
        videoBitrate = bitrate;
    }

    public void setOutputFormat(String format) {
        switch (format) {
            case "MPEG_4":
                outputFormat = MediaRecorder.OutputFormat.MPEG_4;
                break;
            case "THREE_GPP":
                outputFormat = MediaRecorder.OutputFormat.THREE_GPP;
                break;
            case "WEBM":
                outputFormat = MediaRecorder.OutputFormat.WEBM;
                break;
            default:
                outputFormat = MediaRecorder.OutputFormat.DEFAULT;
        }
    }

    public void setOutputDGAPath(String path) {
        outputPath = path;
    }

    public void setFileDGAName(String name) {
        fileName = name;
    }

    public void setOutputUri(Uri uri) {
        outputUri = uri;
    }

    public boolean wasUriSet() {
        return outputUri != null;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isBusyRecording() {
        return busyRecording;
    }

    /**
     * With data, the projection comes from that consent result; without (the service passes null,
     * -1), it is the one ControllerForegroundService holds.
     */
    public void startScreenRecording(Intent data, int resultCode) {
        MediaProjection projection = data == null ? ControllerForegroundService.getMediaProjection()
                : ((MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE)).getMediaProjection(resultCode, data);
        // Nothing has been built yet, so there is nothing to release.
        if (projection == null) {
            listener.HBRecorderOnDGAError(GENERAL_ERROR, "No screen capture permission");
            return;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // E.g. setScreenDimensions(1280, 720) on any screen records 720 wide and 1280 high; left
        // at 0 the screen's own metrics are used.
        int width = videoWidth > 0 ? videoWidth : metrics.widthPixels;
        int height = videoHeight > 0 ? videoHeight : metrics.heightPixels;
        mediaRecorder = new MediaRecorder();
        try {
            // MediaRecorder needs its sources before the output format, and the format before the
            // output file, size and encoders; this order follows that.
            if (audioEnabled) mediaRecorder.setAudioSource(audioSource);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            mediaRecorder.setOutputFormat(outputFormat);
            if (outputUri != null) {
                // The descriptor must stay open while recording, so it is kept in a field and
                // closed only in release().
                outputDescriptor = context.getContentResolver().openFileDescriptor(outputUri, "rw");
                mediaRecorder.setOutputFile(outputDescriptor.getFileDescriptor());
            } else {
                String extension = outputFormat == MediaRecorder.OutputFormat.WEBM ? ".webm"
                        : outputFormat == MediaRecorder.OutputFormat.THREE_GPP ? ".3gp" : ".mp4";
                // E.g. an outputPath of dir, fileName clip and THREE_GPP give dir/clip.3gp;
                // without a name the current time in milliseconds is used.
                filePath = outputPath + "/" + (fileName != null ? fileName : String.valueOf(System.currentTimeMillis())) + extension;
                mediaRecorder.setOutputFile(filePath);
            }
            mediaRecorder.setVideoSize(width, height);
            mediaRecorder.setVideoEncoder(videoEncoder);
            if (audioEnabled) mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setVideoEncodingBitRate(videoBitrate);
            mediaRecorder.setVideoFrameRate(videoFrameRate);
            mediaRecorder.setOnInfoListener((recorder, what, extra) -> {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
                    // Released before reporting, so the listener already sees busyRecording false.
                    release();
                    listener.HBRecorderOnDGAError(MAX_FILE_SIZE_REACHED_ERROR, "Maximum file size reached");
                }
            });
            mediaRecorder.setOnErrorListener((recorder, what, extra) -> {
                release();
                // The platform's own what value becomes the error code.
                listener.HBRecorderOnDGAError(what, "MediaRecorder error " + what + " (" + extra + ")");
            });
            mediaRecorder.prepare();
        } catch (Exception e) {
            // Any failure while configuring or preparing, including a Uri that cannot be opened,
            // is reported as SETTINGS_ERROR with the exception's text.
            release();
            listener.HBRecorderOnDGAError(SETTINGS_ERROR, String.valueOf(e));
            return;
        }
        try {
            // The recorder's surface exists only after prepare(). The display has the recorder's
            // size and the screen's density, so frames fill the video exactly.
            virtualDisplay = projection.createVirtualDisplay("HBRecorderDGA", width, height, metrics.densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder.getSurface(), null, null);
            mediaRecorder.start();
            // Set only after start() succeeds.
            busyRecording = true;
            listener.HBRecorderDGAOnStart();
        } catch (Exception e) {
            release();
            listener.HBRecorderOnDGAError(GENERAL_ERROR, String.valueOf(e));
        }
    }

    public void stopScreenRecording() {
        try {
            // This also covers having no recorder left, e.g. after an error released it. The
            // NullPointerException is a RuntimeException too, so completion is still reported.
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // No frame reached the recorder; the file is closed as it is.
        }
        release();
        listener.HBRecorderOnDGAComplete();
    }

    private void release() {
        // Each field is nulled after use, so a second release, e.g. an error listener then a stop,
        // only clears the flag again.
        busyRecording = false;
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (mediaRecorder != null) {
            // reset() returns the recorder to its idle state before release() frees it.
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (outputDescriptor != null) {
            try {
                outputDescriptor.close();
            } catch (Exception ignored) {
            }
            outputDescriptor = null;
        }
    }
}
