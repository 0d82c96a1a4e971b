/*
 * Builds the home screen as a ViewPager with four pages: today's picks, two news channels and an
 * about page. A TabAdapter on the child fragment manager supplies the pages, and a TabLayout shows
 * each page's title. The pages must be added before the adapter is attached and setupWithViewPager
 * runs, because the tabs are built from the adapter's pages and titles.
 */
package funny.memes.videos.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.ViewCompat
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout

import funny.memes.videos.R
import funny.memes.videos.ui.adapters.TabAdapter

class HomeFragment : BaseFragment() {

    private lateinit var viewPager: ViewPager
    private lateinit var tabLayout: TabLayout
    private lateinit var tabAdapter: TabAdapter


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_home, container, false)
        viewPager =  view.findViewById(R.id.main_view_pager)
        // With a limit of 1, the pages beside the current one stay alive. Swiping to a neighbour
        // then does not rebuild its view and start its initial load again.
        viewPager.offscreenPageLimit = 1
        tabLayout =  view.findViewById(R.id.bottom_tab)
        // The pages are nested inside this fragment, so they go through childFragmentManager
        // rather than the activity's fragment manager.
        tabAdapter = TabAdapter(childFragmentManager);
        // ViewCompat sets the elevation so the tab bar casts a shadow over the pager content.
        ViewCompat.setElevation(tabLayout, 25.0f);
        tabAdapter.addFragment(HotFragment.newInstance(), "Todays picks")
        tabAdapter.addFragment(TikvahEduFragment.newInstance(), "Tikvah Magazine")
        tabAdapter.addFragment(ETBusinessDailyFragment.newInstance(), "Ethiopian Business Daily")
        tabAdapter.addFragment(AboutFragment.newInstance(), "About")
        viewPager.adapter = tabAdapter
        tabLayout.setupWithViewPager(viewPager)
        return view
    }
    companion object {

        /**
         * As with the page fragments, the arguments bundle is empty and only marks that the
         * fragment was created through this factory.
         */
        fun newInstance(): HomeFragment {
            val fragment = HomeFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
