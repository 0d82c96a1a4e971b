/*
 * Feeds a ViewPager with fragments and tab titles registered in order through addFragment, keeping
 * the two lists index-aligned so page i shows mFragments[i] under mTabTitles[i]. With
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page's fragment reaches the resumed
 * state.
 */
package funny.memes.videos.ui.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class TabAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val mFragments = mutableListOf<Fragment>()
    private val mTabTitles  = mutableListOf<String>()

    /**
     * Both lists grow together here; getCount reads only mFragments, so titles would misalign if
     * fragments were added any other way.
     */
    fun addFragment(fragment: Fragment, tabTitle: String){
        mFragments.add(fragment)
        mTabTitles.add(tabTitle)
    }

    /**
     * Returns the adapter's own list, not a copy.
     */
    fun getFragments():MutableList<Fragment>{
        return mFragments
    }

    override fun getPageTitle(position: Int): CharSequence {
        return mTabTitles[position]
    }

    override fun getItem(position: Int): Fragment {
        return mFragments[position]
    }

    override fun getCount(): Int {
        return mFragments.size
    }
}
