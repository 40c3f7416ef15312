/*
 * Shows a full-screen dialog that offers weekly, monthly and lifetime packages. onCreateDialog
 * reads the prices from the arguments before onCreateView builds the labels from them. Tapping a
 * package stores its number in selectedPackage and highlights it. The purchase button closes the
 * dialog and passes selectedPackage to the host ParentDGActivity's launchPurchaseFlow. Every
 * dismiss saves the "don't show" checkbox as the inverse of shouldShowPurchaseDialog.
 */
package helpers

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.AnimationUtils
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import app.AppControllerDGA
import app.AppDGConfig
import app.DataDGSavingPrefs

import com.gg.screenrecorder.recordvideo.editor.vip.ParentDGActivity
import com.gg.screenrecorder.recordvideo.editor.vip.R

class PurchaseDGDialog : DialogFragment() {
    /**
     * Holds -1 until onCreateView preselects 3; the listeners set 1 for monthly, 2 for weekly and
     * 3 for lifetime.
     */
    var selectedPackage = -1
    var cbDontShow: CheckBox? = null
    var tvMonthly: TextView? = null
    var tvWeekly: TextView? = null
    var tvHeader: TextView? = null
    var tvLifeTime: TextView? = null
    var tvSuccess: TextView? = null
    var monthlyPriceStr: String? = null
    var weeklyPriceStr: String? = null
    var lifeTimePriceStr: String? = null


    /**
     * This instance reads the membership flag and writes the preference on dismiss; the checkbox
     * setup reads through a fresh DataDGSavingPrefs.
     */
    val dataSaving = DataDGSavingPrefs()

    override fun onStart() {
        super.onStart()
        // dialog is null when the fragment is not shown as a dialog, so the size is only set when
        // a window exists.
        val dialog = dialog
        if (dialog != null) {
            val width = ViewGroup.LayoutParams.MATCH_PARENT
            val height = ViewGroup.LayoutParams.MATCH_PARENT
            dialog.window!!.setLayout(width, height)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(activity!!)
        dialog.requestWindowFeature(STYLE_NO_TITLE)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // requireArguments throws if no bundle was set. A missing key gives null, which the string
        // templates in onCreateView print as "null".
        monthlyPriceStr = requireArguments().getString("monthlyPrice")
        weeklyPriceStr = requireArguments().getString("weeklyPrice")
        lifeTimePriceStr = requireArguments().getString("lifeTimePrice")

        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val view = inflater.inflate(R.layout.purchase_dg_dialog, container, false)
        tvHeader = view.findViewById(R.id.tvHeader)
        tvMonthly = view.findViewById(R.id.tvMonthly)
        tvWeekly = view.findViewById(R.id.tvWeekly)
        tvLifeTime = view.findViewById(R.id.tvLifeTime)
        tvSuccess = view.findViewById(R.id.tvSuccess)
        // The text size scales with screen width; for example, a width of 1080 gives 1080 / 80 =
        // 13.5 sp.
        tvMonthly!!.setTextSize(AppDGConfig.DEVICE_WIDTH.toFloat() / 80)
        tvWeekly!!.setTextSize(AppDGConfig.DEVICE_WIDTH.toFloat() / 80)
        tvLifeTime!!.setTextSize(AppDGConfig.DEVICE_WIDTH.toFloat() / 80)
        tvMonthly!!.text = "Monthly\n$monthlyPriceStr"
        tvWeekly!!.text = "Weekly\n$weeklyPriceStr"
        tvLifeTime!!.text = "Lifetime\n$lifeTimePriceStr"
        val closeButton = view.findViewById<ImageView>(R.id.closeButton)
        cbDontShow = view.findViewById(R.id.cbDontShow)
        val purchaseButton = view.findViewById<ImageView>(R.id.purchaseButton)
        // The box is ticked when the stored flag is false, so a ticked box means "don't show".
        cbDontShow!!.isChecked = !DataDGSavingPrefs().getBooleanPrefValue(context, "shouldShowPurchaseDialog")
        closeButton.setOnClickListener { dismiss() }
        purchaseButton.startAnimation(
            AnimationUtils.loadAnimation(
                activity,
                R.anim.purchase_dg_button_animation
            )
        );
        purchaseButton.setOnClickListener(View.OnClickListener {
            // dismiss runs first, so the checkbox preference is saved before the purchase flow
            // starts.
            dismiss()
            (activity as ParentDGActivity?)!!.launchPurchaseFlow(selectedPackage)
        })
        tvMonthly!!.setOnClickListener(View.OnClickListener {
            selectedPackage = 1
            setBGDrawable(tvMonthly)
        })
        tvWeekly!!.setOnClickListener(View.OnClickListener {
            selectedPackage = 2
            setBGDrawable(tvWeekly)
        })
        tvLifeTime!!.setOnClickListener(View.OnClickListener {
            selectedPackage = 3
            setBGDrawable(tvLifeTime)
        })
        // Lifetime is preselected, so pressing purchase without tapping a package launches with 3.
        selectedPackage = 3
        setBGDrawable(tvLifeTime)
        // After an in-app purchase without lifetime membership, only lifetime and the success text
        // stay visible. Otherwise all three packages show and the success text is hidden.
        if (AppControllerDGA.isIsInAppPurchased && !dataSaving.getBooleanPrefValue(context, AppControllerDGA.IS_LIFE_TIME_MEMBERSHIP)) {
            tvWeekly!!.setVisibility(View.GONE)
            tvMonthly!!.setVisibility(View.GONE)
            tvSuccess!!.setVisibility(View.VISIBLE)
        } else {
            tvWeekly!!.setVisibility(View.VISIBLE)
            tvMonthly!!.setVisibility(View.VISIBLE)
            tvSuccess!!.setVisibility(View.GONE)
        }
        return view
    }

    // Marks the given package as active and all others as inactive
    private fun setBGDrawable(tv: TextView?) {
        // All three are reset first, so only the tapped package stays highlighted. tv must be one
        // of these three views, and non-null.
        tvWeekly!!.setBackgroundResource(R.drawable.ic_package_inactive)
        tvMonthly!!.setBackgroundResource(R.drawable.ic_package_inactive)
        tvLifeTime!!.setBackgroundResource(R.drawable.ic_package_inactive)
        tv!!.setBackgroundResource(R.drawable.ic_package_active)
    }

    override fun dismiss() {
        super.dismiss()
        // The value is saved after super.dismiss. This happens on both the close and the purchase
        // paths, since both call dismiss.
        dataSaving.setBooleanPrefValue(context,"shouldShowPurchaseDialog",!cbDontShow!!.isChecked)
    }

    companion object {
        fun newInstance(): PurchaseDGDialog? {
            return PurchaseDGDialog()
        }
    }
}
