/*
 * Gives fragments shortcuts that act through the host activity, each doing nothing while the
 * fragment is detached; fragment switches are forwarded only when the host is a MainActivity.
 */
package funny.memes.videos.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import funny.memes.videos.ui.activities.MainActivity

abstract class BaseFragment: Fragment() {
    fun runOnUiThread(run: Runnable?) {
        if (activity != null) activity?.runOnUiThread(run)
    }

    fun changeFragment(tag: String?, bundle: Bundle?){
        // bundle!! is evaluated only once the host is a MainActivity, and then it throws if bundle
        // is null.
        if (activity != null) (activity as? MainActivity)?.changeFragment(tag, bundle!!, null)
    }

    fun changeFragment(tag: String?, bundle: Bundle?, view: View?){
        if (activity != null) (activity as? MainActivity)?.changeFragment(tag, bundle!!, view)
    }

    fun refresh() {

    }

    fun onBroadcastReceived(intent: Intent?) {

    }

    var appBarElevation = 0
        private set

}
