/*
 * Shows the purchase dialog over a live activity. The caller's bundle becomes the dialog's
 * arguments, and the dialog reads its price labels from them. MyDGUtility only stores the given
 * context in contextDGA.
 */
package helpers

import android.app.Activity
import android.content.Context
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

class MyDGAUtility {
    var contextDGA: Context? = null
    fun MyDGUtility(context: Context?) {
        contextDGA = context
    }

    companion object {
        fun showPurchaseDGDialog(activity: Activity?, bundle: Bundle) {
            if (activity == null || activity.isDestroyed) {
                // activity is dead
                return
            }
            val purchaseDGDialog = PurchaseDGDialog.newInstance()
            purchaseDGDialog!!.arguments = bundle
            // The activity must be an AppCompatActivity, or this cast throws.
            val fm = (activity as AppCompatActivity).supportFragmentManager
            val ft = fm.beginTransaction()
            ft.add(purchaseDGDialog, "dialog")
            // The dialog is attached even if the activity has already saved its state, but it may
            // then not be restored.
            ft.commitAllowingStateLoss()
        }
    }
}
