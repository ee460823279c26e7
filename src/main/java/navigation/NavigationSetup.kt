package navigation

import android.content.Intent
import android.util.SparseArray
import android.view.MenuItem
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlin.jvm.internal.Ref

/**
 * One navigation host per graph in the container, switched by the bottom navigation; each tab
 * keeps its own back stack, and the first tab sits at the bottom of the activity's back stack.
 */
object NavigationSetup {

    fun setup(
        bottomNav: BottomNavigationView,
        graphIds: List<Int>,
        fragmentManager: FragmentManager,
        containerId: Int,
        intent: Intent
    ): MutableLiveData<NavController> {
        val tags = SparseArray<String>()
        val selectedController = MutableLiveData<NavController>()
        var firstTag = ""
        var firstTabId = 0
        graphIds.forEachIndexed { index, graphId ->
            val tag = "bottomNavigation#$index"
            val host = obtainNavHost(fragmentManager, tag, graphId, containerId)
            val tabId = host.navController.graph.id
            if (index == 0) {
                firstTag = tag
                firstTabId = tabId
            }
            tags.put(tabId, tag)
            if (bottomNav.selectedItemId == tabId) {
                selectedController.value = host.navController
                fragmentManager.beginTransaction().attach(host).setPrimaryNavigationFragment(host).commitNow()
            } else {
                fragmentManager.beginTransaction().detach(host).commitNow()
            }
        }

        val selectedTag = Ref.ObjectRef<String>().apply { element = tags[bottomNav.selectedItemId] }
        val onFirstTab = Ref.BooleanRef().apply { element = selectedTag.element == firstTag }
        bottomNav.setOnNavigationItemSelectedListener(
            NavItemSelectedListener(fragmentManager, tags, selectedTag, firstTag, onFirstTab, selectedController)
        )

        // Back from another tab pops it off the stack: the first tab is shown and selected again.
        fragmentManager.addOnBackStackChangedListener {
            if (!onFirstTab.element && !isOnBackStack(fragmentManager, firstTag)) {
                bottomNav.selectedItemId = firstTabId
            }
        }

        // A deep link opens the tab whose graph handles it.
        graphIds.indices.forEach { index ->
            val host = fragmentManager.findFragmentByTag("bottomNavigation#$index") as NavHostFragment
            if (host.navController.handleDeepLink(intent) && bottomNav.selectedItemId != host.navController.graph.id) {
                bottomNav.selectedItemId = host.navController.graph.id
            }
        }
        return selectedController
    }

    private fun obtainNavHost(fragmentManager: FragmentManager, tag: String, graphId: Int, containerId: Int): NavHostFragment {
        val existing = fragmentManager.findFragmentByTag(tag) as NavHostFragment?
        if (existing != null) {
            return existing
        }
        val host = NavHostFragment.create(graphId)
        fragmentManager.beginTransaction().add(containerId, host, tag).commitNow()
        return host
    }

    private fun isOnBackStack(fragmentManager: FragmentManager, tag: String): Boolean =
        (0 until fragmentManager.backStackEntryCount).any { fragmentManager.getBackStackEntryAt(it).name == tag }
}

/**
 * Shows the tab of the tapped item: the first tab by popping the others, another one by attaching
 * it above the first on the back stack. Returns whether the item is to show as selected.
 */
fun onItemSelected(
    fragmentManager: FragmentManager,
    tags: SparseArray<*>,
    selectedTag: Ref.ObjectRef<String>,
    firstTag: String,
    onFirstTab: Ref.BooleanRef,
    selectedController: MutableLiveData<NavController>,
    item: MenuItem
): Boolean {
    if (fragmentManager.isStateSaved) {
        return false
    }
    val newTag = tags[item.itemId] as String
    if (selectedTag.element == newTag) {
        return false
    }
    fragmentManager.popBackStack(firstTag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    val selected = fragmentManager.findFragmentByTag(newTag) as NavHostFragment
    if (firstTag != newTag) {
        fragmentManager.beginTransaction()
            .attach(selected)
            .setPrimaryNavigationFragment(selected)
            .detach(fragmentManager.findFragmentByTag(firstTag)!!)
            .addToBackStack(firstTag)
            .setReorderingAllowed(true)
            .commit()
    }
    selectedTag.element = newTag
    onFirstTab.element = newTag == firstTag
    selectedController.value = selected.navController
    return true
}
