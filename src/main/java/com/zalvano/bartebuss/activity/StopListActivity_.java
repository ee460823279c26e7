/*
 * Extends StopListActivity with its preferences, intent extras and saved state, and routes menu
 * taps and the map pick result to superclass methods. Intent extras set pick mode and a last known
 * location; after recreation a saved bundle restores the search query and the location, replacing
 * the extra. The nested builder opens this list with those two extras.
 */
package com.zalvano.bartebuss.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.zalvano.bartebuss.R;
import com.zalvano.bartebuss.model.Quay;
import com.zalvano.bartebuss.prefs.StopListPrefs_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("Registered")
public final class StopListActivity_
    extends StopListActivity
    implements HasViews
{

    private final OnViewChangedNotifier injector_ = new OnViewChangedNotifier();
    private final Map injectedBeans_ = new HashMap<>();

    @Override
    public void setContentView(
        int layoutResID) {
        super.setContentView(layoutResID);
        injector_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(
        View view) {
        super.setContentView(view);
        injector_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(
        View view,
        ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector_.notifyViewChanged(this);
    }

    /**
     * Runs before super.onCreate. restoreState comes after readIntentExtras, so after recreation
     * the saved location replaces the one passed in the intent.
     */
    private void init_(Bundle savedInstanceState) {
        prefs = new StopListPrefs_(this);
        readIntentExtras();
        restoreState(savedInstanceState);
    }

    private void readIntentExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Absent keys leave pickMode and lastLocation at their current values.
            if (extras_.containsKey("selectAndReturn")) {
                pickMode = extras_.getBoolean("selectAndReturn");
            }
            if (extras_.containsKey("lastKnownLocation")) {
                lastLocation = ((LatLng) extras_.getParcelable("lastKnownLocation"));
            }
        }
    }

    public static StopListActivity_.StopListIntentBuilder_ createIntentBuilder(Context context) {
        return new StopListActivity_.StopListIntentBuilder_(context);
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        // Keys match onSaveInstanceState. A null location that was saved comes back as null even
        // if the intent carried one.
        query = savedInstanceState.getString("searchQuery");
        lastLocation = ((LatLng) savedInstanceState.getParcelable("lastKnownLocation"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the map request code is handled; other codes fall to default and do nothing.
        switch (requestCode) {
            // The quay pick. The extra key must match the one StopMapActivity puts in its result.
            case REQUEST_CODE_MAP_INTENT :
                Quay quay;
                // With no result intent or no extras, onQuayResult still runs, with a null quay
                // and the result code as given.
                if (data!= null && data.getExtras()!= null) {
                    quay = ((Quay) data.getExtras().getSerializable(Quay.EXTRA_QUAY));
                } else {
                    quay = null;
                }
                onQuayResult(resultCode, quay);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap wraps init_ and super.onCreate, and the previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(injector_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.stop_list_menu, menu);
        // Only the distance and search items are kept; the other ids are matched when tapped, in
        // onOptionsItemSelected.
        locationItem = menu.findItem(R.id.action_sort_by_distance);
        actionSearch = menu.findItem(R.id.action_search);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled ids return true; others go to the superclass.
        switch (item.getItemId()) {
            case R.id.action_search:
                openSearch(item);
                return true;
            case R.id.action_sort_by_name:
                sortByName();
                return true;
            case R.id.action_sort_by_distance:
                sortByDistance();
                return true;
            case R.id.action_show_on_map:
                openStopMap();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Both keys match restoreState.
        savedInstanceState.putString("searchQuery", query);
        savedInstanceState.putParcelable("lastKnownLocation", lastLocation);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readIntentExtras();
    }

    @Override
    public View internalFindViewById(int id) {
        return findViewById(id);
    }

    public static class StopListIntentBuilder_ extends ActivityIntentBuilder<StopListActivity_.StopListIntentBuilder_> {

        private Fragment fragment_;

        public StopListIntentBuilder_(Context context) {
            super(context, StopListActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment gets the result first, then an Activity context; any other context just
            // starts the activity and the request code is lost.
            if (fragment_!= null) {
                fragment_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Written under the keys that readIntentExtras checks.
         */
        public StopListActivity_.StopListIntentBuilder_ withLastKnownLocation(LatLng lastKnownLocation) {
            return super.extra("lastKnownLocation", lastKnownLocation);
        }

        public StopListActivity_.StopListIntentBuilder_ withSelectAndReturn(boolean selectAndReturn) {
            return super.extra("selectAndReturn", selectAndReturn);
        }

    }

}
