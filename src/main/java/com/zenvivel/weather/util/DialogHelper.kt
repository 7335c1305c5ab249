/*
 * Shows one AlertDialog at a time and keeps it in the shared dialog field: a progress dialog, a
 * delete-city or city-limit confirmation, and an air quality detail view. Each show method stores
 * the context weakly, inflates its layout, binds views and listeners, creates the dialog and then
 * calls showDialog. showDialog sizes, centres and animates the window, then installs a dismiss
 * listener that clears the field. Button clicks go through private handlers that dismiss first and
 * only then call the caller's listener.
 */
package com.zenvivel.weather.util

import android.app.AlertDialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zenvivel.weather.R
import com.zenvivel.weather.bean.ObservationData
import com.zenvivel.weather.ui.widget.CircleProgress
import java.lang.ref.WeakReference

object DialogHelper {

    /**
     * Held weakly so this object does not keep an Activity alive. Each show method reads it
     * straight after setting it, while the caller still holds the context.
     */
    private var contextRef: WeakReference<Context>? = null

    private var dialog: AlertDialog? = null

    interface DialogClickListener {
        /**
         * 点击确定
         */
        fun onConfirm()

        /**
         * 点击取消
         */
        fun onCancel()
    }

    //点击确定按钮
    private fun onConfirmClick(clickListener: DialogClickListener, v: View) {
        // Dismissing before the callback matters: if onConfirm opens another dialog, a later
        // dismissDialog would close that new one instead.
        dismissDialog()
        clickListener.onConfirm()
    }

    //点击取消按钮
    private fun onCancelClick(clickListener: DialogClickListener, v: View) {
        dismissDialog()
        clickListener.onCancel()
    }

    //点击关闭按钮
    private fun onCloseClick(v: View) {
        dismissDialog()
    }

    //取消弹窗显示
    fun dismissDialog() {
        // The reference is cleared here only if the dialog is still showing. A dialog closed some
        // other way clears its reference through its dismiss listener.
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
            dialog = null
        }
    }

    /**
     * Precondition: dialog has already been created by one of the show methods, otherwise the !!
     * fails.
     */
    private fun showDialog() {
        val attr = dialog!!.window!!.attributes
        attr.width = LinearLayout.LayoutParams.WRAP_CONTENT
        attr.height = LinearLayout.LayoutParams.WRAP_CONTENT
        attr.gravity = Gravity.CENTER

        attr.windowAnimations = R.style.mydialog
        dialog!!.window!!.attributes = attr
        // The captured reference lets a late dismiss of an older dialog leave a newer dialog
        // stored in the field untouched.
        val shown = dialog
        dialog!!.setOnDismissListener { if (dialog === shown) dialog = null }
        dialog!!.show()
    }

    /**
     * 显示触摸无取消、无关闭按钮的弹窗
     */
    fun showProgress(context: Context) {
        contextRef = WeakReference(context)
        val builder = AlertDialog.Builder(contextRef!!.get(), R.style.AlertActivityStyle)
        val dialogView = LayoutInflater.from(contextRef!!.get()).inflate(R.layout.dialog_progress_layout, null, false)
        dialog = builder.setView(dialogView).create()
        // Touches outside do not close it. The back key can still cancel it, and the dismiss
        // listener then clears the field.
        dialog!!.setCanceledOnTouchOutside(false)
        showDialog()
    }

    fun showConfirm(context: Context, isFull: Boolean, clickListener: DialogClickListener) {
        contextRef = WeakReference(context)
        val builder = AlertDialog.Builder(contextRef!!.get(), R.style.AlertActivityStyle)
        val dialogView = LayoutInflater.from(contextRef!!.get()).inflate(R.layout.dialog_confirm_layout, null, false)
        val title = dialogView.findViewById<TextView>(R.id.dialog_title)
        val info = dialogView.findViewById<TextView>(R.id.dialog_info)
        val confirmBtn = dialogView.findViewById<Button>(R.id.dialog_confirm_btn)
        val cancel = dialogView.findViewById<TextView>(R.id.dialog_cancel)
        // The same listener serves both texts: the city-limit case shows the extra info line, and
        // the delete case hides it.
        if (isFull) {
            info.visibility = View.VISIBLE
            title.text = contextRef!!.get()!!.resources.getString(R.string.reach_limit_title)
            confirmBtn.text = contextRef!!.get()!!.resources.getString(R.string.reach_limit_ok)
        } else {
            info.visibility = View.GONE
            title.text = contextRef!!.get()!!.resources.getString(R.string.delete_city)
            confirmBtn.text = contextRef!!.get()!!.resources.getString(R.string.delete)
        }
        confirmBtn.setOnClickListener { v -> onConfirmClick(clickListener, v) }
        cancel.setOnClickListener { v -> onCancelClick(clickListener, v) }
        dialog = builder.setView(dialogView).create()
        dialog!!.setCanceledOnTouchOutside(false)
        showDialog()
    }

    fun showAirQuality(context: Context, airQuality: ObservationData.ObservationDataBean) {
        contextRef = WeakReference(context)
        val builder = AlertDialog.Builder(contextRef!!.get(), R.style.AlertActivityStyle)
        val dialogView = LayoutInflater.from(contextRef!!.get()).inflate(R.layout.dialog_airquality_layout, null, false)
        val pm25 = dialogView.findViewById<TextView>(R.id.pm25)
        val pm10 = dialogView.findViewById<TextView>(R.id.pm10)
        val o3 = dialogView.findViewById<TextView>(R.id.o3)
        val co = dialogView.findViewById<TextView>(R.id.co)
        val no2 = dialogView.findViewById<TextView>(R.id.no2)
        val so2 = dialogView.findViewById<TextView>(R.id.so2)
        val close = dialogView.findViewById<ImageView>(R.id.dialog_airquality_close)
        val airPmCircle = dialogView.findViewById<CircleProgress>(R.id.air_quality_pm)
        // The single index drives the circle value, its label and its colour. A one-element array
        // gives a solid colour instead of a gradient.
        airPmCircle.setValue(airQuality.index)
        airPmCircle.setUnit(WeatherUtils.getAirQualityText(context, airQuality.index))
        airPmCircle.setGradientColors(intArrayOf(WeatherUtils.getAirQualityColor(context, airQuality.index)))
        pm25.text = airQuality.particulateMatter2_5.toString()
        pm10.text = airQuality.particulateMatter10.toString()
        o3.text = airQuality.ozone.toString()
        co.text = airQuality.carbonMonoxide.toString()
        no2.text = airQuality.nitrogenDioxide.toString()
        so2.text = airQuality.sulfurDioxide.toString()
        close.setOnClickListener { v -> onCloseClick(v) }
        // No setCanceledOnTouchOutside here, so an outside touch closes this dialog through the
        // default behaviour.
        dialog = builder.setView(dialogView).create()
        showDialog()
        // Called after showDialog, so the animation starts once the dialog is on screen.
        airPmCircle.startAnimator()
    }
}
