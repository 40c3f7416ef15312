/*
 * Start, completion after stop, and error with a code and its reason.
 */
package recorder;

/**
 * What HBRecorderDGA reports to its owner, ControllerForegroundService.
 */
public interface HBRecorderListenerDGA {
    void HBRecorderDGAOnStart();

    void HBRecorderOnDGAComplete();

    void HBRecorderOnDGAError(int errorCode, String reason);
}
