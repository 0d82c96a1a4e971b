/*
 * Single activity that hosts fragments in R.id.fragmentContainer and tracks the visible one
 * through a weak reference. changeFragment maps a tag to a new fragment, and fragStarter replaces
 * the container, pushes a back-stack entry and records the fragment as current. onBackPressed pops
 * while more than one entry exists; at the root, the home fragment needs two presses within two
 * seconds to finish. onStart binds a Custom Tabs service and warms it up once connected.
 */
package funny.memes.videos.ui.activities

import android.content.ComponentName
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.core.view.ViewCompat
import com.google.android.material.snackbar.Snackbar
import funny.memes.videos.R
import funny.memes.videos.ui.fragments.BaseFragment
import funny.memes.videos.ui.fragments.HomeFragment
import funny.memes.videos.util.Constants
import funny.memes.videos.util.Util
import timber.log.Timber
import java.lang.ref.WeakReference

class MainActivity : AppCompatActivity() {

    /**
     * Weak so a replaced fragment is not kept alive; a cleared reference sends onBackPressed to
     * its else branch.
     */
    private var currentFragment: WeakReference<BaseFragment>? = null
    /**
     * True only during the two seconds after the first root back press on the home fragment.
     */
    var isTwice = false

    private fun setCurrentFragment(fragment: BaseFragment) {
        this.currentFragment = WeakReference(fragment)
    }
    fun changeFragment(fragmentTag: String?, bundle: Bundle, view: View?) {
        // A null tag becomes empty and, like any tag but TAG_HOME, starts nothing.
        val currentTag = fragmentTag?:""
        when (currentTag) {
            Constants.TAG_HOME -> {
                val homeFragment = HomeFragment.newInstance()
                fragStarter(currentTag, homeFragment, bundle, view)
            }
        }
    }
    override fun onBackPressed() {
        val fragmentManager = supportFragmentManager
        // Every fragStarter call adds an entry, so a count of 1 means only the first fragment is
        // showing.
        if (fragmentManager.backStackEntryCount > 1) {
            fragmentManager.popBackStackImmediate()
            val fragments = fragmentManager.fragments
            // After the pop, the last fragment in the manager's list is taken as the visible one.
            val fragment =
                fragments[fragments.size - 1]
            setCurrentFragment(fragment as BaseFragment)

        } else {
            val fragment: BaseFragment? = currentFragment!!.get()
            when (fragment) {
                is HomeFragment -> {
                    if (isTwice) {
                        finish()
                    } else {
                        isTwice = true
                        Snackbar.make(findViewById<View>(R.id.fragmentContainer), "Press back again to exit.", Snackbar.LENGTH_SHORT)
                            .setAction("Exit") { finish() }
                            .show()
                        // Clears the flag after 2000 ms, so a later press shows the snackbar again
                        // instead of finishing.
                        Handler().postDelayed({ isTwice = false }, 2000)
                    }
                }
                else -> {
                    super.onBackPressed()
                }
            }
        }
    }
    private fun fragStarter(fragTag: String, baseFragment: BaseFragment, bundle: Bundle, sharedView: View?) {

        val ft = supportFragmentManager
            .beginTransaction()
        ft.replace(R.id.fragmentContainer, baseFragment, fragTag)
        if (sharedView != null) {
            // Uses a fixed fallback name when the view has none, because addSharedElement needs a
            // non-null name.
            ft.addSharedElement(sharedView, ViewCompat.getTransitionName(sharedView)?: "\\[_0_0_]/")
        }
        ft.addToBackStack(null)
        ft.commit()
        // commit is asynchronous, so this can record a fragment not yet attached.
        setCurrentFragment(baseFragment)
    }
    override fun onStart() {
        super.onStart()
        Util.bindCustomTabsService(
            this,
            object : CustomTabsServiceConnection() {
                override fun onCustomTabsServiceConnected(
                    name: ComponentName,
                    client: CustomTabsClient
                ) {
                    // Asks the browser to pre-initialize; the new session is discarded and gets no
                    // callback.
                    client.warmup(0L)
                    client.newSession(null)
                    Timber.d(name.flattenToShortString())
                }

                override fun onServiceDisconnected(name: ComponentName) {
                }

            })
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before setContentView so the layout inflates with this theme.
        setTheme(R.style.Tebeta)
        setContentView(R.layout.activity_main)
        // A recreated activity gets its fragments back from the saved state.
        if (savedInstanceState == null) changeFragment(Constants.TAG_HOME, Bundle(), null)
        else setCurrentFragment(supportFragmentManager.findFragmentByTag(Constants.TAG_HOME) as BaseFragment)
    }
}
