/*
 * Classifies the active network as Wi-Fi, mobile or not connected, using ConnectivityManager's
 * active network info. getConnectivityStatusString maps that code to a readable message.
 */
package helpers

import android.content.Context
import android.net.ConnectivityManager

class NetworkDGAUtil {
    companion object {
        /**
         * These codes are vars, so changing one changes the comparisons in both methods. If two
         * codes became equal, the first matching branch would win.
         */
        var TYPE_WIFIDGA = 1
        var TYPE_MOBILEDGA = 2
        var TYPE_NOT_CONNECTEDDGA = 0
        fun getConnectivityDGStatus(context: Context): Int {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = cm.activeNetworkInfo
            if (null != activeNetwork) {
                if (activeNetwork.type == ConnectivityManager.TYPE_WIFI) return TYPE_WIFIDGA
                if (activeNetwork.type == ConnectivityManager.TYPE_MOBILE) return TYPE_MOBILEDGA
            }
            // Other network types, such as Ethernet, also end up here and are reported as not
            // connected.
            return TYPE_NOT_CONNECTEDDGA
        }

        fun getConnectivityStatusString(context: Context): String? {
            val conn = getConnectivityDGStatus(context)
            // This stays null only when conn matches none of the three codes.
            var status: String? = null
            if (conn == TYPE_WIFIDGA) {
                status = "Wifi enabled"
            } else if (conn == TYPE_MOBILEDGA) {
                status = "Mobile data enabled"
            } else if (conn == TYPE_NOT_CONNECTEDDGA) {
                status = "Not connected to Internet"
            }
            return status
        }
    }
}
