/*
 * Resolves the stop list screen. inflate builds stop_list_activity. bind finds the progress
 * overlay, the search toolbar, the stop RecyclerView and the toolbar, in that order, and wraps
 * them with the LinearLayout root. The first lookup that returns null ends bind with a
 * NullPointerException naming that id. getRoot returns the root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.zalvano.bartebuss.R;
import com.zalvano.bartebuss.view.SearchToolbar;

import no.wtw.android.architectureutils.view.ProgressOverlayView_;

/**
 * Binding for the stop list activity: toolbar, search toolbar, progress overlay and the list of
 * stops.
 */
public final class StopListActivityBinding {

    @NonNull
    private final LinearLayout root;

    @NonNull
    public final ProgressOverlayView_ progressView;

    @NonNull
    public final SearchToolbar searchView;

    @NonNull
    public final RecyclerView stopList;

    @NonNull
    public final Toolbar toolbar;

    private StopListActivityBinding(@NonNull LinearLayout root, @NonNull ProgressOverlayView_ progressView, @NonNull SearchToolbar searchView, @NonNull RecyclerView stopList, @NonNull Toolbar toolbar) {
        this.root = root;
        this.progressView = progressView;
        this.searchView = searchView;
        this.stopList = stopList;
        this.toolbar = toolbar;
    }

    @NonNull
    public static StopListActivityBinding bind(@NonNull View rootView) {

        // Holds the id of the current lookup. If search_view is missing, the break fires with id
        // still equal to search_view's id, so stop_list and toolbar are never searched.
        int id;
        missingId:
        {
            id = R.id.progress_view;
            // The layout must declare progress_view as ProgressOverlayView_ or a subclass; another
            // type fails the type check rather than the null check.
            ProgressOverlayView_ progressView = ViewBindings.findChildViewById(rootView, id);
            if (progressView == null) {
                break missingId;
            }

            id = R.id.search_view;
            // search_view must be the app's SearchToolbar class or a subclass. Another type throws
            // ClassCastException at this assignment.
            SearchToolbar searchView = ViewBindings.findChildViewById(rootView, id);
            if (searchView == null) {
                break missingId;
            }

            id = R.id.stop_list;
            RecyclerView stopList = ViewBindings.findChildViewById(rootView, id);
            if (stopList == null) {
                break missingId;
            }

            id = R.id.toolbar;
            // Requires the androidx Toolbar type; a platform Toolbar with this id would fail the
            // type check.
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The root cast to LinearLayout comes only after all four children were found.
            return new StopListActivityBinding((LinearLayout) rootView, progressView, searchView, stopList, toolbar);
        }
        // The message appends the full package:type/entry name of the first missing id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static StopListActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no parent layout params and stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static StopListActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {


        // Attach is false so the inflater returns the new root rather than parent. Attaching, when
        // requested, is done by hand and requires a non-null parent.
        View root = inflater.inflate(R.layout.stop_list_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }







    @NonNull
    public LinearLayout getRoot() {
        return root;
    }
}
