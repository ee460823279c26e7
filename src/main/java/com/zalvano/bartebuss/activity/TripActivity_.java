/*
 * Subclass of TripActivity that sets the preference fields and reads the forecast and quay from
 * the intent extras before the parent's onCreate runs. It also tells view listeners whenever a
 * content view is set. IntentBuilder builds the intent that starts this activity. It writes the
 * extras under the same two keys that readIntentExtras reads, so both sides must keep those keys
 * in step. setIntent reads the extras again, so a newer intent replaces the earlier forecast and
 * quay.
 */
package com.zalvano.bartebuss.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zalvano.bartebuss.model.DepartureForecast;
import com.zalvano.bartebuss.model.Quay;
import com.zalvano.bartebuss.prefs.AppPrefs_;
import com.zalvano.bartebuss.prefs.FavoriteLinesStorage_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

import androidx.core.app.ActivityCompat;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("Registered")
public final class TripActivity_ extends TripActivity
    implements HasViews
{

    /**
     * Holds the listeners registered while onCreate runs, and fires them after each setContentView
     * so that views can be looked up through internalFindViewById.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map pendingValues = new HashMap();

    private void initPreferences(Bundle savedInstanceState)
    {
        appPrefs = new AppPrefs_(this);
        favoriteLinesStorage = FavoriteLinesStorage_.getInstance_(this);
        readIntentExtras();
    }

    private void readIntentExtras()
    {
        // getExtras returns null when the intent carries no extras; then forecast and quay keep
        // whatever values they had.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null)
        {
            // An absent key leaves the field unchanged, while a key stored with a null value sets
            // the field to null; a value of another type fails the cast with ClassCastException.
            if(bundle.containsKey("forecast"))
            {
                forecast = (DepartureForecast)bundle.getSerializable("forecast");
            }
            if(bundle.containsKey("selectedQuay"))
            {
                quay = (Quay)bundle.getSerializable("selectedQuay");
            }
        }
    }

    public static IntentBuilder intentBuilder(Context context)
    {
        return new IntentBuilder(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Route view notifications to this activity's notifier while it is being created
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Must come before super.onCreate so that TripActivity.onCreate already sees appPrefs,
        // favoriteLinesStorage, forecast and quay filled in.
        initPreferences(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts back the notifier that was active before, so registrations made by later objects do
        // not land on this activity.
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        // Fired only after the parent has attached the layout, because listeners look their views
        // up in it.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent intent)
    {
        super.setIntent(intent);
        // Without this step, a new intent delivered to a running instance would leave the old
        // forecast and quay in place.
        readIntentExtras();
    }

    @Override
    public View internalFindViewById(int id)
    {
        return findViewById(id);
    }

    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder>
    {

        private Fragment fragment;

        @Override
        public PostActivityStarter startForResult(int requestCode)
        {
            // A fragment takes precedence so that the result returns to it; otherwise an Activity
            // context receives the result.
            if(fragment != null)
            {
                fragment.startActivityForResult(intent, requestCode);
            } else
            if(context instanceof Activity)
            {
                ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
            } else
            {
                // A plain context cannot receive results, so requestCode is dropped and no result
                // comes back.
                context.startActivity(intent);
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder withForecast(DepartureForecast forecast)
        {
            // Key "forecast" must match the key read in readIntentExtras, or the activity sees no
            // forecast.
            return super.extra("forecast", forecast);
        }

        public IntentBuilder withQuay(Quay quay)
        {
            return super.extra("selectedQuay", quay);
        }

        public IntentBuilder(Context context)
        {
            super(context, TripActivity_.class);
        }
    }

}
