package loader;

import android.content.Context;

/**
 * A load for {@link ForecastLoader} with typed result. loadInBackground runs in the background;
 * then, on the main thread, onLoaded with its result (skipped when it threw), onPreLoad, which
 * updates the screen from what was loaded, and onLoadFinished.
 */
public abstract class LoadTask<T> {

    public void onPreLoad(Context context) {
    }

    public abstract T loadInBackground() throws Exception;

    public void onLoaded(T result) {
    }

    public void onLoadFinished() {
    }
}
