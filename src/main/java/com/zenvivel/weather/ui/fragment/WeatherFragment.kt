/*
 * Builds one city's weather page: a header, detail rows, hourly and daily forecasts, two express
 * ad slots and, when a KGSManager status check passes, an embedded news feed. initViews binds the
 * lateinit views, so it must run before initData and loadData, which use them. loadData reads the
 * city id and calls refreshWeather, which asks WeatherPresenter2 for four data sets that return
 * through the show* callbacks. Scroll position is shared state: the scroll listener sends the host
 * a status color from ScreenUtils.getDimColor. Once the news feed reaches the top, the listener
 * hides the weather block and disables pull-to-refresh until showWeatherLayout restores them.
 */
package com.zenvivel.weather.ui.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.Point
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bytedance.sdk.dp.DPWidgetNewsParams
import com.bytedance.sdk.dp.IDPAdListener
import com.bytedance.sdk.dp.IDPNativeData
import com.bytedance.sdk.dp.IDPNewsListener
import com.bytedance.sdk.dp.IDPWidget
import com.zenvivel.toutiaolibrary.TT_Express
import com.zenvivel.umlibrary.UMPostUtils
import com.zenvivel.utils.NetworkUtils
import com.zenvivel.weather.base.BaseMvpFragment
import com.zenvivel.weather.bean.CurrentWeatherData
import com.zenvivel.weather.bean.DailyDayWeatherData
import com.zenvivel.weather.bean.HourWeatherData
import com.zenvivel.weather.bean.ObservationData
import com.zenvivel.weather.contract.WeatherDetailView2
import com.zenvivel.weather.listener.WeatherUpdateListener
import com.zenvivel.weather.presenter.WeatherPresenter2
import com.zenvivel.weather.ui.widget.MyNestedScrollView
import com.zenvivel.weather.ui.widget.WeatherDetailView
import com.zenvivel.weather.ui.widget.WeatherHeadView
import com.zenvivel.weather.ui.widget.daily.DailyDayWeatherView
import com.zenvivel.weather.ui.widget.hour.HourView
import com.zenvivel.weather.ui.widget.hour.IndexHorizontalScrollView
import com.zenvivel.weather.util.DPSdkHelper
import com.zenvivel.weather.util.NativeDataCache
import com.zenvivel.weather.util.ScreenUtils
import com.dt.idobox.R
import com.dtbus.ggs.KGSManager
import com.google.android.material.snackbar.Snackbar
import api.ttfeed.Express_API_TT
import android.util.Log

/**
 * Shows the weather for one city, taken from the "city_id" argument. The host activity must
 * implement WeatherUpdateListener, or onAttach throws.
 */
class WeatherFragment : BaseMvpFragment<WeatherPresenter2>(), WeatherDetailView2 {

    /**
     * Parent layout that loadData appends the news feed frame to, below the weather content.
     */
    lateinit var mBody: LinearLayout
    var weatherListener: WeatherUpdateListener? = null
    var localBroadcastManager: LocalBroadcastManager? = null
    var weatherReceiver: WeatherReceiver? = null
    /**
     * Weather block that the scroll listener hides once the feed reaches the top;
     * showWeatherLayout makes it visible again.
     */
    lateinit var mWeatherLayout: LinearLayout
    lateinit var mHeadView: WeatherHeadView
    lateinit var mScrollView: MyNestedScrollView
    lateinit var mDetailView: WeatherDetailView
    lateinit var mHourScrollView: IndexHorizontalScrollView
    lateinit var mHourView: HourView
    lateinit var mDailyView: DailyDayWeatherView
    lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    /**
     * Null until the first showCurrentWeather; while null, refreshWeather loads even without a
     * forced refresh, and onResume and the rain chance in showDailyForecast are skipped.
     */
    var currentWeather: CurrentWeatherData.CurrentWeatherDataBean? = null
    /**
     * Hosts for ad slots 0 and 1; ExpressAdListener shows or hides them depending on how the load
     * and render go.
     */
    var expressView1: View? = null
    var expressView2: View? = null
    /**
     * Vertical scroll clamped to the header height, so it stays between 0 and that height; it is
     * the input to getDimColor.
     */
    var scrollOffset = 0
    /**
     * Stays null until loadData adds the feed frame, and the scroll listener only checks the feed
     * position when it exists.
     */
    var newsContainer: FrameLayout? = null
    var newsWidget: IDPWidget? = null
    /**
     * Empty until loadData reads it; used for presenter requests, host callbacks and the feed
     * fragment tag.
     */
    var cityId: String = ""

