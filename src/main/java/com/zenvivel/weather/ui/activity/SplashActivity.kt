/*
 * Runs the app's launch screen: privacy consent on first launch, runtime permissions, a splash ad,
 * then the next screen. setupSplash builds the ad view and picks the path. On first launch, the
 * privacy dialog's confirm leads to requestPermissions. Later launches call requestPermissions, or
 * startAd directly on the "qq" channel. Every permission outcome ends in startAd and every ad
 * callback ends in gotoMain. gotoMain, onPause and onResume share canJump so that the next screen
 * opens only while this one is in the foreground.
 */
package com.zenvivel.weather.ui.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity

import com.zenvivel.privacy.PrivacyDialog
import com.zenvivel.umlibrary.UMPostUtils
import com.zenvivel.utils.AppInfo
import com.zenvivel.utils.ChannelUtils
import com.zenvivel.weather.App
import com.zenvivel.weather.PermissionConfig
import com.zenvivel.weather.R
import com.zenvivel.weather.util.AppSettings
import com.dtbus.ggs.KGSManager
import com.google.android.material.R as MaterialR
import com.ido.news.splashlibrary.callback.SplashCallback
import com.ido.news.splashlibrary.view.SplashView
import com.ido.news.splashlibrary.view.SplashViewBuilder
import com.tools.permissions.library.DOPermissions
import utils.DatabaseHelper

class SplashActivity : AppCompatActivity(), DOPermissions.DOPermissionsCallbacks {

    /**
     * Keeps the ad to one show even if startAd is reached twice, for example through both the
     * granted and the denied callback.
     */
    private var adShown = false
    private var adContainer: FrameLayout? = null
    private var splashAd: SplashView? = null
    /**
     * Set false on every pause. A gotoMain call that finds it false only sets it to true, and the
     * next onResume then calls gotoMain again, which proceeds.
     */
    private var canJump: Boolean = false
    /**
     * Read from the "isIcon" extra, default true. When false, gotoMain closes this screen without
     * starting another, and the analytics map is tagged "noIcon" instead of "isIcon".
     */
    private var showIcon: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        initViews()
        setupSplash()
    }

    private fun setupSplash() {
        showIcon = intent.getBooleanExtra("isIcon", true)
        val map = HashMap<String, String>()
        if (showIcon) {
            map["splash"] = "isIcon"
        } else {
            map["splash"] = "noIcon"
        }
        UMPostUtils.onEventMap(applicationContext, "flash_show_in_app", map)
        val builder = SplashViewBuilder(this)
        builder.setContainer(adContainer)

        builder.setPositionId("YOUR_POSITION_ID")
        builder.setAppId("YOUR_APP_ID")
        builder.setCodeId("YOUR_CODE_ID")
        builder.setShowSkip(true)
        builder.setDebug(false)
        // All four ad outcomes lead to gotoMain, so a failed or skipped ad still moves on.
        builder.setCallback(object: SplashCallback {
            override fun onFailed() {
                gotoMain()
            }
            override fun onClick() {
                gotoMain()
            }
            override fun onSkip() {
                gotoMain()
            }
            override fun onSuccess() {
                gotoMain()
            }

        })
        splashAd = builder.build()

        // The flag is cleared only in onConfirm, so the dialog shows again on each launch until
        // the user confirms once.
        if (AppSettings.getInstance(applicationContext).isFirstLaunch) {
            val privacyDialog = PrivacyDialog(this, getString(R.string.privacy_policy_text))
            privacyDialog.setCallback(object : PrivacyDialog.PrivacyCallback {
                override fun onReject() {
                    UMPostUtils.submitPolicyGrant(applicationContext, false)
                    // Rejecting records the refusal and then ends the process, so no permission
                    // request or ad follows.
                    UMPostUtils.onKillProcess(applicationContext)
                }

                override fun onConfirm() {
                    AppSettings.getInstance(applicationContext).isFirstLaunch = false
                    UMPostUtils.submitPolicyGrant(applicationContext, true)
                    (application as App).initSdks()
                    requestPermissions()
                }
            })
            privacyDialog.show()
        } else {
            // The comparison ignores case, so "QQ" takes this path too and skips the permission
            // request.
            if (AppInfo.getChannel(applicationContext).equals("qq",true)) {
                startAd()
            } else {
                requestPermissions()
            }
        }
        // Runs on every path, even while the privacy dialog is still open; its listener ignores
        // all results.
        initKgsSwitch()
    }

    private fun initViews() {
        adContainer = findViewById(MaterialR.id.container)
    }

    fun requestPermissions() {
        // Below API 23 permissions are granted at install time, so the ad starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val hasPermission = DOPermissions.getInstance().hasPermissions(this, *PermissionConfig.allPermissions)
            if (!hasPermission) {
                // Request code 111. The outcome arrives in onRequestPermissionsResult, which hands
                // it to DOPermissions, and that reports back through onPermissionsGranted or
                // onPermissionsDenied.
                DOPermissions.getInstance().requestPermissions(this, "需要授权必要权限", 111, *PermissionConfig.allPermissions)
            } else {
                startAd()
            }
        } else {
            startAd()
        }
    }

    private fun initKgsSwitch() {
        KGSManager(applicationContext,packageName, ChannelUtils.getUmengChannel(this),AppInfo.getVersionCode(this)).initSwitchState(SwitchStateListener())
    }

    fun gotoMain() {
        // On a normal launch, onResume has already set canJump to true, so the first ad callback
        // goes straight through.
        if (canJump) {
            if (showIcon) {
                UMPostUtils.onEvent(applicationContext, "splash_activity_create")
                // Cities still in the old city database are moved into the cache first.
                val next = if (DatabaseHelper.DatabaseFactory.needsMigration(this)) DataMigrationActivity::class.java else MainActivity::class.java
                val intent = Intent(this@SplashActivity, next)
                startActivity(intent)
            }
            // The splash finishes on both branches, so with showIcon false the previous screen is
            // what remains.
            finish()
        } else {
            canJump = true;
        }
    }

    fun startAd() {
        if (!adShown) {
            adShown = true
            splashAd?.show()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // A back key press is reported unhandled and not passed to the superclass.
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        DOPermissions.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        startAd()
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // Denial does not stop the launch; the ad starts either way.
        startAd()
    }

    override fun onPause() {
        super.onPause()
        canJump = false
        UMPostUtils.onActivityPause(this)
    }

    override fun onResume() {
        super.onResume()
        // On the first resume canJump is still false, so nothing jumps; setting it true lets a
        // later ad callback open the next screen.
        if (canJump) {
            gotoMain()
        }
        canJump = true
        UMPostUtils.onActivityResume(this)
    }

}
