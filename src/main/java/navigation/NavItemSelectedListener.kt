package navigation

import android.util.SparseArray
import android.view.MenuItem
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlin.jvm.internal.l_2
import kotlin.jvm.internal.n_2

/**
 * Holds every argument onItemSelected needs, so each selection forwards them together with the
 * tapped item.
 */
class NavItemSelectedListener(
    val fragmentManager: FragmentManager,
    val fragmentIds: SparseArray<*>,
    val scope: n_2,
    val destTag: String,
    val callback: l_2,
    val lifecycleOwner: androidx.lifecycle.n_2,
) : BottomNavigationView.OnNavigationItemSelectedListener {
    /**
     * The result tells the bottom navigation view whether to show the item as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean = onItemSelected(
        fragmentManager, fragmentIds, scope, destTag, callback, lifecycleOwner, item
    )
}
