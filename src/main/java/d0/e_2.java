package d0;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * Font loading with a typeface cache, a shared executor, and per-key deduplication of asynchronous
 * requests.
 */
abstract class e_2 {

    static final o.e_2 a = new o.e_2(16);
    private static final ExecutorService b = g_2.a("fonts-androidx", 10, 10000);
    /**
     * Lock guarding d, which maps each cache key to the callbacks waiting for one in-flight fetch.
     */
    static final Object c = new Object();
    static final o.g_2 d = new o.g_2();

    /**
     * Creates the cache key for a request in the given style.
     */
    private static String a(d_2 request, int style) {
        // For example, a request whose d() is "Roboto" with style 1 gives "Roboto-1". Both
        // asynchronous and blocking loads share this key.
        return request.d() + "-" + style;
    }

    // Reduces a font family result to one code; 0 means every font loaded.
    private static int b(f_2.a_2 result) {
        // Status 1 maps to -2 and any other nonzero status to -3. With status 0, an empty or null
        // font list gives 1. Otherwise the first nonzero font code is returned, with negatives
        // collapsed to -3.
        if (result.c() == 0) {
            f_2.b_2[] fonts = result.b();
            if (fonts == null || fonts.length == 0) {
                return 1;
            } else {
                for (f_2.b_2 font: fonts) {
                    int resultCode = font.b();
                    if (resultCode != 0) {
                        if (resultCode < 0) {
                            return -3;
                        } else {
                            return resultCode;
                        }
                    }
                }
                return 0;
            }
        } else if (result.c() == 1) {
            return -2;
        } else {
            return -3;
        }
    }

    /**
     * Only successful typefaces are cached, so failures are retried on the next request. A
     * NameNotFoundException maps to -1.
     */
    static e_3 c(String cacheKey, Context context,
                                                          d_2 request, int style) {
        Typeface cachedTypeface = (Typeface) a.d(cacheKey);
        if (cachedTypeface != null) {
            return new e_3(cachedTypeface);
        }

        f_2.a_2 result;
        try {
            result = c_2.d(context, request, null);
        } catch (PackageManager.NameNotFoundException e) {
            return new e_3(-1);
        }

        int resultCode = b(result);

        if (resultCode != 0) {
            return new e_3(resultCode);
        }

        Typeface typeface = y.e_2.b(context, null,
                result.b(), style);
        if (typeface != null) {
            a.e(cacheKey, typeface);
            return new e_3(typeface);
        } else {
            return new e_3(-3);
        }
    }

    /**
     * Retrieve a Typeface without blocking, returning the result from a callback.
     */
    static Typeface d(final Context context, final d_2 request,
                                                     final int style, Executor executor, final a_2 callback) {
        final String cacheKey = a(request, style);
        Typeface typeface = (Typeface) a.d(cacheKey);
        if (typeface != null) {
            callback.b(new e_3(typeface));
            return typeface;
        }
        final f0.a_2 reply = new f0.a_2() {
            @Override
            public void a(Object result) {
                callback.b((e_3) result);
            }
        };
        synchronized (c) {
            final o.g_2 callbacks =
                    d;
            ArrayList<f0.a_2> pending = (ArrayList<f0.a_2>) callbacks.get(cacheKey);
            // A request for this key is already in flight, add it to the list.
            if (pending != null) {
                pending.add(reply);
                return null;
            } else {
                // This is a new request, create the list of waiting callbacks.
                pending = new ArrayList<f0.a_2>();
                pending.add(reply);
                callbacks.put(cacheKey, pending);
            }
        }

        final Callable<e_3> retrieveCallable = new Callable<e_3>() {
            @Override
            public e_3 call() {
                e_3 result = e_2.c(cacheKey, context,
                        request, style);
                return result;
            }
        };
        final f0.a_2 resultReply = new f0.a_2() {
            @Override
            public void a(Object result) {
                ArrayList<f0.a_2> replies;
                synchronized (e_2.c) {
                    replies =
                            (ArrayList<f0.a_2>) e_2.d.get(cacheKey);
                    if (replies == null) {
                        return;
                    }
                    // The list is removed under the lock and the replies run outside it. A later
                    // request for the same key then starts a fresh fetch.
                    e_2.d.remove(cacheKey);
                }

                for (int i = 0; i < replies.size(); ++i) {
                    replies.get(i).a(result);
                }
            }
        };
        // A null executor means the shared "fonts-androidx" pool is used.
        Executor executorToCallback =
                (executor == null) ? b : executor;
        g_2.b(executorToCallback, retrieveCallable,
                resultReply);
        return null;
    }

    /**
     * Load the typeface and block until it is loaded.
     */
    static Typeface e(final Context context, final d_2 request,
                                                         final a_2 callback, final int style,
                                                         final int timeoutInMillis) {
        final String cacheKey = a(request, style);
        Typeface cachedTypeface = (Typeface) a.d(cacheKey);
        if (cachedTypeface != null) {
            callback.b(new e_3(cachedTypeface));
            return cachedTypeface;
        }

        // -1 loads on the calling thread without a timeout
        if (timeoutInMillis == -1) {
            e_3 typefaceResult =
                    c(cacheKey, context, request, style);
            callback.b(typefaceResult);
            return typefaceResult.a;
        } else {


            final Callable<e_3> retrieveCallable = new Callable<e_3>() {
                @Override
                public e_3 call() {
                    e_3 typefaceResult = e_2.c(
                            cacheKey, context, request, style);
                    return typefaceResult;
                }
            };
            try {
                e_3 typefaceResult =
                        (e_3) g_2.c(b, retrieveCallable,
                                timeoutInMillis);
                callback.b(typefaceResult);
                return typefaceResult.a;
            } catch (InterruptedException e) {
                callback.b(new e_3(-3));
                return null;
            }
        }
    }

    /**
     * Holds either a typeface with code 0 or a failure code with a null typeface; a() is true only
     * for the first.
     */
    static final class e_3 {
        final Typeface a;
        final int b;
        e_3(int resultCode) {
            a = null;
            b = resultCode;
        }
        e_3(Typeface typeface) {
            a = typeface;
            b = 0;
        }
        boolean a() {
            return b == 0;
        }
    }
}
