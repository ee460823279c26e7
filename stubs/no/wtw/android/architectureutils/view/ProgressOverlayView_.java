// Stand-in for the WTW architecture utilities' ProgressOverlayView_ (library not served): a
// frame with an indeterminate spinner in its centre, shown and hidden by show()/hide().
package no.wtw.android.architectureutils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class ProgressOverlayView_ extends FrameLayout {

    public ProgressOverlayView_(Context context) {
        this(context, null);
    }

    public ProgressOverlayView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        // Hidden until show(), unless the layout sets a visibility itself.
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android",
                "visibility") == null) {
            setVisibility(GONE);
        }
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
