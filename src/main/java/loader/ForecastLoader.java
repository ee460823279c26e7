/*
 * Runs a load off the main thread and delivers its lifecycle to the main looper: start, then
 * result or error, then a final loaded call. The task constructor adapts a typed LoadTask into a
 * LoadCallback and casts the untyped result back to T.
 */
package loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Runs a load in the background and posts its callbacks to the main thread in the order that
 * {@link LoadCallback} and {@link LoadTask} give.
 */
public class ForecastLoader {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final LoadCallback callback;

    public ForecastLoader(Context context, LoadCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public <T> ForecastLoader(Context context, LoadTask<T> task) {
        this(context, new LoadCallback() {
            @Override
            public void onStart() {
                task.onLoadStarted();
            }

            @Override
            public Object load() throws Exception {
                return task.loadInBackground();
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onResult(Object result) {
                task.onLoaded((T) result);
            }

            @Override
            public void onError(Context context, Exception e) {
            }

            @Override
            public void onLoaded(Context context) {
                task.onPostLoad(context);
            }
        });
    }

    public void start() {
        // Posted rather than called, so onStart runs on the main thread even when start is called
        // elsewhere, and ahead of anything the background posts.
        handler.post(callback::onStart);
        BackgroundExecutor.execute(() -> {
            try {
                Object result = callback.load();
                handler.post(() -> callback.onResult(result));
            } catch (Exception e) {
                handler.post(() -> callback.onError(context, e));
            }
            // Posted after the result or error in the same queue, so onLoaded comes last whether
            // load succeeded or threw.
            handler.post(() -> callback.onLoaded(context));
        });
    }

    /** Same as {@link #start()}. */
    public void load() {
        start();
    }
}
