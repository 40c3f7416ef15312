/*
 * LifecycleRegistry moves through each state between the current and the target and tells its
 * observers of every step. So start() delivers ON_START then ON_RESUME, and destroy() from resumed
 * delivers ON_PAUSE, ON_STOP and ON_DESTROY.
 */
package recorder;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/**
 * The lifecycle that the service's camera preview is bound to: a service has none of its own.
 * It is created, start() moves it to resumed, which lets CameraX run the bound preview, and
 * destroy() ends it, which unbinds the preview and lets the camera go.
 */
public class LifeCycleOwner implements LifecycleOwner {
    private final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    public LifeCycleOwner() {
        // Starts at CREATED so nothing bound runs before start().
        lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
    }

    public void start() {
        lifecycleRegistry.setCurrentState(Lifecycle.State.RESUMED);
    }

    public void destroy() {
        lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }
}
