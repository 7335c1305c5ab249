/*
 * Hosts an X5WebView that shows the H5 page, with back, reload and setting buttons. onCreate sets
 * the layout and the download directory, then runs initView (which binds the views and the
 * companion sWebView) before initData (which configures the WebView and loads BASE_PATH). After
 * that it reads jumpType from the intent. When a page finishes loading and KWebvJSInterface holds
 * a pending CIconBean, a shortcut dialog is shown once its icon has downloaded and a further 5
 * seconds have passed; stopDialog, set by back handling, cancels it. Screen and event analytics go
 * through UMPostUtils and MobclickAgent.
 */
package com.dt.h5toolbox

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity

import com.zenvivel.umlibrary.UMPostUtils
import com.zenvivel.webview.x5.X5WebView
import com.dt.h5toolbox.bean.CIconBean
import com.dt.h5toolbox.download.DownloadManager
import com.dt.h5toolbox.global.Constants
import com.dt.h5toolbox.global.SharedPre
import com.dt.h5toolbox.view.CreateIconDialog
import com.idoabout.body.About
import com.lzy.okgo.OkGo
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.callback.BitmapCallback
import com.lzy.okgo.model.Response
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.umeng.analytics.MobclickAgent

import java.util.HashMap

class KWebvActivity : AppCompatActivity(), View.OnClickListener {

    private var mRlroot: RelativeLayout? = null // 主容器
    private var mLlreflesh: LinearLayout? = null // 重新加载容器
    private var mBackImgBtn: ImageButton? = null // 返回按钮
    private var mSettingBtn: ImageButton? = null // 设置按钮
    private var mContext: Context? = null
    /**
     * Reset to false whenever a shortcut dialog is scheduled, and set true by both back paths so
     * the delayed dialog is skipped.
     */
    var stopDialog = false

    //活动跳转的方式
    private var JumpType: Int = JUMP_INNER_APP


