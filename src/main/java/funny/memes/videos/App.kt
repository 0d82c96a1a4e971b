/*
 * Application subclass that builds one Volley request queue at startup, plants a Timber logging
 * tree and exposes itself through a static instance so other code can reach the queue. The queue's
 * pending requests are cancelled on termination.
 */
package funny.memes.videos

import android.app.Application
import android.os.Build
import android.util.Log
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley
import timber.log.Timber

class App : Application() {
    companion object {
        @JvmStatic
        var instance: App? = null
            private set
    }

    var mainRequestQueue: RequestQueue? = null
        private set

    override fun onTerminate() {
        super.onTerminate()
        // A filter that accepts every request cancels everything still queued.
        mainRequestQueue?.cancelAll { true }
    }

    override fun onCreate() {
        super.onCreate()
        mainRequestQueue = Volley.newRequestQueue(this)
        Timber.plant(DebugLogTree())
        // Assigned last, so App.instance reads null until the queue and logging exist.
        instance = this
    }
    inner class DebugLogTree : Timber.DebugTree() {
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            var priority = priority
            // These manufacturers hide low-priority log output, so raise it to error level
            if (Build.MANUFACTURER == "HUAWEI" || Build.MANUFACTURER == "samsung") {
                when (priority) {
                    // WARN, ERROR and ASSERT pass through unchanged.
                    Log.VERBOSE, Log.DEBUG, Log.INFO -> priority = Log.ERROR
                }
            }
            super.log(priority, tag, message, t)
        }
        override fun createStackElementTag(element: StackTraceElement): String? {
            return super.createStackElementTag(element) + " - " + element.lineNumber
        }
    }

}