    /**
     * Loads an express ad into the RelativeLayout with id fl inside the given slot view. The index
     * picks the analytics event names in ExpressAdListener.
     */
    fun loadExpressAd(view: View, id: String, index: Int) {

        val frameLayout = view.findViewById<RelativeLayout>(R.id.fl)!!
        val ttExpress = TT_Express()
        val windowManager = requireContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val point = Point()
        windowManager.defaultDisplay.getRealSize(point)
        // Width is the real screen width in pixels minus 50 pixels, converted to dp; a
        // 1080-pixel-wide screen gives 1030 pixels before the conversion.
        var width = ScreenUtils.pxToDp(context, (point.x.toDouble() - 50).toFloat())

        ttExpress.LoadTTExpress(context,"YOUR_TT_APP_ID",id,width,0,1,1,false,frameLayout,ExpressAdListener(view,index,this))

    }

    override fun createPresenter(): WeatherPresenter2 {
        return WeatherPresenter2()
    }

    override fun initViews() {
        // Header and detail views need their own initViews before any setter from the show*
        // callbacks is used on them.
        mSwipeRefreshLayout = rootView!!.findViewById(R.id.weather_refresh)
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white)
        mSwipeRefreshLayout.setColorSchemeColors(Color.BLUE, Color.YELLOW, Color.GREEN)
        mScrollView = rootView!!.findViewById(R.id.nested_scrollView)
        mHeadView = rootView!!.findViewById(R.id.weather_head_view)
        mHeadView.initViews()
        mDetailView = rootView!!.findViewById(R.id.weather_details_view)
        mDetailView.initViews()
        expressView1 = rootView!!.findViewById(R.id.express_1)
        expressView2 = rootView!!.findViewById(R.id.express_2)
        mHourScrollView = rootView!!.findViewById(R.id.hour_weather_scroll)
        mHourView = rootView!!.findViewById(R.id.hour_view)
        mDailyView = rootView!!.findViewById(R.id.daily_weather_view)
        mBody = rootView!!.findViewById(R.id.body)
        mWeatherLayout = rootView!!.findViewById(R.id.top)

    }

    override fun initData() {
        // Registered here and unregistered in onDestroy; any local broadcast with this action
        // forces a reload through WeatherReceiver.
        weatherReceiver = WeatherReceiver()
        localBroadcastManager = LocalBroadcastManager.getInstance(mContext)
        val intentFilter = IntentFilter()
        intentFilter.addAction("weather_metric_action")
        localBroadcastManager!!.registerReceiver(weatherReceiver!!, intentFilter)
        // A 15 dp margin in pixels, so the feed counts as reached slightly before its top edge
        // meets the top of the scroll view.
        val height = ScreenUtils.dpToPx(mContext, 15f)
        mScrollView.setOnScrollChangeListener { v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            if (scrollY <= mHeadView.height || scrollOffset < mHeadView.height) {
                scrollOffset = minOf(scrollY, mHeadView.height)
                if (weatherListener != null) {
                    weatherListener!!.onStatusChanged(
                        ScreenUtils.getDimColor(
                            mHeadView.height,
                            scrollOffset
                        )
                    )
                }

            }
            // Once the news feed reaches the top, hide the weather header and lock pull-to-refresh
            if (newsContainer != null) {
                // Example: feed top at 1200 pixels and a margin of 45 pixels, so the feed counts
                // as reached from scrollY 1155 on.
                val isScrollToNews = scrollY >= newsContainer!!.top - height
                if (isScrollToNews && mWeatherLayout.visibility == View.VISIBLE) {
                    mWeatherLayout.visibility = View.GONE
                    if (weatherListener != null) {
                        weatherListener!!.onCityChanged(cityId)
                    }
                    mSwipeRefreshLayout.isEnabled = false
                }

                mScrollView.setTouch(isScrollToNews)
            }
        }
        // Pull-to-refresh always asks for a forced reload, unlike the first load in loadData.
        mSwipeRefreshLayout.setOnRefreshListener { refreshWeather(true) }
    }

    /**
     * Offline, the request is downgraded to unforced and a snackbar is shown. Online, the spinner
     * starts here, and showCurrentWeather or showError stops it.
     */
    fun refreshWeather(forceRefresh: Boolean) {
        var loadData = forceRefresh
        if (NetworkUtils.isNetworkAvailable(context)) {
            mSwipeRefreshLayout.isRefreshing = true
        } else {
            mSwipeRefreshLayout.isRefreshing = false
            Snackbar.make(mSwipeRefreshLayout, this.resources.getText(R.string.no_network), Snackbar.LENGTH_SHORT).show()
            loadData = false
        }
        // Example: offline with no weather yet, all four requests still go out with loadData
        // false. Online with weather already shown and forceRefresh false, no request is made.
        if (currentWeather == null || loadData) {
            mPresenter.loadCurrentWeather(cityId, loadData)
            mPresenter.loadHourlyForecast(cityId, loadData)
            mPresenter.loadDailyForecast(cityId, loadData)
            mPresenter.loadObservations(cityId, loadData)
        }
    }

    override fun loadData() {
        // The city id is required: a missing "city_id" argument throws here. The bundle is cleared
        // after reading, so cityId holds the only copy.
        val args = requireArguments()
        cityId = args.getString("city_id" )!!
        args.clear()
        mPresenter.start()
        refreshWeather(false)
        // The feed is created at most once per fragment, and only when the KGSManager status for
        // GDT is on.
        if (newsWidget == null && newsContainer == null) {
            if (KGSManager.getKGStatus(KGSManager.GDT, mContext.applicationContext)) {
                loadNewsWidget()
                newsContainer = FrameLayout(mContext)
                newsContainer!!.id = ViewCompat.generateViewId()
                // The frame is one screen tall minus the status bar, so when the feed reaches the
                // top it fills the visible area.
                mBody.addView(
                    newsContainer,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ScreenUtils.getScreenHeight(mContext) - ScreenUtils.getStatusBarHeight(mContext)
                )
                // The tag includes the city, for example "news101" for city id 101.
                childFragmentManager.beginTransaction()
                    .add(newsContainer!!.id, newsWidget!!.fragment, "news$cityId")
                    .commit()
            }
        }
    }

    /**
     * The error text is not shown; the user sees a generic refresh-failed snackbar on the header.
     */
    override fun showError(error: String) {
        mSwipeRefreshLayout.isRefreshing = false
        Snackbar.make(mHeadView, resources.getText(R.string.refresh_failed), Snackbar.LENGTH_SHORT).show()
    }

    /**
     * Stores the bean for later refresh checks and onResume, then fills the header and detail
     * rows. The temperature, weather text, wind and apparent temperature must be non-null or this
     * throws.
     */
    override fun showCurrentWeather(currentWeather: CurrentWeatherData.CurrentWeatherDataBean) {
        this.currentWeather = currentWeather
        if (weatherListener != null) {
            weatherListener!!.onWeatherUpdated(cityId, currentWeather.weatherIcon, currentWeather.isDayTime)
        }
        mHeadView.setCurrentDegrees(currentWeather.temperature!!)
        mHeadView.setWeatherText(currentWeather.weatherText!!)
        mDetailView.setWind(currentWeather.wind!!)
        mDetailView.setHumidity(currentWeather.relativeHumidity.toString())
        mDetailView.setSensation(currentWeather.apparentTemperature!!)
        // Both ad slots are reloaded on every current-weather update while the status check
        // passes.
        if (KGSManager.getKGStatus(KGSManager.GDT, mContext.applicationContext)) {
            loadExpressAd(expressView1!!,"YOUR_TT_AD_ID_1",0)
            loadExpressAd(expressView2!!,"YOUR_TT_AD_ID_2",1)
        }
        mSwipeRefreshLayout.isRefreshing = false
    }



    /**
     * The host activity must implement WeatherUpdateListener; any other activity makes attaching
     * fail with a ClassCastException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            weatherListener = activity as WeatherUpdateListener
        } catch (castException: ClassCastException) {
            throw ClassCastException(activity.toString() + " must implement IWeatherRefreshCallBack")
        }
    }

    /**
     * The manager is only set once initData has run, so the unregister happens only after
     * registration.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (localBroadcastManager != null) {
            localBroadcastManager!!.unregisterReceiver(weatherReceiver!!)
        }
    }

    override val layoutId: Int
        get() = R.layout.frag_weather

    /**
     * Re-sends the stored weather and header color so the host reflects this fragment again after
     * it resumes; nothing is sent before the first weather arrives.
     */
    override fun onResume() {
        super.onResume()
        if (currentWeather != null) {
            if (weatherListener != null) {
                weatherListener!!.onWeatherUpdated(
                    cityId,
                    currentWeather!!.weatherIcon,
                    currentWeather!!.isDayTime
                )
            }
            if (weatherListener != null) {
                weatherListener!!.onStatusChanged(
                    ScreenUtils.getDimColor(
                        mHeadView.height,
                        scrollOffset
                    )
                )
            }
        }
    }

    override fun showObservation(observationData: ObservationData.ObservationDataBean) {
        mHeadView.setObservationData(observationData)
    }

    /**
     * Only the first daily entry feeds the header's high and low, the sun times and the rain
     * chance; the full list goes to the daily chart.
     */
    override fun showDailyForecast(dailyWeather: DailyDayWeatherData.DailyDayWeatherDataBean) {
        val maxTemperature = dailyWeather.dailyForecasts!![0].temperature!!.maximum!!
        val minTemperature = dailyWeather.dailyForecasts!![0].temperature!!.minimum!!
        mHeadView.setDayDegrees(maxTemperature, minTemperature)
        mDetailView.setSunTime(dailyWeather.dailyForecasts!![0].sun!!)
        if (currentWeather != null) {
            // Told again now that the day's high and low are stored, for the widget and notification.
            weatherListener?.onWeatherUpdated(cityId, currentWeather!!.weatherIcon, currentWeather!!.isDayTime)
            // The rain chance comes from the day part while it is daytime and from the night part
            // otherwise, as flagged in the current weather.
            if (currentWeather!!.isDayTime) {
                mDetailView.setRainNum(dailyWeather.dailyForecasts!![0].day!!.precipitationProbability.toString())
            } else {
                mDetailView.setRainNum(dailyWeather.dailyForecasts!![0].night!!.precipitationProbability.toString())
            }
        }
        // Line style, width and colors are set before setData.
        mDailyView.setLineType(1)
        mDailyView.setLineWidth(3f)
        mDailyView.setLineColors(
            Color.parseColor("#FFA300"),
            Color.parseColor("#95C7DF")
        )
        mDailyView.setOnWeatherItemClickListener { view, position -> }
        mDailyView.setData(dailyWeather.dailyForecasts)
    }

    override fun showHourlyForecast(hourWeather: List<HourWeatherData.HourWeatherDataBean>) {
        // The scroll view is linked to the hour view before the hour view receives its data.
        mHourScrollView.setToday24HourView(mHourView)
        mHourView.setData(hourWeather)
    }

    /**
     * Must run before the fragment transaction in loadData, which reads newsWidget's fragment.
     * Feed and feed-ad events go to the two nested listeners.
     */
    fun loadNewsWidget() {
        newsWidget = DPSdkHelper.getInstance().createNewsWidget(
            DPWidgetNewsParams.obtain()
                .listener(NewsListener())
                .adListener(AdListener())
        )
    }

    /**
     * Undoes what the scroll listener does when the feed reaches the top, by showing the weather
     * block and allowing pull-to-refresh again.
     */
    fun showWeatherLayout() {
        mWeatherLayout.visibility = View.VISIBLE
        mSwipeRefreshLayout.isEnabled = true
    }

    /**
     * Inner class, so it can call refreshWeather on this fragment; every matching broadcast forces
     * a reload.
     */
    inner class WeatherReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            refreshWeather(true)
        }
    }

    /**
     * Feed callbacks: request starts and failures are logged, and favor and like changes update
     * NativeDataCache; the other callbacks do nothing.
     */
    class NewsListener : IDPNewsListener() {
        override fun onDPRequestStart(map: Map<String, Any>?) {
            Log.e("onDPRequestStart", "onDPRequestStart")
        }

        override fun onDPRequestSuccess(list: List<Map<String, Any>>) {}
        override fun onDPRequestFail(code: Int, msg: String, map: Map<String, Any>?) {
            if (map == null) {
                Log.e("DPRequestFail", "onDPRequestFail code = $code, msg = $msg")
            }
        }

        override fun onDPRefreshFinish() {}
        override fun onDPNewsItemClick(map: Map<String, Any>) {}
        override fun onDPNewsDetailEnter(map: Map<String, Any>) {}
        override fun onDPNewsDetailExit(map: Map<String, Any>) {}
        /**
         * A favored item is added to the pending set and an unfavored one removed; callbacks with
         * no item are ignored.
         */
        override fun onDPNewsFavor(map: Map<String, Any>?, data: IDPNativeData?) {
            if (data == null) {
                return
            }
            if (data.isFavor) {
                NativeDataCache.getInstance().addPending(data)
            } else {
                NativeDataCache.getInstance().removePending(data)
            }
        }

        /**
         * A liked item is added to the ready set and an unliked one removed; callbacks with no
         * item are ignored.
         */
        override fun onDPNewsLike(map: Map<String, Any>?, data: IDPNativeData?) {
            if (data == null) {
                return
            }
            if (data.isLike) {
                NativeDataCache.getInstance().addReady(data)
            } else {
                NativeDataCache.getInstance().removeReady(data)
            }
        }

        override fun onDPVideoPlay(map: Map<String, Any>) {}
        override fun onDPVideoPause(map: Map<String, Any>) {}
        override fun onDPVideoContinue(map: Map<String, Any>) {}
        override fun onDPVideoOver(map: Map<String, Any>) {}
        override fun onDPReportResult(isSucceed: Boolean, map: Map<String, Any>) {}
    }

    /**
     * All ten callbacks are empty, so ad events from the news feed are received and ignored.
     */
    class AdListener : IDPAdListener() {
        override fun onDPAdClicked(map: Map<String, Any>) {

        }

        override fun onDPAdRequestSuccess(map: Map<String, Any>) {

        }

        override fun onDPAdRequest(map: Map<String, Any>) {

        }

        override fun onDPAdRequestFail(code: Int, msg: String, map: Map<String, Any>) {

        }

        override fun onDPAdShow(map: Map<String, Any>) {

        }

        override fun onDPAdFillFail(map: Map<String, Any>) {

        }

        override fun onDPAdPlayStart(map: Map<String, Any>) {

        }

        override fun onDPAdPlayContinue(map: Map<String, Any>) {

        }

        override fun onDPAdPlayPause(map: Map<String, Any>) {

        }

        override fun onDPAdPlayComplete(map: Map<String, Any>) {

        }
    }

    companion object {
        /**
         * Stores the id under "city_id", the key that loadData reads.
         */
        fun newInstance(cityId: String): WeatherFragment {
            val weatherFragment = WeatherFragment()
            val bundle = Bundle()
            bundle.putString("city_id",cityId)
            weatherFragment.arguments = bundle
            return weatherFragment
        }
    }

    /**
     * Per-slot ad callback: index 0 reports "listvideo1_*" events and any other index reports
     * "listvideo2_*", and the slot view is shown or hidden from the load and render results.
     */
    class ExpressAdListener(val view: View, val index: Int, val fragment: WeatherFragment) : Express_API_TT.TTExpressListener{
        /**
         * Example: index 1, code 5 and message "x" send "listvideo2_failed" with error " code:5
         * msg:x", then hide the slot.
         */
        override fun onError(code: Int, message: String?) {
            val map = HashMap<String,String>()
            map["error"] = " code:$code msg:$message"
            if (index == 0){
                UMPostUtils.onEventMap(fragment.context,"listvideo1_failed",map)
            }else{
                UMPostUtils.onEventMap(fragment.context,"listvideo2_failed",map)
            }
            view.visibility = View.GONE
            Log.e("TTERROR",""+code+"---"+message)
        }

        /**
         * The slot is shown as soon as the load reports success, before rendering finishes.
         */
        override fun onLoad(size: Int) {
            view.visibility = View.VISIBLE
        }

        /**
         * A render failure hides the slot but sends no analytics event, unlike onError.
         */
        override fun onRenderFail(msg: String?, code: Int) {
            view.visibility = View.GONE

        }

        override fun onRenderSuccess() {
            
        }

        /**
         * A click is reported under the slot's event name.
         */
        override fun onObClicked(type: Int) {
            if (index == 0){
                UMPostUtils.onEvent(fragment.context,"listvideo1_click")
            }else{
                UMPostUtils.onEvent(fragment.context,"listvideo2_click")
            }
        }

        /**
         * An impression is reported under the slot's event name.
         */
        override fun onObShow(type: Int) {
            if (index == 0){
                UMPostUtils.onEvent(fragment.context,"listvideo1_show")
            }else{
                UMPostUtils.onEvent(fragment.context,"listvideo2_show")
            }
        }

    }
}
