/*
 * Adapts a bottom-navigation selection into a call to onItemSelected, passing the fragment
 * manager, tag table, Ref holders and live data the listener was built with. The ObjectRef and
 * BooleanRef are passed as the same holder objects, so anything written through them is visible to
 * every other holder of those refs.
 */
package navigation

import android.util.SparseArray
import android.view.MenuItem
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavController
import kotlin.jvm.internal.Ref

class NavItemSelectedListener(
    val fragmentManager: FragmentManager,
    val tags: SparseArray<*>,
    val selectedTag: Ref.ObjectRef<String>,
    val firstTag: String,
    val onFirstTab: Ref.BooleanRef,
    val selectedController: MutableLiveData<NavController>,
) : BottomNavigationView.OnNavigationItemSelectedListener {
    /**
     * The Boolean returned to BottomNavigationView is exactly onItemSelected's result, and it
     * decides whether the item is shown as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean = onItemSelected(
        fragmentManager, tags, selectedTag, firstTag, onFirstTab, selectedController, item
    )
}
