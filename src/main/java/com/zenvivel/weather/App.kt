/*
 * Sets up process-wide state when the app starts: it keeps a static instance, creates the
 * analytics object, initializes the common library, registers a process lifecycle observer, and on
 * launches other than the first also initializes the SDKs and notifications. One lazily built
 * CityCacheStore is returned both as the ILocationStore and as the IWeather, so location and
 * weather reads share one cache. Activity callbacks copy the current activity's name into the
 * observer. The observer reads that name when the process returns to the foreground. getResources
 * pins the font scale at 1.0.
 */
package com.zenvivel.weather

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDex
import api.notifitbx.Router_Notifitbx
import com.lanvenor.analyticsone.AnalyticsOne
import com.zenvivel.commons.base.CommonLibrary
import com.zenvivel.commons.base.CommonLibraryParameter
import com.zenvivel.toutiaolibrary.TTManagerHolder
import com.zenvivel.umlibrary.UMPostUtils
import com.zenvivel.utils.AppInfo
import com.zenvivel.weather.api.CityCacheStore
import com.zenvivel.weather.api.location.ILocationStore
import com.zenvivel.weather.api.location.LocationApi
import com.zenvivel.weather.api.weather.interfaces.IWeather
import com.zenvivel.weather.util.AppSettings
import com.zenvivel.weather.util.Logger
import com.zenvivel.weather.util.DPSdkHelper
import com.ido.switchmodel.SwitchModelManager
import com.lzy.okgo.OkGo
import com.sydo.appwall.AppWallManager
import common.NotificationHelper

class App : Application() {

    companion object {
        /** The older screens' logger (util.Logger, switched off like its DEBUG flag says). */
        @JvmField
        val logger = Logger("weather")

        /**
         * Both names refer to the same Logger object.
         */
        @JvmField
        val debugHelper = logger

        /** The in-house analytics StatisticsHelper records to; made in onCreate. */
        lateinit var analyticsOne: AnalyticsOne

        /**
         * Assigned first thing in onCreate, so getInstance throws
         * UninitializedPropertyAccessException if called before that.
         */
        private lateinit var instance: App

        @JvmStatic
        fun getInstance(): App = instance
    }

    /** One store over the city cache, which is both the location store and the weather source. */
    private val cityCacheStore by lazy { CityCacheStore(this) }

    /**
     * This and getIWeather return the same instance, which is created on the first call of either
     * one.
     */
    fun getILocationStore(): ILocationStore = cityCacheStore

    fun getIWeather(): IWeather = cityCacheStore

    /**
     * Each call returns a new LocationApi, so callers share no state through it.
     */
    fun getLocationApi(): LocationApi = LocationApi()

    /**
     * The observer is built on first access, which is the addObserver call in onCreate; the
     * default lazy mode is synchronized.
     */
    private val lazyObserver: Lazy<ProcessLifecycleObserver> = lazy(ObserverInitializer())

    /**
     * It is an inner class so it can pass the enclosing App to the observer.
     */
    private inner class ObserverInitializer : (() -> ProcessLifecycleObserver) {
        override fun invoke(): ProcessLifecycleObserver {
            val liveObserver = ProcessLifecycleObserver(this@App)
            // This replaces the observer's default list, which holds only SplashActivity. Entries
            // are simple class names because the observer compares them with the last
            // dot-separated part of the activity name.
            liveObserver.excludedActivities =
                arrayOf("SplashActivity", "FullVideoActivity", "WebFeedBackActivity", "TTFsEpVkActivity", "TTLPActivity")
            return liveObserver
        }
    }

    // 获取Observer的getter方法
    val observer: ProcessLifecycleObserver
        get() = lazyObserver.value

    /**
     * 为主项目配置MultiDex
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Runs after super so the base context is already attached.
        MultiDex.install(this)
    }

    /**
     * Nothing here runs while AppSettings reports a first launch, and that includes
     * initNotifications.
     */
    fun initSdks() {
        if (!AppSettings.getInstance(applicationContext).isFirstLaunch) {
            UMPostUtils.init(this)
            UMPostUtils.setDebugLog(false)
            OkGo.getInstance().init(this)
            TTManagerHolder.doInit(this, "YOUR_TT_APP_ID", false)
            DPSdkHelper.getInstance().init(this)
            // The observer later reads the ad type and ad interval from this same SwitchModel.
            SwitchModelManager.getInstance().getSwitchModel()
                .fetchConfig(this, packageName, AppInfo.getVersionCode(this).toString(), AppInfo.getUmengChannel(this), "HOT_AD")
            val appWallManager = AppWallManager.getInstance()
            appWallManager.setTitle("推荐列表")
            appWallManager.setPrimaryColor("#313131")
            appWallManager.setSecondaryColor("#ffffff")
            initNotifications()
        }
    }

    fun initNotifications() {
        // 通知初始化
        NotificationHelper.init(resources, this, packageName)
        // When getInstance returns null, the box setup is skipped, but NotificationHelper.init has
        // already run.
        if (Router_Notifitbx.getInstance() != null) {
            Router_Notifitbx.getInstance().wakeNotification(this)
            Router_Notifitbx.getInstance().boxVCode(48)
            // 设置是否有周一到周五的通知
            Router_Notifitbx.getInstance().isHaveWeekDayNotifi(false)
        }
    }

    /** 兼容处理 */
    override fun getResources(): Resources {
        val resources: Resources = super.getResources()
        // For example, a system font scale of 1.3 is reset to 1.0, so text keeps its default size.
        // The update only happens when the scale differs, although this check runs on every
        // getResources call.
        if (resources != null && resources.configuration.fontScale != 1.0f) { // 非默认值
            val configuration: Configuration = resources.configuration
            configuration.fontScale = 1.0f
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }
        return resources
    }

    override fun onCreate() {
        super.onCreate()
        // Set before the later steps so anything they trigger can reach getInstance.
        instance = this
        analyticsOne = AnalyticsOne.getInstance(this)
        CommonLibrary.onApplicationCreate(CommonLibraryParameter().apply { app = this@App; appName = "App"; masterProcessName = packageName })
        // This first access builds the observer, and from then on its onStart and onStop fire on
        // each foreground and background change of the whole app.
        ProcessLifecycleOwner.get().lifecycle.addObserver(observer)
        // preInit comes before initSdks, which calls UMPostUtils.init.
        UMPostUtils.preInit(this, "YOUR_UMENG_APP_KEY", AppInfo.getUmengChannel(this))
        initSdks()

        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                Log.e("onActivityCreated", activity.localClassName)
                // localClassName is package-relative, for example "ui.activity.MainActivity". It
                // is set here as well as on resume so the name is present at the first process
                // onStart, which follows the activity's creation.
                observer.currentActivityName = activity.localClassName
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityResumed(activity: Activity) {
                Log.e("onActivityResumed", activity.localClassName)
                // On return from the background, the process onStart fires before this resume, so
                // the observer then sees the activity that was last created or resumed before the
                // app left.
                observer.currentActivityName = activity.localClassName
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
            }
        })
    }
}
