/*
 * Holds a mixed list of items for a RecyclerView and turns each item into a row view made by the
 * subclass's createItemView. onCreateViewHolder wraps each new view in an ItemViewHolder. bindItem
 * then hands the item to the view through ItemViewHolder.ItemBinder and connects click and
 * long-click to the listeners typed by T and V. Each add or clear calls notifyDataSetChanged, so
 * the whole list redraws.
 */
package app.transit.list

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.util.callback.Callback3

abstract class ItemListAdapter<T, V : View> : RecyclerView.Adapter<ItemViewHolder>() {
    /**
     * Typed Any so subclasses can store their own items and cast them back. getItems exposes this
     * same list, and changes made through it send no notification.
     */
    private val items = ArrayList<Any>()

    private var clickListener: Callback3<Int, V, T>? = null
    private var longClickListener: Callback3<Int, V, T>? = null

    fun addItem(item: Any) {
        items.add(item)
        notifyDataSetChanged()
    }

    fun addItems(newItems: Collection<Any>?) {
        items.addAll(newItems!!)
        notifyDataSetChanged()
    }

    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    fun getItem(position: Int): Any {
        return items[position]
    }

    fun getItems(): MutableList<Any> {
        return items
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        bindItem(holder, position)
    }

    open fun bindItem(viewHolder: ItemViewHolder, position: Int) {
        val view = viewHolder.view
        val item = getItem(position)

        if (view != null) {
            (view as ItemViewHolder.ItemBinder<Any>).bind(item)
            view.setOnClickListener {
                // adapterPosition is read at click time, so a row that moved since binding reports
                // its current position, while item stays the one it was bound with.
                dispatchClick(viewHolder.adapterPosition, view, item)
            }
            view.setOnLongClickListener {
                dispatchLongClick(viewHolder.adapterPosition, view, item)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Creates the view for a new item.
     */
    protected abstract fun createItemView(parent: ViewGroup, viewType: Int): View

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = createItemView(parent, viewType)
        // Rows fill the list's width; their layouts lay out across it.
        view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        return ItemViewHolder(view)
    }

    fun dispatchClick(position: Int, view: View?, item: Any?) {
        clickListener?.invoke(position, view as V, item as T)
    }

    /**
     * Returning true consumes the long press, so no click follows it. Without a listener the press
     * falls through to normal handling.
     */
    fun dispatchLongClick(position: Int, view: View?, item: Any?): Boolean {
        if (longClickListener != null) {
            longClickListener?.invoke(position, view as V, item as T)
            return true
        }
        return false
    }

    fun setClickListener(listener: Callback3<Int, V, T>) {
        this.clickListener = listener
    }

    fun setLongClickListener(listener: Callback3<Int, V, T>) {
        this.longClickListener = listener
    }

}
