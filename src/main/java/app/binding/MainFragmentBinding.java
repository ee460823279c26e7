/*
 * Resolves the main fragment layout into typed fields. inflate builds main_fragment, and bind
 * checks eight required children in a fixed order. It fails with a NullPointerException naming the
 * first missing id. The root is itself the scroll container, so it is exposed both as rootScroller
 * and through getRoot. The fields are final, so each instance keeps the views found at bind time.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.zalvano.bartebuss.R;

/**
 * Binding for the main fragment: favorites list, nearby stops list and a search widget.
 */
public final class MainFragmentBinding {

    @NonNull
    public final TextView favoritesHeader;

    @NonNull
    public final RecyclerView favoritesList;

    @NonNull
    public final Button moreStops;

    @NonNull
    public final TextView nearbyHeader;

    @NonNull
    public final RecyclerView nearbyList;

    @NonNull
    public final ProgressBar nearbyListProgressbar;

    @NonNull
    private final NestedScrollView root;

    @NonNull
    public final NestedScrollView rootScroller;

    @NonNull
    public final FrameLayout searchBox;

    @NonNull
    public final SearchView searchWidget;

    private MainFragmentBinding(@NonNull NestedScrollView root, @NonNull TextView favoritesHeader, @NonNull RecyclerView favoritesList, @NonNull Button moreStops, @NonNull TextView nearbyHeader, @NonNull RecyclerView nearbyList, @NonNull ProgressBar nearbyListProgressbar, @NonNull NestedScrollView rootScroller, @NonNull FrameLayout searchBox, @NonNull SearchView searchWidget) {
        this.root = root;
        this.favoritesHeader = favoritesHeader;
        this.favoritesList = favoritesList;
        this.moreStops = moreStops;
        this.nearbyHeader = nearbyHeader;
        this.nearbyList = nearbyList;
        this.nearbyListProgressbar = nearbyListProgressbar;
        this.rootScroller = rootScroller;
        this.searchBox = searchBox;
        this.searchWidget = searchWidget;
    }

    @NonNull
    public static MainFragmentBinding bind(@NonNull View rootView) {

        // Tracks the id of the lookup in progress. The label lets any failed check skip straight
        // to the shared error path below the block.
        int id;
        missingId:
        {
            id = R.id.favorites_header;
            TextView favoritesHeader = ViewBindings.findChildViewById(rootView, id);
            if (favoritesHeader == null) {
                break missingId;
            }

            id = R.id.favorites_list;
            RecyclerView favoritesList = ViewBindings.findChildViewById(rootView, id);
            if (favoritesList == null) {
                break missingId;
            }

            id = R.id.more_stops;
            Button moreStops = ViewBindings.findChildViewById(rootView, id);
            if (moreStops == null) {
                break missingId;
            }

            id = R.id.nearby_header;
            TextView nearbyHeader = ViewBindings.findChildViewById(rootView, id);
            if (nearbyHeader == null) {
                break missingId;
            }

            id = R.id.nearby_list;
            RecyclerView nearbyList = ViewBindings.findChildViewById(rootView, id);
            if (nearbyList == null) {
                break missingId;
            }

            id = R.id.nearby_list_progressbar;
            ProgressBar nearbyListProgressbar = ViewBindings.findChildViewById(rootView, id);
            if (nearbyListProgressbar == null) {
                break missingId;
            }

            // No lookup here: the root itself is cast, so rootScroller and root end up as the same
            // object. This cast sits between lookups, so a root of another type throws
            // ClassCastException only after the six checks above have passed.
            NestedScrollView rootScroller = (NestedScrollView) rootView;

            id = R.id.search_box;
            FrameLayout searchBox = ViewBindings.findChildViewById(rootView, id);
            if (searchBox == null) {
                break missingId;
            }

            id = R.id.search_widget;
            // Needs the appcompat SearchView class or a subclass. A platform SearchView with this
            // id would pass lookup but fail the assignment's type check.
            SearchView searchWidget = ViewBindings.findChildViewById(rootView, id);
            if (searchWidget == null) {
                break missingId;
            }

            return new MainFragmentBinding((NestedScrollView) rootView, favoritesHeader, favoritesList, moreStops, nearbyHeader, nearbyList, nearbyListProgressbar, rootScroller, searchBox, searchWidget);
        }
        // getResourceName returns the full package:type/entry name. If search_box were absent, the
        // message would read Missing required view with ID:, then the app's package and
        // :id/search_box.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static MainFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root receives no parent layout params and stays
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MainFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {


        // Attach is false so the inflater returns the inflated root rather than parent. When
        // attachToParent is true, the root is added by hand, and parent must then be non-null.
        View root = inflater.inflate(R.layout.main_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Returns the same object as rootScroller.
     */
    @NonNull
    public NestedScrollView getRoot() {
        return root;
    }
}
