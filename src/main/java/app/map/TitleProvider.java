/*
 * Declares one method that returns a display title using a Context.
 */
package app.map;

import android.content.Context;

public interface TitleProvider {

    String getTitle(Context context);
}
