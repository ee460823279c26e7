/*
 * Binds the three image views of metro_drawable under a RelativeLayout root. inflate creates the
 * tree and passes its root to bind. bind resolves line_bottom, line_top and trip_list_dot in that
 * order and stops at the first one that is missing. The fields are final and set once by the
 * private constructor, so a binding always reflects the tree it was built from.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.zalvano.bartebuss.R;

/**
 * Binding for the metro_drawable layout: a dot with a line above and below it.
 */
public final class MetroDrawableBinding {

    @NonNull
    public final ImageView lineBottom;

    @NonNull
    public final ImageView lineTop;

    @NonNull
    private final RelativeLayout root;

    @NonNull
    public final ImageView tripListDot;

    private MetroDrawableBinding(@NonNull RelativeLayout root, @NonNull ImageView lineBottom, @NonNull ImageView lineTop, @NonNull ImageView tripListDot) {
        this.root = root;
        this.lineBottom = lineBottom;
        this.lineTop = lineTop;
        this.tripListDot = tripListDot;
    }

    @NonNull
    public static MetroDrawableBinding bind(@NonNull View rootView) {

        // Records the id being searched, so a failed lookup can report it. For example, if
        // line_top is missing, id still equals line_top's id when the break fires.
        int id;
        missingId:
        {
            id = R.id.line_bottom;
            ImageView lineBottom = ViewBindings.findChildViewById(rootView, id);
            if (lineBottom == null) {
                break missingId;
            }

            id = R.id.line_top;
            ImageView lineTop = ViewBindings.findChildViewById(rootView, id);
            if (lineTop == null) {
                break missingId;
            }

            id = R.id.trip_list_dot;
            ImageView tripListDot = ViewBindings.findChildViewById(rootView, id);
            if (tripListDot == null) {
                break missingId;
            }

            // The root must be a RelativeLayout. Another type throws ClassCastException only after
            // all three images were found.
            return new MetroDrawableBinding((RelativeLayout) rootView, lineBottom, lineTop, tripListDot);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static MetroDrawableBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {


        // Attach is false so the returned view is the new root, not parent. A manual add follows
        // when requested, which needs a non-null parent.
        View root = inflater.inflate(R.layout.metro_drawable, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
