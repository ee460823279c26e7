/*
 * Extends StopMapActivity by reading its intent extras, inflating the map menu and building the
 * map once the layout is set. onCreate swaps in this activity's notifier around init_ and
 * super.onCreate, then sets the layout. Setting the layout fires onViewChanged, which binds the
 * toolbar and calls initMapFragment. The nested builder opens this screen with a quay and a
 * pick-mode flag.
 */
package com.zalvano.bartebuss.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.zalvano.bartebuss.R;
import com.zalvano.bartebuss.model.Quay;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("Registered")
public final class StopMapActivity_
    extends StopMapActivity
    implements HasViews, OnViewChangedListener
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
     * Extras are read before addCurrentQuay, so the quay passed in is already in the shown list
     * when the superclass onCreate runs.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readIntentExtras();
        addCurrentQuay();
    }

    /**
     * Absent keys leave the fields as they are, so a plain launch keeps currentQuay null and pick
     * mode off.
     */
    private void readIntentExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("currentQuay")) {
                currentQuay = ((Quay) extras_.getSerializable("currentQuay"));
            }
            if (extras_.containsKey("selectAndReturn")) {
                selectAndReturn = extras_.getBoolean("selectAndReturn");
            }
        }
    }

    public static StopMapActivity_.StopMapIntentBuilder_ createIntentBuilder(Context context) {
        return new StopMapActivity_.StopMapIntentBuilder_(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(injector_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
        // Setting the layout fires the notifier, and that ends in initMapFragment.
        setContentView(R.layout.map_activity_layout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.map_menu, menu);
        // Kept for the loading indicator; until this runs, progressItem is null.
        progressItem = menu.findItem(R.id.action_progress);
        return super.onCreateOptionsMenu(menu);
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

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The toolbar must be bound before initMapFragment, which installs it as the action bar.
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        initMapFragment();
    }

    public static class StopMapIntentBuilder_ extends ActivityIntentBuilder {

        private Fragment fragment_;

        public StopMapIntentBuilder_(Context context) {
            super(context, StopMapActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment gets the result first, then an Activity context; any other context just
            // starts the activity without a result.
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

        public StopMapActivity_.StopMapIntentBuilder_ withCurrentQuay(Quay currentQuay) {
            // The builder extends the raw ActivityIntentBuilder, so extra returns the base type
            // and is cast back to allow chaining.
            return ((StopMapActivity_.StopMapIntentBuilder_) super.extra("currentQuay", currentQuay));
        }

        public StopMapActivity_.StopMapIntentBuilder_ withSelectAndReturn(boolean selectAndReturn) {
            return ((StopMapActivity_.StopMapIntentBuilder_) super.extra("selectAndReturn", selectAndReturn));
        }

    }

}
