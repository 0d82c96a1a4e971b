// Stand-in for the browser's custom tabs service, a host program that can't be had here: the binder
// that answers the app's bind of that service, as a device's browser would. Every call it gets
// succeeds and does nothing more.
package standin

import android.os.Binder
import android.os.Parcel

class CustomTabsServiceBinder : Binder() {
    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        reply?.writeNoException()
        reply?.writeInt(1)
        return true
    }
}
