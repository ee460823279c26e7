/*
 * Extends ScheduleActivity to fill in its preferences, stored favorites, intent extras, saved
 * state, menu items and views, then hands each action to superclass methods. onCreate installs
 * this activity's notifier, runs init_ and the superclass onCreate, then sets the layout. Setting
 * the layout fires the notifier, whose onViewChanged binds views and click handlers and then calls
 * initViews. Menu taps are routed by item id, and sister quays and the forecast go through the
 * saved-instance bundle so a recreated activity gets them back. The nested builder opens this
 * screen with a quay or a quay id.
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
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalvano.bartebuss.R;
import com.zalvano.bartebuss.model.BusStopForecast;
import com.zalvano.bartebuss.model.Quay;
import com.zalvano.bartebuss.prefs.AppPrefs_;
import com.zalvano.bartebuss.prefs.FavoriteLinesStorage_;
import com.zalvano.bartebuss.prefs.FavoriteStopsStorage_;
import com.zalvano.bartebuss.prefs.SettingsPrefs_;
import com.zalvano.bartebuss.view.DepartureListView;
import com.zalvano.bartebuss.view.DepartureTableView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("Registered")
public final class ScheduleActivity_
    extends ScheduleActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier for this instance; every setContentView overload fires it, so view fields are bound
     * again whenever the content view is replaced.
     */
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
     * Runs inside onCreate before super.onCreate, so the superclass starts with prefs, favorites,
     * extras and restored state already in place. Extras are read before restoreState, and
     * handleIntent runs last with both applied.
     */
    private void init_(Bundle savedInstanceState) {
        settingsPrefs = new SettingsPrefs_(this);
        appPrefs = new AppPrefs_(this);
        // Registers with whichever notifier is current; onCreate has made that injector_, so
        // onViewChanged fires on this activity's own setContentView calls.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        favoriteStops = FavoriteStopsStorage_.getInstance_(this);
        favoriteLines = FavoriteLinesStorage_.getInstance_(this);
        readIntentExtras();
        restoreState(savedInstanceState);
        handleIntent();
    }

    /**
     * An absent key leaves its field as it was. The key strings must match those written by the
     * builder's withQuay and withQuayId.
     */
    private void readIntentExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("currentQuay")) {
                quay = ((Quay) extras_.getSerializable("currentQuay"));
            }
            if (extras_.containsKey("currentQuayId")) {
                quayId = extras_.getString("currentQuayId");
            }
        }
    }

    public static ScheduleActivity_.ScheduleActivityIntentBuilder_ createIntentBuilder(Context context) {
        return new ScheduleActivity_.ScheduleActivityIntentBuilder_(context);
    }

    private void restoreState(Bundle savedInstanceState) {
        // A first launch has no bundle, so nothing is restored. Otherwise the keys match those
        // written in onSaveInstanceState.
        if (savedInstanceState == null) {
            return ;
        }
        quays = ((ArrayList<Quay> ) savedInstanceState.getSerializable("sisterQuays"));
        busStopForecast = ((BusStopForecast) savedInstanceState.getSerializable("forecast"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must wrap init_ so that registration lands on injector_. The previous notifier
        // is put back afterwards so later registrations do not attach to this activity.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(injector_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
        // Set after super.onCreate; this call fires injector_, which runs onViewChanged and so
        // initViews.
        setContentView(R.layout.schedule_activity);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.schedule_menu, menu);
        // Item references are kept in fields for later use; they stay null until this method has
        // run.
        quaySwitchItem = menu.findItem(R.id.action_other_directions);
        reloadItem = menu.findItem(R.id.action_refresh);
        removeFavoriteItem = menu.findItem(R.id.action_remove_favorite);
        addFavoriteItem = menu.findItem(R.id.action_add_favorite);
        onlyFavoriteLinesItem = menu.findItem(R.id.action_only_favorite_lines);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled id consumes the tap by returning true; any other id falls through to the
        // superclass.
        switch (item.getItemId()) {
            case R.id.action_other_directions:
                switchToNextQuay();
                return true;
            case R.id.action_refresh:
                reload();
                return true;
            case R.id.action_remove_favorite:
                removeFavorite();
                return true;
            case R.id.action_add_favorite:
                addFavorite();
                return true;
            case R.id.action_only_favorite_lines:
                toggleOnlyFavoriteLines(item);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Keys must match restoreState; both values go in as Serializable, so their types have to
        // stay serializable.
        savedInstanceState.putSerializable("sisterQuays", quays);
        savedInstanceState.putSerializable("forecast", busStopForecast);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras so quay and quayId follow the replacement intent; saved state is left
        // alone.
        readIntentExtras();
    }

    @Override
    public View internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup gives null when the layout lacks that id, which is why the click listeners
        // below are null-checked.
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        headingText = ((TextView) hasViews.internalFindViewById(R.id.directions));
        nameText = ((TextView) hasViews.internalFindViewById(R.id.stop_name));
        quayIcon = ((ImageView) hasViews.internalFindViewById(R.id.stop_type));
        placeNameText = ((TextView) hasViews.internalFindViewById(R.id.stop_municipality));
        mapContainer = hasViews.internalFindViewById(R.id.map_blocker);
        directionText = ((TextView) hasViews.internalFindViewById(R.id.stop_direction));
        swipeRefresh = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipe_list));
        departureListView = ((DepartureListView) hasViews.internalFindViewById(R.id.departure_list_view));
        departureTableView = ((DepartureTableView) hasViews.internalFindViewById(R.id.departure_table_view));
        listTabButton = ((RadioButton) hasViews.internalFindViewById(R.id.tab_list));
        tableTabButton = ((RadioButton) hasViews.internalFindViewById(R.id.tab_table));
        {
            // Tapping the header opens the stop map.
            View view = hasViews.internalFindViewById(R.id.schedule_header);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        openStopMap();
                    }

                }
                );
            }
        }
        {
            View view = listTabButton;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        selectListTab();
                    }

                }
                );
            }
        }
        {
            View view = tableTabButton;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        selectTableTab();
                    }

                }
                );
            }
        }
        // Runs only after every field above is bound, so initViews can use them.
        initViews();
    }

    public static class ScheduleActivityIntentBuilder_ extends ActivityIntentBuilder<ScheduleActivity_.ScheduleActivityIntentBuilder_> {

        private Fragment fragment_;

        public ScheduleActivityIntentBuilder_(Context context) {
            super(context, ScheduleActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment gets the result first; otherwise an Activity context receives it with the
            // stored options, and any other context just starts the activity, so the request code
            // is dropped.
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
         * Stored under the key that readIntentExtras looks for.
         */
        public ScheduleActivity_.ScheduleActivityIntentBuilder_ withQuay(Quay quay) {
            return super.extra("currentQuay", quay);
        }

        public ScheduleActivity_.ScheduleActivityIntentBuilder_ withQuayId(String quayId) {
            return super.extra("currentQuayId", quayId);
        }

    }

}
