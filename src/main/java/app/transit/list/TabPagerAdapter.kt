/*
 * Serves a list of tab fragments to a ViewPager, and each fragment supplies its own tab title
 * through TitleProvider. A subclass calls clearFragments, adds the new fragments, then calls
 * notifyDataSetChanged to replace every page.
 */
package app.transit.list

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentPagerAdapter
import app.map.TitleProvider

abstract class TabPagerAdapter(private val context: FragmentActivity) : FragmentPagerAdapter(context.supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private var fragments = ArrayList<Fragment>()

    /** Raised by clearFragments, so the pages of a new setup get new ids and replace the old ones. */
    private var setups = 0L

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getItemId(position: Int): Long {
        // The setup count sits in the high 32 bits. After one clearFragments, position 1 gets id
        // 4294967297 rather than 1, so fragments from the old setup are not reused.
        return (setups shl 32) + position
    }

    override fun getItemPosition(obj: Any): Int {
        // Fragments from an earlier setup are absent from the new list, so POSITION_NONE removes
        // their pages.
        return if (fragments.contains(obj)) POSITION_UNCHANGED else POSITION_NONE
    }

    protected fun addFragment(fragment: Fragment) {
        if (fragment !is TitleProvider) {
            throw IllegalArgumentException("Fragment must implement TabbableFragment interface")
        }
        fragments.add(fragment)
    }

    protected fun clearFragments() {
        fragments = ArrayList()
        setups++
    }

    internal fun getActivity(): FragmentActivity {
        return context
    }

    override fun getPageTitle(position: Int): String {
        // The cast holds because addFragment rejects any fragment that is not a TitleProvider.
        return (fragments[position] as TitleProvider).getTitle(context)
    }
}