    /**
     * 初始化数据
     */
    private fun initData() {

        // Any exception during setup is only printed, so the page can stay blank with no other
        // signal.
        try {
            //使用自定义的WebViewClient
            //系统的WebViewClient会调起浏览器
            sWebView!!.setWebViewClient(X5WebView.MyWebViewClient(object : X5WebView.WebViewCallBack {
                override fun onPageFinished() {
                    // The pending bean is cleared right after use, so later page loads do not show
                    // the same dialog again.
                    if (KWebvJSInterface.cIconBean != null) {
                        alertCreateIconDialog(KWebvJSInterface.cIconBean!!)
                        KWebvJSInterface.cIconBean = null
                    }
                }

            }))
            sWebView!!.setWebChromeClient(WebChromeClient())
            //Android4.2之后必须添加@javascriptinterface注解
            //否则协议调不起来
            sWebView!!.addJavascriptInterface(KWebvJSInterface(applicationContext, this), JSNAME)

            // No-cache mode fetches from the network on each load, and file URLs may not read
            // other file or remote content.
            sWebView!!.settings.cacheMode = WebSettings.LOAD_NO_CACHE
            sWebView!!.settings.setAppCacheMaxSize((30 * 1024 * 1024).toLong())
            sWebView!!.settings.setAllowFileAccessFromFileURLs(false)
            sWebView!!.settings.setAllowUniversalAccessFromFileURLs(false)

            // Shared with KWebvWebInterface before loading; onDestroy calls
            // KWebvWebInterface.destroyWebView before the view itself is destroyed.
            KWebvWebInterface.mWebView = sWebView
            sWebView!!.loadUrl(BASE_PATH)

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun initView() {
        mRlroot = findViewById<RelativeLayout>(R.id.rl_root)
        // initData dereferences sWebView with !!, so it must run after this assignment.
        sWebView = findViewById<X5WebView>(R.id.x5webview)
        mLlreflesh = findViewById<LinearLayout>(R.id.ll_reflesh)
        mBackImgBtn = findViewById<ImageButton>(R.id.ibtn_back)
        mSettingBtn = findViewById<ImageButton>(R.id.ibtn_setting)

        mSettingBtn!!.setOnClickListener(this)
        mLlreflesh!!.setOnClickListener(this)
        mBackImgBtn!!.setOnClickListener(this)
    }

    /**
     * 重新加载
     */
    private fun reload() {
        sWebView!!.loadUrl(BASE_PATH)
    }

    /**
     * 提示关联App创建 dialog
     */
    fun alertCreateIconDialog(cIconBean: CIconBean) {
        stopDialog = false
        val title = "建议在桌面创建快捷方式，方便以后浏览<font color='#fe653c'>" + cIconBean.name + "</font>"
        // The dialog is scheduled only from onSuccess, so if the icon download fails, no dialog
        // appears.
        OkGo.get<Bitmap>(cIconBean.icon).cacheMode(CacheMode.DEFAULT)
                .execute(object : BitmapCallback() {
                    override fun onSuccess(response: Response<Bitmap>?) {
                        // If back is pressed within the 5000 ms delay, stopDialog is true and the
                        // dialog is never shown.
                        Handler().postDelayed({
                            if (!stopDialog) {
                                analyDialogShow(cIconBean.url)
                                CreateIconDialog(mContext, R.style.dialog, title, CreateIconDialog.OnCloseListener { dialog, create ->
                                    if (create) {
                                        analyDialogCreate(cIconBean.url)
                                        SharedPre.setCreateIconUrl(mContext!!, cIconBean.id)
                                        dialog.dismiss()
                                    }
                                }).show()
                            }
                        }, 5000)
                    }
                })

    }

    fun analyDialogCreate(url: String) {
        val map = HashMap<String, String>()
        map.put("url", url)
        UMPostUtils.onEventMap(mContext!!, "h5_popup_create", map)
    }

    fun analyDialogShow(url: String) {
        val map = HashMap<String, String>()
        map.put("url", url)

        UMPostUtils.onEventMap(mContext!!, "h5_popup", map)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // For request 888, RESULT_OK logs success, result code 1 logs a cancel, and any other code
        // logs a failure.
        if (requestCode == 888) {
            if (resultCode == Activity.RESULT_OK) {
                UMPostUtils.onEvent(this, "dl_install_ok")
            } else if (resultCode == 1) {
                UMPostUtils.onEvent(this, "dl_install_cannel")
            } else {
                UMPostUtils.onEvent(this, "dl_install_failed")
            }
        }
    }

    /**
     * Back walks the WebView history first and leaves the activity only when there is no history;
     * either way, any pending dialog is cancelled.
     */
    override fun onBackPressed() {
        if (sWebView != null) {
            if (sWebView!!.canGoBack()) {
                sWebView!!.goBack()
            } else {
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
        stopDialog = true
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_reflesh -> reload()
            R.id.ibtn_back -> {
                // Same logic as onBackPressed, but every exception is silently swallowed.
                try {
                    if (sWebView == null) {
                        super.onBackPressed()
                    } else if (sWebView!!.canGoBack()) {
                        sWebView!!.goBack()
                    } else {
                        super.onBackPressed()
                    }
                } catch (e: Exception) {
                }
                stopDialog = true

            }
            R.id.ibtn_setting -> {
                if (JumpType == JUMP_INNER_APP) {
                    About.getInstance(this).jumpAboutActivity()
                } else if (JumpType == JUMP_FROM_NOTIFCATION) {
                    startActivity(Intent("com.notification.setting"))
                }
            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.setContentView(R.layout.h5b_main_layout)
        mContext = this
        // Falls back to internal filesDir when external storage gives null; the trailing slash
        // lets callers append file names directly.
        Constants.DOWNDIR = (getExternalFilesDir(null) ?: filesDir).path + "/"

        initView()
        initData()


        if (intent != null) {
            // A missing extra defaults to JUMP_INNER_APP, so only an explicit notification launch
            // logs the click event.
            JumpType = intent.getIntExtra("jumpType", JUMP_INNER_APP)//默认是由应用中跳转
            if (JumpType == JUMP_FROM_NOTIFCATION) {
                /**
                 * 推送消息点击次数
                 */
                UMPostUtils.onEvent(this, "notih5box_click")
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        DownloadManager.destroy()
        // Teardown runs only while the WebView is still attached to mRlroot. Nulling the companion
        // reference keeps it from outliving this activity.
        if (sWebView != null && sWebView!!.parent === mRlroot) {
            KWebvWebInterface.destroyWebView()
            mRlroot!!.removeView(sWebView)
            sWebView!!.destroy()
            sWebView = null
        }
    }

    override fun onPause() {
        super.onPause()
        // The page name must match the one in onPageStart so the two calls pair up.
        MobclickAgent.onPageEnd("NewH5BoxActivity")
        MobclickAgent.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart("NewH5BoxActivity")
        MobclickAgent.onResume(this)
    }

    companion object {

        val JUMP_INNER_APP = 0 //应用内跳转
        val JUMP_FROM_NOTIFCATION = 1//通过通知的方式，跳转

        /**
         * A custom getter, so the "h5box.page.url" system property is read again on every access,
         * including reload; the default is used when the property is unset.
         */
        val BASE_PATH get() = System.getProperty("h5box.page.url", "https://wall.toolbox.example:8080/#/")

        val JSNAME = "NativeInterface"//与H5交互的类名

        /**
         * A companion var is shared by all instances, so a second activity's initView replaces it,
         * and the first one's onDestroy then skips teardown because the parent check fails.
         */
        var sWebView: X5WebView? = null // 主要的WebView
    }
}
