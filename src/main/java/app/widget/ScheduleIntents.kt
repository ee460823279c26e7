/*
 * Creates a PendingIntent that opens the schedule screen for a quay, with an extra marking that it
 * was started from the widget.
 */
package app.widget

import android.app.PendingIntent
import android.content.Context
import android.os.Build
import com.zalvano.bartebuss.activity.ScheduleActivity_

object ScheduleIntents {

    @JvmStatic
    fun createScheduleIntent(context: Context, quayId: String): PendingIntent {
        val intent = ScheduleActivity_.createIntentBuilder(context)
            .withQuayId(quayId)
            .extra("com.example.bartebuss.extra.STARTED_FROM_WIDGET", true)
            .get()

        // From API 31 a mutability flag is required. FLAG_UPDATE_CURRENT puts the new extras into
        // any existing matching PendingIntent that uses request code 0.
        val flags = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE else 0) or PendingIntent.FLAG_UPDATE_CURRENT

        return PendingIntent.getActivity(context, 0, intent, flags)
    }
}
