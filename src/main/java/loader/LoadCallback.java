package loader;

import android.content.Context;

/**
 * Callbacks of one {@link ForecastLoader} run. On the main thread: onStart; then load runs in the
 * background; then onResult with its result or onError with what it threw; then onLoaded, which
 * always runs.
 */
public interface LoadCallback {

    void onStart();

    Object load() throws Exception;

    void onResult(Object result);

    void onError(Context context, Exception e);

    void onLoaded(Context context);
}
