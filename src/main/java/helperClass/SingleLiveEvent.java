package helperClass;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A MutableLiveData that delivers each value once: after one observer has received it, a new
 * observer (for example after a configuration change) does not get it again. postValue ends in
 * setValue on the main thread, so it is covered too.
 */
public class SingleLiveEvent<T> extends MutableLiveData<T> {

    /**
     * One flag serves all observers: with several observers, only the first one notified gets each
     * value.
     */
    private final AtomicBoolean pending = new AtomicBoolean(false);

    @MainThread
    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull final Observer<? super T> observer) {
        // LiveData registers this wrapper, not the observer passed in.
        super.observe(owner, new Observer<T>() {
            @Override
            public void onChanged(@Nullable T t) {
                // Only the first observer to see a new value consumes it
                if (pending.compareAndSet(true, false)) {
                    observer.onChanged(t);
                }
            }
        });
    }

    @MainThread
    @Override
    public void setValue(@Nullable T t) {
        // Set before super.setValue, which notifies active observers at once, and they check the
        // flag.
        pending.set(true);
        super.setValue(t);
    }
}
