package recorder;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/**
 * The lifecycle that the service's camera preview is bound to: a service has none of its own.
 * It is created, and start() moves it to resumed, which lets CameraX run the bound preview.
 */
public class LifeCycleOwner implements LifecycleOwner {
    private final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    public LifeCycleOwner() {
        lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED);
    }

    public void start() {
        lifecycleRegistry.setCurrentState(Lifecycle.State.RESUMED);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }
}
