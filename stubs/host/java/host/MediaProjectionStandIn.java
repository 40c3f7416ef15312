/*
 * Stand-in for the screen-capture side of the system (consent, and the display contents that a
 * virtual display would mirror), which this machine has no device for. Part of the host that runs
 * the app here, never of the app. See README.md, Stand-ins.
 */
package host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.display.VirtualDisplay;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Listed in robolectric.properties. Android asks for a registered callback before capture only
 * from targetSdk 34; a new virtual display gets one plain frame on its surface, as a display
 * would composite it.
 */
@Implements(MediaProjection.class)
public class MediaProjectionStandIn {
    /** The colour of the frame a virtual display delivers. */
    public static final int FRAME_COLOR = Color.rgb(0x21, 0x96, 0xF3);

    @RealObject
    private MediaProjection realProjection;

    /** The result the system's consent screen gives on "Start now": it carries a projection. */
    public static Intent consentResult() {
        Intent data = new Intent();
        data.putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Projection().asBinder());
        return data;
    }

    @Implementation
    protected boolean shouldMediaProjectionRequireCallback() {
        return RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= 34;
    }

    @Implementation
    protected VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags,
                                                  Surface surface, VirtualDisplay.Callback callback, Handler handler) {
        VirtualDisplay display = reflector(MediaProjectionReflector.class, realProjection)
                .createVirtualDisplay(name, width, height, dpi, flags, surface, callback, handler);
        if (surface != null) {
            // Only this one frame is drawn, once, after the display is created. A real virtual
            // display keeps receiving the mirrored screen contents.
            new Handler(Looper.getMainLooper()).post(() -> {
                // Robolectric gives lockCanvas no pixels; the hardware canvas renders into the surface.
                Canvas canvas = surface.lockHardwareCanvas();
                canvas.drawColor(FRAME_COLOR);
                surface.unlockCanvasAndPost(canvas);
            });
        }
        return display;
    }

    @ForType(MediaProjection.class)
    interface MediaProjectionReflector {
        @Direct
        VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags,
                                            Surface surface, VirtualDisplay.Callback callback, Handler handler);
    }

    /** The system's side of a granted projection. */
    static class Projection extends IMediaProjection.Stub {
        @Override
        public void start(IMediaProjectionCallback callback) {
        }

        /**
         * stop does nothing here, whereas the system stops a real projection and calls its
         * callbacks' onStop.
         */
        @Override
        public void stop() {
        }

        @Override
        public boolean canProjectAudio() {
            return true;
        }

        @Override
        public boolean canProjectVideo() {
            return true;
        }

        @Override
        public boolean canProjectSecureVideo() {
            return false;
        }

        @Override
        public int applyVirtualDisplayFlags(int flags) {
            return flags;
        }

        @Override
        public void registerCallback(IMediaProjectionCallback callback) {
        }

        @Override
        public void unregisterCallback(IMediaProjectionCallback callback) {
        }

        @Override
        public android.app.ActivityOptions.LaunchCookie getLaunchCookie() {
            return null;
        }

        @Override
        public int getTaskId() {
            return -1;
        }

        @Override
        public void setLaunchCookie(android.app.ActivityOptions.LaunchCookie cookie) {
        }

        @Override
        public void setTaskId(int taskId) {
        }

        @Override
        public boolean isValid() {
            return true;
        }

        @Override
        public void notifyVirtualDisplayCreated(int displayId) {
        }
    }
}
