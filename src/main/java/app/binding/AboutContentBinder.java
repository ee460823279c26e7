/*
 * Wraps the about screen's root view and resolves its licence link once, so callers reach the
 * TextView through a field instead of repeated lookups. bind is the only way in: it searches under
 * the root for the link id and builds the wrapper, or throws.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.zalvano.bartebuss.R;

/**
 * The about screen's content, looked up under the screen's root: the licence link.
 */
public final class AboutContentBinder {

    @NonNull
    public final TextView licenseLink;

    private AboutContentBinder(@NonNull TextView licenseLink) {
        this.licenseLink = licenseLink;
    }

    @NonNull
    public static AboutContentBinder bind(@NonNull View rootView) {

        int id;
        missingId:
        {
            id = R.id.license_link;
            TextView licenseLink = ViewBindings.findChildViewById(rootView, id);
            if (licenseLink == null) {
                break missingId;
            }

            return new AboutContentBinder(licenseLink);
        }
        // The id of the failed lookup names the missing view in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
