/*
 * Runs the main weather screen: a horizontal ViewPager2 of per-city weather pages with an
 * indicator, a toolbar title for the selected city, a navigation drawer with a temperature-unit
 * switch, and a news layer that covers the pager. The presenter loads, refreshes and adds cities
 * and answers through the CityManageView callbacks, which refill the shared cityList and push it
 * into WeatherPagerAdapter. A location refresh checks location access first, then the network, and
 * runs 500 ms after initData and again from the refresh button and from dialogs. City changes made
 * elsewhere arrive by a broadcast receiver and an EventBus subscription, both registered in
 * initData and removed in onDestroy. WeatherUpdateListener callbacks, whose implementation is
 * handed to the pager adapter, set the animated background and the app bar colour.
 */
package com.zenvivel.weather.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager2.widget.ViewPager2
import api.notifitbx.Router_Notifitbx
import com.zenvivel.privacy.PraiseDialog
import com.zenvivel.privacy.WebFeedBackActivity
import com.zenvivel.umlibrary.UMPostUtils
import com.zenvivel.utils.AppInfo
import com.zenvivel.utils.NetworkUtils
import com.zenvivel.weather.Event
import com.zenvivel.weather.PermissionConfig
import com.zenvivel.weather.adapter.WeatherPagerAdapter
import com.zenvivel.weather.base.BaseMvpActivity
import com.zenvivel.weather.bean.CityData
import com.zenvivel.weather.contract.CityManagePresenter
import com.zenvivel.weather.contract.CityManageView
import com.zenvivel.weather.event.LocationSelectedEvent
import com.zenvivel.weather.listener.WeatherUpdateListener
import com.zenvivel.weather.presenter.MainPresenter
import com.zenvivel.weather.service.WeatherService
import com.zenvivel.weather.ui.fragment.WeatherFragment
import com.zenvivel.weather.ui.widget.IndefinitePagerIndicator
import com.zenvivel.weather.ui.widget.StatusWeatherView
import com.zenvivel.weather.util.AppSettings
import com.zenvivel.weather.util.DialogHelper
import com.zenvivel.weather.util.WeatherUtils
import com.dt.idobox.R
import com.dtbus.ggs.KGSManager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.idoabout.body.AboutActivity
import com.sydo.appwall.AppWallActivity
import com.tools.permissions.library.DOPermissions
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.abs

