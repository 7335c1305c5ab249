/*
 * Shows one native ad item in a centered, cancelable dialog. initDialog must run first: it creates
 * the dialog, inflates the layout, binds every view field and shows it. The style setters and
 * showAdView then act on those fields. showAdView hides the loading container, loads the images
 * with Glide, fills in the texts, reports exposure and wires the buttons. dismissDialog closes the
 * dialog and drops the activity, dialog and image references, so after it, initDialog and
 * showAdView fail on their non-null assertions.
 */
package com.dt.idobox.dialog

import android.app.Activity
import android.app.Dialog
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import api.bean.API_TX_NativeBean

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zenvivel.umlibrary.UMPostUtils
import com.dt.idobox.R

class GDTDialog(var mActivity: Activity?) {

    var dialog: Dialog? = null

    var mIconImg: ImageView? = null
    var mPosterImg: ImageView? = null
    var mDownLoadBtn: Button? = null
    var mMoreBtn: Button? = null
    var mNameTxt: TextView? = null
    var mIntroduceTxt: TextView? = null
    var mDownloadCountTxt: TextView? = null
    var mCancleBtn: Button? = null
    var mNativeAdContainer: RelativeLayout? = null
    var mNativerAdLoadRy: RelativeLayout? = null
    var mAdBgRy: RelativeLayout? = null


    fun initDialog() {
        // Throws if mActivity is null, for example after dismissDialog.
        dialog = Dialog(mActivity!!, R.style.ido_gdt_native_ad_dialog)
        dialog!!.setCancelable(true)

        val view = LayoutInflater.from(mActivity!!).inflate(R.layout.ido_gdt_dialog_native_layout, null)
        initView(view)
        dialog!!.setContentView(view)
        initWindow(dialog!!)
        dialog!!.show()

    }

    private fun initView(view: View) {
        mAdBgRy = view.findViewById<RelativeLayout>(R.id.gdt_native_ad_background)
        mNativerAdLoadRy = view.findViewById<RelativeLayout>(R.id.native_ad_load_container)
        mNativeAdContainer = view.findViewById<RelativeLayout>(R.id.ad_container)
        mIconImg = view.findViewById<ImageView>(R.id.img_logo)
        mPosterImg = view.findViewById<ImageView>(R.id.img_poster)

        mNameTxt = view.findViewById<TextView>(R.id.text_name)
        mDownloadCountTxt = view.findViewById<TextView>(R.id.text_size)
        mIntroduceTxt = view.findViewById<TextView>(R.id.text_desc)
        mDownLoadBtn = view.findViewById<Button>(R.id.btn_download)
        mMoreBtn = view.findViewById<Button>(R.id.btn_more)
        mCancleBtn = view.findViewById<Button>(R.id.close_btn)
    }

    private fun initWindow(dialog: Dialog) {
        val params = dialog.window!!.attributes

        // Only the gravity is changed; the same attributes object is assigned back to the window.
        dialog.window!!.run {
            this.setGravity(Gravity.CENTER)
            attributes = params
        }
    }

    /**
     * Maps the ad's state to the button label: a null item gives a placeholder, and a non-app ad
     * or an unknown appStatus gives the details label. For example, status 4 with progress 30
     * gives "下载中30%".
     */
    private fun getADButtonText(adItem: API_TX_NativeBean?): String? {
        if (adItem == null) {
            return "……"
        }
        if (!adItem.isAPP) {
            return "查看详情"
        }

        when (adItem.appStatus) {
            0 -> return "点击下载"
            4 -> return "下载中" + adItem.progress + "%"
            8 -> return "点击安装"
            1 -> return "点击启动"
            2 -> return "点击更新"
            16 -> return "下载失败,点击重试"
            else -> return "查看详情"
        }
    }

    /**
     * Throws if the dialog is already null, so a second call fails. Only the image views are
     * cleared; the text views and buttons keep their references.
     */
    fun dismissDialog() {
        dialog!!.dismiss()
        dialog = null
        if (mActivity != null) {
            mActivity = null
        }
        mIconImg?.let {
            it.setBackgroundResource(0)
            it.setImageBitmap(null)
            mIconImg = null
        }

        mPosterImg?.let {
            it.setImageBitmap(null)
            mPosterImg = null
        }
    }

    /**
     * Each style setter does nothing if initDialog has not bound the view yet.
     */
    fun setAdBg(resId: Int) {
        mAdBgRy?.run {
            this.setBackgroundResource(resId)
        }

    }

    fun setCancleBg(resId: Int) {
        mCancleBtn?.run {
            this.setBackgroundResource(resId)
        }
    }

    fun setDownloadBtnBg(resId: Int) {
        mDownLoadBtn?.run {
            this.setBackgroundResource(resId)
        }
    }

    fun setDownloadBtnTextColor(color: Int) {
        mDownLoadBtn?.run {
            setTextColor(color)
        }
    }

    fun setDownloadBtnTextSize(size: Int) {
        mDownLoadBtn?.run {
            // The one-argument setTextSize reads the value in scaled pixels (sp).
            this.setTextSize(size.toFloat())
        }
    }

    /**
     * With a null adItem, only the loading container is hidden, and no content or listeners are
     * set.
     */
    fun showAdView(adItem: API_TX_NativeBean?, options: RequestOptions, moreListener: View.OnClickListener?) {
        mNativerAdLoadRy!!.visibility = View.GONE
        mIconImg?.run {
            if (null != adItem) {
                Glide.with(mActivity!!).load(adItem.iconUrl).apply(options).into(this)
                // The poster uses the same Glide options as the icon.
                Glide.with(mActivity!!).load(adItem.imgUrl).apply(options).into(mPosterImg!!)
                mNameTxt!!.text = adItem.title
                mDownloadCountTxt!!.text = "下载数:" + adItem.downloadCount + "次"
                mIntroduceTxt!!.text = adItem.desc
                mDownLoadBtn!!.text = getADButtonText(adItem)
                // 上报广告曝光
                adItem.onExposured(mNativeAdContainer)

                // Logs the click event, forwards the clicked view to the ad item, then closes the
                // dialog.
                mDownLoadBtn!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        UMPostUtils.onEvent(mActivity!!, "gdt_download_app_click")
                        adItem.onClicked(view)
                        dismissDialog()
                    }
                })

                mCancleBtn!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        dismissDialog()
                    }
                })

                // A null moreListener leaves the more button with no click action.
                mMoreBtn!!.setOnClickListener(moreListener)
            }

        }
    }
}
