package loader;

import android.content.Context;

/**
 * A load for {@link ForecastLoader} with typed result. On the main thread, onLoadStarted runs
 * when the load starts; loadInBackground runs in the background; then, on the main thread,
 * onLoaded with its result (skipped when it threw) and onPostLoad, which updates the screen from
 * what was loaded.
 */
public abstract class LoadTask<T> {

    public void onPostLoad(Context context) {
    }

    public abstract T loadInBackground() throws Exception;

    public void onLoaded(T result) {
    }

    public void onLoadStarted() {
    }
}
