/*
 * Wraps one row view; ItemBinder is what each row view implements to receive its item.
 */
package app.transit.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ItemViewHolder internal constructor(internal val view: View) : RecyclerView.ViewHolder(view) {


    interface ItemBinder<T> {
        fun bind(item: T)

    }

}
