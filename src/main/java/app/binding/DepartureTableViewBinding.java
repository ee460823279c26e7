/*
 * Binds the departure table layout: a RecyclerView for the rows and an included empty view, itself
 * bound through FavoritesEmptyBinding. inflate inflates departure_table_view and passes its root
 * to bind, which resolves the empty view first and the recycler second. Either child missing ends
 * in a NullPointerException naming the id of the first lookup that failed.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.zalvano.bartebuss.R;

/**
 * Binding for the departure_table_view layout: the departures' RecyclerView and the included
 * empty view with its show-all-lines button.
 */
public final class DepartureTableViewBinding {

    @NonNull
    public final FavoritesEmptyBinding emptyViewWrapper;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    private final LinearLayout root;

    private DepartureTableViewBinding(@NonNull LinearLayout root, @NonNull FavoritesEmptyBinding emptyViewWrapper, @NonNull RecyclerView recyclerView) {
        this.root = root;
        this.emptyViewWrapper = emptyViewWrapper;
        this.recyclerView = recyclerView;
    }

    @NonNull
    public static DepartureTableViewBinding bind(@NonNull View rootView) {

        int id;
        // Each lookup sets id before searching, so breaking out of the block leaves id holding the
        // view that was not found, which the throw below reports.
        missingId:
        {
            id = R.id.empty_view_wrapper;
            View emptyViewWrapper = ViewBindings.findChildViewById(rootView, id);
            if (emptyViewWrapper == null) {
                break missingId;
            }
            // The included layout's own children are checked here, so a missing one throws from
            // FavoritesEmptyBinding before the recycler is looked up.
            FavoritesEmptyBinding binding_emptyViewWrapper = FavoritesEmptyBinding.bind(emptyViewWrapper);

            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a LinearLayout.
            return new DepartureTableViewBinding((LinearLayout) rootView, binding_emptyViewWrapper, recyclerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static DepartureTableViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching returns the layout's own root; adding it afterwards needs a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.departure_table_view, parent, false);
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
