/*
 * Creates one shared storage object on the first request and gives it a FavoriteStopsPrefs_
 * through init_(). Later calls return that same object whatever context they pass.
 */
package com.zalvano.bartebuss.prefs;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FavoriteStopsStorage_
    extends FavoriteStopsStorage
{

    private Context context_;
    private Object rootFragment_;

    private FavoriteStopsStorage_(Context context) {
        context_ = context;
    }

    private FavoriteStopsStorage_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static FavoriteStopsStorage_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(null);
            // Keeping the application context stops the long-lived instance from holding an
            // activity or another short-lived context.
            instance_ = new FavoriteStopsStorage_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previous);
        }
        return instance_;
    }

    private static FavoriteStopsStorage_ instance_;

    private void init_() {
        prefs = new FavoriteStopsPrefs_(context_);
    }

}
