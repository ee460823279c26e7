package d0;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;

import f0.h_2;

public abstract class f_2 {

    /**
     * Status and fonts of a family fetch. e_2.b treats status 0 as success and 1 as -2.
     */
    public static class a_2 {
        private final int a;
        private final b_2[] b;

        public int c() {
            return a;
        }

        public a_2(int statusCode,
                                b_2[] fonts) {
            a = statusCode;
            b = fonts;
        }

        static a_2 a(int statusCode,
                                       b_2[] fonts) {
            return new a_2(statusCode, fonts);
        }

        public b_2[] b() {
            return b;
        }
    }

    public static class b_2 {
        private final Uri a;
        private final int b;
        private final int c;
        private final boolean d;
        private final int e;

        /**
         * resultCode 0 means this font loaded. A negative code is reported as -3 and a positive
         * code is passed through.
         */
        public b_2(Uri uri, int ttcIndex,
                        int weight, boolean italic,
                        int resultCode) {
            a = (Uri) h_2.c(uri);
            b = ttcIndex;
            c = weight;
            d = italic;
            e = resultCode;
        }

        static b_2 a(Uri uri, int ttcIndex,
                               int weight, boolean italic,
                               int resultCode) {
            return new b_2(uri, ttcIndex, weight, italic, resultCode);
        }

        public int b() {
            return e;
        }

        public int e() {
            return c;
        }

        public boolean f() {
            return d;
        }

        public Uri d() {
            return a;
        }

        public int c() {
            return b;
        }
    }

    /**
     * A blocking fetch honours timeout, where -1 means the caller's thread with no limit. A
     * non-blocking fetch ignores timeout and returns null unless the typeface is cached.
     */
    public static Typeface a(Context context,
                                       d_2 request, int style, boolean isBlockingFetch,
                                       int timeout, Handler handler, c_2 callback) {
        final d0.a_2 reply = new d0.a_2(callback, handler);
        if (isBlockingFetch) {
            return e_2.e(context,
                    request, reply, style, timeout);
        } else {
            return e_2.d(context, request,
                    style, null /* executor */, reply);
        }
    }

    /**
     * b receives the loaded typeface and a receives a failure reason code.
     */
    public static abstract class c_2 {

        public abstract void b(Typeface typeface);

        public abstract void a(int reason);

    }
}