class MainActivity : BaseMvpActivity<CityManagePresenter>(), CityManageView, WeatherUpdateListener,
      DOPermissions.DOPermissionsCallbacks {

    /**
     * Request code that the confirm dialog in refreshLocation passes to DOPermissions when it asks
     * again.
     */
    private val REQUEST_CODE_LOCATION: Int = 122

    private var mPagerAdapter: WeatherPagerAdapter? = null
    private var cityChangeReceiver: CityChangeReceiver? = null
    /**
     * Counts refreshLocation calls that found location blocked; only the call that sees 1 shows
     * the confirm dialog: 0 shows nothing, 1 shows the dialog, and 2 or more show nothing.
     */
    private var permissionRequestCount: Int = 0

    /**
     * Cities in pager order. The same list object goes to WeatherPagerAdapter and is later
     * refreshed through updateCityList.
     */
    private val cityList = ArrayList<CityData.CityDataBean>()
    /**
     * City id of the page that opened the news layer; hideNewsLayer uses it to find that page's
     * fragment.
     */
    private var currentCityId: String = ""

    /**
     * Shrinks pages as they move off centre: distance 0.25 gives scale 0.75 and distance 1 gives
     * 0. Anything past ±1 is clamped to 0, so the scale never goes negative.
     */
    private val pageTransformer: ViewPager2.PageTransformer = ViewPager2.PageTransformer { page, distance ->
        val scale = if (abs(distance) > 1) 0f else 1 - abs(distance)
        page.scaleX = scale
        page.scaleY = scale
    }

    /**
     * Eight-digit day stamp; as a Long it is larger for each later day, so the praise logic
     * compares days with a plain >.
     */
    private val dateFormat: DateFormat = SimpleDateFormat("yyyyMMdd")

    private lateinit var mAppBar: AppBarLayout
    private lateinit var mLocationLayout: LinearLayout
    private lateinit var mLocationTitle: TextView
    private lateinit var mLocationImg: ImageView

    private lateinit var mDrawerLayout: DrawerLayout
    private lateinit var mNavigationView: NavigationView
    private lateinit var mNavigationVersion: TextView
    private lateinit var mNavigationSwitch: SwitchCompat
    private lateinit var mViewPager: ViewPager2
    private lateinit var mIndicator: IndefinitePagerIndicator
    private lateinit var boxImg: ImageView
    private lateinit var menuImg: ImageView
    private lateinit var addImg: ImageView
    private lateinit var mRefresh: TextView

    private lateinit var newsLayout: RelativeLayout
    private lateinit var newsBack: ImageView

    private lateinit var mWeatherView: StatusWeatherView

    override val layoutId: Int
        get() {
            return R.layout.activity_main
        }

    override fun createPresenter(): CityManagePresenter {
        return MainPresenter()
    }

    override fun initViews() {
        mAppBar = findViewById(R.id.appBarLayout)
        adjustAppBarHeight(mAppBar)

        mLocationLayout = findViewById(R.id.location_layout)
        mLocationTitle = findViewById(R.id.location_title)
        mLocationImg = findViewById(R.id.location_img)
        mWeatherView = findViewById(R.id.statusWeatherView)

        mNavigationView = findViewById(R.id.nav_view)
        mRefresh = findViewById(R.id.main_refresh)
        // The drawer's version text, unit switch and banner image live in the first navigation
        // header view.
        val headerView: View = mNavigationView.getHeaderView(0)
        mNavigationVersion = headerView.findViewById(R.id.app_version)
        mNavigationSwitch = headerView.findViewById(R.id.degree_switch)
        boxImg = headerView.findViewById(R.id.banner_box)

        mDrawerLayout = findViewById(R.id.drawer_layout)

        mIndicator = findViewById(R.id.viewpager_pager_indicator)

        mViewPager = findViewById(R.id.viewPager)
        mViewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        mViewPager.setPageTransformer(pageTransformer)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.title = ""
        setSupportActionBar(toolbar)

        menuImg = toolbar.findViewById(R.id.menu)
        menuImg.setOnClickListener(::onMenuClicked)
        addImg = toolbar.findViewById(R.id.add)
        addImg.setOnClickListener(::onAddCityClicked)
        newsLayout = toolbar.findViewById(R.id.top_news_layout)
        newsBack = toolbar.findViewById(R.id.news_back)
    }

    override fun initData() {
        // The host of the notification, background refresh and widget brings their work back.
        startService(WeatherService.createRedeemIntent(this))
        // Unit in force at start. onDrawerClosed compares against it so the pages are told only
        // when the setting really changed, and it is updated after each change.
        var metricUnit = AppSettings.getInstance(applicationContext).isMetricUnit
        val intentFilter = IntentFilter()
        intentFilter.addAction("city_change_action")
        cityChangeReceiver = CityChangeReceiver()
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out; the change types are handled
        // in CityChangeReceiver.
        registerReceiver(cityChangeReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        // A city picked in the location manage screen (LocationSelectedEvent); unregistered in onDestroy.
        EventBus.getDefault().register(this)

        mNavigationVersion.text = AppInfo.getVersionName(applicationContext, packageName)
        mNavigationView.setNavigationItemSelectedListener(::handleDrawerMenu)

        mDrawerLayout.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}

            override fun onDrawerOpened(drawerView: View) {}

            override fun onDrawerClosed(drawerView: View) {
                // Tell the weather pages when the degree unit was switched in the drawer
                if (metricUnit != AppSettings.getInstance(applicationContext).isMetricUnit) {
                    // Store the new unit so that closing the drawer again without a change sends
                    // nothing. The change goes out both as a local broadcast and as an event on
                    // the de.greenrobot EventBus.
                    metricUnit = AppSettings.getInstance(applicationContext).isMetricUnit
                    val intent = Intent("weather_metric_action")
                    LocalBroadcastManager.getInstance(this@MainActivity).sendBroadcast(intent)
                    de.greenrobot.event.EventBus.getDefault().post(Event.TemperatureUnitChange())
                }
            }

            override fun onDrawerStateChanged(newState: Int) {
                // When the drawer starts to settle, the switch is synced from the stored setting.
                // Checked means not metric, the inverse of what onDegreeSwitchChanged writes.
                if (newState == DrawerLayout.STATE_SETTLING) {
                    mNavigationSwitch.isChecked = !AppSettings.getInstance(applicationContext).isMetricUnit
                }
            }
        })

        mNavigationSwitch.setOnCheckedChangeListener(::onDegreeSwitchChanged)

        mRefresh.setOnClickListener {
            refreshLocation()
        }

        boxImg.setOnClickListener(::onBannerClicked)
        mLocationLayout.setOnClickListener(::onLocationClicked)

        mViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Feeds the indicator the fractional scroll position, so it moves during a swipe
                // and not only when a page settles.
                mIndicator.setScrollProgress(position, positionOffset)
            }

            override fun onPageSelected(position: Int) {
                // The title follows the selected page, and the location icon shows only for a city
                // whose cityOrder is 0.
                mLocationTitle.text = cityList[position].localizedName
                if (cityList[position].cityOrder == 0) {
                    mLocationImg.visibility = View.VISIBLE
                } else {
                    mLocationImg.visibility = View.GONE
                }
                mIndicator.setCurrentPage(position)
            }
        })
        // The adapter is built once around cityList. offscreenPageLimit 10 keeps up to ten pages
        // on each side of the current one alive.
        if (mPagerAdapter == null) {
            mPagerAdapter = WeatherPagerAdapter(cityList, this@MainActivity)
            mViewPager.adapter = mPagerAdapter
            mViewPager.offscreenPageLimit = 10
            mIndicator.attachViewPager(mViewPager)
        }

        // Presenter start and the first location refresh run 500 ms after initData, not inline.
        postDelayed({
            presenter.start()
            refreshLocation()
        }, 500)

        showPraiseDialogIfDue()
    }

    // Offers the rating dialog at most once per day until the user has answered it
    private fun showPraiseDialogIfDue() {
        // Once the user has rated, complained or ticked the no-again box, the dialog never shows.
        if (AppSettings.getInstance(applicationContext).isShowThumbUpEd) {
            return
        }

        val lastRunTime = AppSettings.getInstance(applicationContext).lastRunTime
        val date = Date(System.currentTimeMillis())
        val currentTime = dateFormat.format(date).toLong()

        // On the first pass the flag is only set and nothing is shown, so the dialog can appear at
        // the earliest on a later start.
        if (!AppSettings.getInstance(applicationContext).isShowThumbUp) {
            AppSettings.getInstance(applicationContext).isShowThumbUp = true
            return
        }

        // A lastRunTime of 0 means the dialog was never closed. Otherwise it shows only on a day
        // later than the last close, because onClose stores that day's stamp.
        if ((lastRunTime == 0L) || (currentTime > lastRunTime)) {
            val praiseDialog = PraiseDialog(this, object : PraiseDialog.PraiseCallback {
                // A complaint opens the feedback page and ends all further prompts.
                override fun onComplain() {
                    startActivity(Intent(applicationContext, WebFeedBackActivity::class.java))
                    AppSettings.getInstance(applicationContext).isShowThumbUpEd = true
                }

                override fun onClose() {
                    val date = Date(System.currentTimeMillis())
                    val closeTime = dateFormat.format(date).toLong()
                    AppSettings.getInstance(applicationContext).lastRunTime = closeTime
                }

                override fun onRate() {
                    AppSettings.getInstance(applicationContext).isShowThumbUpEd = true
                }

                // Unticking the box clears the flag again, so the day-based prompting resumes.
                override fun onNoAgainChanged(checked: Boolean) {
                    AppSettings.getInstance(applicationContext).isShowThumbUpEd = checked
                }
            })
            praiseDialog.show()
        } else {
            // Same day as the last close: keep the flag set and show nothing.
            AppSettings.getInstance(applicationContext).isShowThumbUp = true
        }
    }

    override fun onBackPressed() {
        // Back closes the news layer first; the activity handles back as usual only when the layer
        // is hidden.
        if (newsLayout.visibility == View.VISIBLE) {
            hideNewsLayer()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // Teardown mirrors initData. The weather view is released, both registrations are removed,
        // and the adapter gets the emptied list before the pager's views are removed.
        super.onDestroy()
        mWeatherView.release()
        unregisterReceiver(cityChangeReceiver)
        EventBus.getDefault().unregister(this)
        cityList.clear()
        mPagerAdapter?.updateCityList(cityList)
        mViewPager.removeAllViews()
    }

    override fun onPause() {
        super.onPause()
        UMPostUtils.onActivityPause(this)
        mWeatherView.pause()
    }

    override fun onResume() {
        super.onResume()
        UMPostUtils.onActivityResume(this)
        mWeatherView.resume()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results are also passed to DOPermissions together with this activity.
        DOPermissions.a().d(this, requestCode, permissions, grantResults)
    }

    fun refreshLocation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The full permission set is requested unless the channel matches the literal below,
            // ignoring case; then only the location permissions are asked for. The access check
            // itself always uses the location permissions.
            var requestPermissions = PermissionConfig.allPermissions
            if (AppInfo.getChannel(applicationContext).equals("qq", true)) {
                requestPermissions = PermissionConfig.locationPermissions
            }
            // Without location access the title and refresh button prompt the user, and the
            // refresh stops here; the refresh button calls this method again.
            if (!DOPermissions.a().c(this, *PermissionConfig.locationPermissions)) {
                mLocationTitle.text = resources.getText(R.string.location_need_enabled)
                mRefresh.visibility = View.VISIBLE

                if (permissionRequestCount == 1) {
                    DialogHelper.showConfirm(this, true, object : DialogHelper.DialogClickListener {
                        override fun onConfirm() {
                            DOPermissions.a().b(this@MainActivity,
                                    "运行程序需要权限",
                                    REQUEST_CODE_LOCATION,
                                    *requestPermissions)
                        }

                        override fun onCancel() {
                            startActivity(Intent(this@MainActivity, CityManageActivity::class.java))
                        }
                    })
                }
                // Counted on every blocked call, so one activity instance shows the dialog at most
                // once.
                permissionRequestCount += 1
                return
            } else {
                mRefresh.visibility = View.GONE
            }
        }

        // Offline: show the stored cities. hideLoading then offers the retry dialog if there are
        // none, and a snackbar reports the lost network. Online: show the entry features and let
        // the presenter refresh the cities.
        if (!NetworkUtils.isNetworkAvailable(applicationContext)) {
            presenter.loadCities()
            hideLoading()
            Snackbar.make(mViewPager, resources.getText(R.string.net_work_lose), Snackbar.LENGTH_SHORT).show()
        } else {
            showKgsBox()
            mLocationTitle.text = resources.getText(R.string.click_start_locating)
            presenter.refreshCities()
        }
    }

    private fun showKgsBox() {
        // Each feature appears only when KGSManager.getKGStatus returns true for it; the second
        // also needs a Router_Notifitbx instance.
        if (KGSManager.getKGStatus(KGSManager.getGJX(), applicationContext)) {
            boxImg.visibility = View.VISIBLE
        }
        if (KGSManager.getKGStatus(KGSManager.getTZL(), applicationContext) && Router_Notifitbx.getInstance() != null) {
            Router_Notifitbx.getInstance().initPlatform(applicationContext)
            Router_Notifitbx.getInstance().showINotification(applicationContext)
        }
    }

    override fun q(requestCode: Int, perms: MutableList<String>) {
        // Retries the whole refresh, permission check included.
        refreshLocation()
    }

    override fun d(requestCode: Int, perms: MutableList<String>) {
        // Shows the location_not_enabled snackbar and does nothing else.
        Snackbar.make(mViewPager, resources.getText(R.string.location_not_enabled), Snackbar.LENGTH_SHORT).show()
    }

    @SuppressLint("SetTextI18n")
    override fun showCities(cities: List<CityData.CityDataBean>) {
        // The city_add_num event carries the count as a string under "citys"; an empty list sends
        // no event.
        if (cities.isNotEmpty()) {
            val cityNum = HashMap<String, String>()
            cityNum.put("citys", cities.size.toString())
            UMPostUtils.onEventMap(applicationContext, "city_add_num", cityNum)
        }

        // The loading prompt that showLoading opened ends when the cities arrive.
        if (mLocationTitle.text.toString() == getString(R.string.loading)) DialogHelper.dismissDialog()
        // The list is refilled in place, so the list object handed to WeatherPagerAdapter in
        // initData stays the same one.
        cityList.clear()
        cityList.addAll(cities)
        // The title shows the first city; onPageSelected changes it when the user swipes.
        if (cityList.isNotEmpty()) mLocationTitle.text = cityList[0].localizedName

        mPagerAdapter?.updateCityList(cityList)
    }

    override fun showCityAdded(city: CityData.CityDataBean) {
        cityList.add(city)
        mPagerAdapter?.updateCityList(cityList)
        mViewPager.currentItem = cityList.size
    }

    override fun showLoading() {
        // The loading text also acts as a marker: showCities dismisses the progress dialog only
        // while the title still shows it.
        mLocationTitle.text = resources.getText(R.string.loading)
        DialogHelper.showProgress(this)
    }

    override fun hideLoading() {
        // Acts only when there are no cities. The dialog's confirm retries the location refresh,
        // and cancel opens city management.
        if (cityList.size == 0) {
            mLocationTitle.text = resources.getText(R.string.location_need_enabled)
            DialogHelper.showConfirm(this, true, object : DialogHelper.DialogClickListener {
                override fun onConfirm() {
                    refreshLocation()
                }

                override fun onCancel() {
                    startActivity(Intent(applicationContext, CityManageActivity::class.java))
                }
            })
        }
    }

    override fun showError() {
        DialogHelper.dismissDialog()
        // The progress dialog closes and the title offers a retry; the city list is left as it
        // was.
        mLocationTitle.text = resources.getText(R.string.location_failure_retry)
    }

    override fun showEmpty() {
        mLocationTitle.text = "GPS未开启 无法定位"
        Snackbar.make(mViewPager, "设备GPS开关未开启 无法定位", Snackbar.LENGTH_SHORT).show()

        // Confirm opens the location source settings. If that start throws, the same intent, flags
        // kept, is started with the general settings action. Cancel opens city management.
        DialogHelper.showConfirm(this, true, object : DialogHelper.DialogClickListener {
            override fun onConfirm() {
                val intent = Intent()
                try {
                    intent.action = "android.settings.LOCATION_SOURCE_SETTINGS"
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                } catch (e: Exception) {
                    intent.action = "android.settings.SETTINGS"
                    startActivity(intent)
                }
            }

            override fun onCancel() {
                startActivity(Intent(applicationContext, CityManageActivity::class.java))
            }
        })
    }

    inner class CityChangeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // city_change_type 0 adds the city in city_id, which must then be present; 1 reloads
            // every city; 2 moves the pager to the page with that id. A missing extra (-1) or any
            // other value does nothing.
            val change_type = intent.getIntExtra("city_change_type", -1)
            val cityId = intent.getStringExtra("city_id")
            when (change_type) {
                0 -> {
                    presenter.addCity(cityId!!)
                }
                1 -> {
                    presenter.loadCities()
                }
                2 -> {
                    // Linear search over the pager's cities. The first match wins, and nothing
                    // changes when the id is not in the list.
                    for (i in 0..cityList.size - 1) {
                        if (cityList[i].cityId.equals(cityId)) {
                            mViewPager.currentItem = i
                            return
                        }
                    }
                }
            }

        }
    }

    /**
     * Delivered through the org.greenrobot EventBus registration made in initData.
     */
    @Subscribe
    fun onLocationSelected(event: LocationSelectedEvent) {
        // The location grid lists the stored cities in the pager's order.
        mViewPager.currentItem = event.position
    }

    override fun showError(error: String) {

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Drop the saved state when many city pages are loaded
        if (cityList.size > 6) {
            // With more than six cities the whole bundle is emptied, including what super saved,
            // so nothing is restored when the activity is recreated.
            outState.clear()
        }
    }

    fun handleDrawerMenu(item: MenuItem): Boolean {
        // Any item closes the drawer. Returning false keeps NavigationView from marking the item
        // as checked.
        when (item.itemId) {
            R.id.nav_about -> {
                startActivity(Intent(applicationContext, AboutActivity::class.java))
            }

            R.id.nav_feedback -> {
                startActivity(Intent(applicationContext, WebFeedBackActivity::class.java))
            }

            R.id.nav_good -> {
                // Opens this package's store page through a market: URI; if the start throws, a
                // toast is shown.
                try {
                    val marketUri = "market://details?id=$packageName"
                    val marketIntent = Intent(Intent.ACTION_VIEW)
                    marketIntent.data = Uri.parse(marketUri)
                    startActivity(marketIntent)
                } catch (e: Exception) {
                    Toast.makeText(applicationContext, "打开应用商店失败", Toast.LENGTH_SHORT).show()
                }
            }
        }
        mDrawerLayout.closeDrawer(mNavigationView)
        return false
    }

    fun onDegreeSwitchChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Checked means not metric. The value is only stored here; the pages learn of it when the
        // drawer closes.
        AppSettings.getInstance(applicationContext).isMetricUnit = !isChecked
    }

    override fun onCityChanged(cityId: String) {
        // Opens the news layer: the city id is kept for hideNewsLayer, swiping is disabled, and
        // the app bar turns white after 300 ms.
        this.currentCityId = cityId
        UMPostUtils.onEvent(applicationContext, "news_page_show")
        newsLayout.postDelayed({ mAppBar.setBackgroundColor(Color.WHITE) }, 300)
        newsLayout.visibility = View.VISIBLE
        mViewPager.isUserInputEnabled = false
        newsBack.setOnClickListener(::onNewsBackClicked)
    }

    fun onNewsBackClicked(view: View) {
        hideNewsLayer()
    }

    private fun hideNewsLayer() {
        // The layer closes only when the fragment tagged "f" plus currentCityId is a
        // WeatherFragment; otherwise it stays open. Closing restores swiping, that page's weather
        // layout and a transparent app bar.
        if (newsLayout.visibility == View.VISIBLE) {
            UMPostUtils.onEvent(applicationContext, "news_page_back_clikc")
            val childFragment = supportFragmentManager.findFragmentByTag("f${currentCityId}")
            if (childFragment != null && childFragment is WeatherFragment) {
                newsLayout.visibility = View.GONE
                mViewPager.isUserInputEnabled = true
                childFragment.showWeatherLayout()
                mAppBar.setBackgroundColor(Color.TRANSPARENT)
            }
        }
    }

    fun onLocationClicked(view: View) {

    }

    fun onBannerClicked(view: View) {
        // Closes the drawer if it is open and records the entrance event named banner; the app
        // wall opens 260 ms after that.
        if (mDrawerLayout.isDrawerOpen(mNavigationView)) {
            mDrawerLayout.closeDrawer(mNavigationView)
        }
        val autoCloseMap = HashMap<String, String>()
        autoCloseMap.put("name", "banner")
        UMPostUtils.onEventMap(applicationContext, "app_wall_entrance_click", autoCloseMap)

        postDelayed({
            openAppWall(this@MainActivity)
        }, 260)
    }

    fun openAppWall(activity: Activity) {
        activity.startActivity(Intent(activity, AppWallActivity::class.java))
    }

    fun onMenuClicked(view: View) {
        // Toggles the drawer: closes it when open, opens it otherwise.
        if (mDrawerLayout.isDrawerOpen(mNavigationView)) {
            mDrawerLayout.closeDrawer(mNavigationView)
        } else {
            mDrawerLayout.openDrawer(mNavigationView)
        }
    }

    fun onAddCityClicked(view: View) {
        UMPostUtils.onEvent(applicationContext, "fp_add_click")
        startActivity(Intent(this@MainActivity, CityManageActivity::class.java))
    }

    override fun onWeatherUpdated(cityId: String, conditionCode: Int, isNight: Boolean) {
        // The widget and the notification show the first city.
        if (cityList[0].cityId == cityId) de.greenrobot.event.EventBus.getDefault().post(Event.MainLocationWeatherUpdate())
        // The title and the animated background change only for the page on screen. WeatherUtils
        // turns the condition code and the night flag into a background type.
        if (cityList.get(mViewPager.currentItem).cityId.equals(cityId)) {
            mLocationTitle.text = cityList[mViewPager.currentItem].localizedName
            mWeatherView.setDrawerType(WeatherUtils.getWeatherType(conditionCode, isNight))
        }
    }

    override fun onStatusChanged(color: Int) {
        // While the news layer shows, the app bar keeps the white that onCityChanged set.
        if (newsLayout.visibility == View.GONE) {
            mAppBar.setBackgroundColor(color)
        }
    }
}
