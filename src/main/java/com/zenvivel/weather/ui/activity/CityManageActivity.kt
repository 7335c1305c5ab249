/*
 * Lists the saved cities together with their current weather and lets the user pick a city, delete
 * one, or open city search. The presenter fills the screen through showCities and
 * showCurrentWeather. The activity keeps its own copies of both lists and hands them to the
 * adapter, which pairs them by position. initData needs the views that initViews assigns, and it
 * calls presenter.start before any load. Changes are announced with a "city_change_action"
 * broadcast: type 2 with the city id when a city is picked, and type 1 when the screen is
 * destroyed after at least one deletion.
 */
package com.zenvivel.weather.ui.activity

import android.content.Intent
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityOptionsCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenvivel.umlibrary.UMPostUtils
import com.zenvivel.weather.R
import com.zenvivel.weather.adapter.CityManageListAdapter
import com.zenvivel.weather.base.BaseMvpActivity
import com.zenvivel.weather.bean.CityData
import com.zenvivel.weather.bean.CurrentWeatherData
import com.zenvivel.weather.contract.CityWeatherPresenter
import com.zenvivel.weather.contract.CityWeatherView
import com.zenvivel.weather.presenter.WeatherPresenter
import com.zenvivel.weather.util.DialogHelper
import com.google.android.material.appbar.AppBarLayout

class CityManageActivity : BaseMvpActivity<CityWeatherPresenter>(), CityWeatherView {
    private var adapter: CityManageListAdapter? = null

    /**
     * Time and type of the last accepted click, kept for isClickAllowed.
     */
    private var lastClickTime: Long = 0
    private var lastClickType = 0
    /**
     * Set only when the presenter confirms a removal; read once in onDestroy.
     */
    private var cityChanged: Boolean = false

    private val cityList = ArrayList<CityData.CityDataBean>()
    /**
     * Entries may be null, so a city without weather still takes a slot and positions stay aligned
     * with cityList.
     */
    private val weatherList = ArrayList<CurrentWeatherData.CurrentWeatherDataBean?>()

    private lateinit var mCityRecyclerView: RecyclerView
    private lateinit var mSearchLayout: LinearLayout
    private lateinit var mAppBar: AppBarLayout


    /**
     * Rejects a repeat of the same click type within CLICK_INTERVAL ms of the last accepted click.
     * For example, a type 0 click at 1000 is accepted, another at 1400 is rejected (400 ≤ 500),
     * and one at 1600 is accepted. A rejected click does not move lastClickTime, and a click of a
     * different type always passes.
     */
    private fun isClickAllowed(clickType: Int): Boolean {
        val currentClickTime = System.currentTimeMillis()
        if (lastClickType == clickType && (currentClickTime - lastClickTime) <= CLICK_INTERVAL) {
            return false
        }
        lastClickType = clickType
        lastClickTime = currentClickTime
        return true
    }

    override fun showCities(cityList: List<CityData.CityDataBean>) {
        // The data is copied into the activity's own list so that deletions below change the same
        // list the adapter holds.
        this.cityList.clear()
        this.cityList.addAll(cityList)
        adapter?.setCityData(this.cityList)
    }


    override fun showCurrentWeather(weatherList: List<CurrentWeatherData.CurrentWeatherDataBean?>) {
        this.weatherList.clear()
        this.weatherList.addAll(weatherList)
        adapter?.setWeatherData(this.weatherList)
    }

    override val layoutId: Int = R.layout.activity_cities_manage


    override fun initViews() {
        mAppBar = findViewById(R.id.appBarLayout)
        adjustAppBarHeight(mAppBar)
        val mToolBar: Toolbar = findViewById(R.id.toolbar)
        mToolBar.setNavigationOnClickListener { finish() }
        mCityRecyclerView = findViewById(R.id.rv_city_list)
        mSearchLayout = findViewById(R.id.search_layout)
        // This name must match the shared-element name passed at the launch below, and the one
        // SearchCityActivity gives its search bar, for the transition to pair the views.
        mSearchLayout.transitionName = resources.getString(R.string.search_transition_name)
    }

    override fun initData() {
        // Starts the presenter before the adapter is built and before loadCities and refreshCities
        // are called.
        presenter.start()

        //启动搜索activity
        mSearchLayout.setOnClickListener {
            val intent = Intent(this@CityManageActivity, SearchCityActivity::class.java)
            val compat = ActivityOptionsCompat.makeSceneTransitionAnimation(this@CityManageActivity, mSearchLayout, getString(R.string.search_transition_name))
            // Request code 10; onActivityResult checks only the result code.
            startActivityForResult(intent, 10, compat.toBundle())
        }

        adapter = CityManageListAdapter(applicationContext, object : CityManageListAdapter.CityManageItemClickListener {

            override fun onCityClick(cityId: String, position: Int) {
                if (isClickAllowed(0)) {
                    val intent = Intent("city_change_action")
                    intent.putExtra("city_change_type", 2)
                    intent.putExtra("city_id", cityId)
                    sendBroadcast(intent)
                    finish()
                }
            }

            override fun onCityDelete(city: CityData.CityDataBean, weather: CurrentWeatherData.CurrentWeatherDataBean?, position: Int) {

                // Only the tap that opens the dialog is throttled; the confirm button inside it is
                // not.
                if (isClickAllowed(1)) {
                    UMPostUtils.onEvent(applicationContext, "city_delete")
                    // The id is captured before the dialog opens, so the confirm callback does not
                    // depend on the adapter's state.
                    val cityId = city.cityId!!
                    DialogHelper.showConfirm(this@CityManageActivity, false, object : DialogHelper.DialogClickListener {
                        override fun onConfirm() {
                            // The lists change only when the presenter reports the removal
                            // succeeded; otherwise the row stays.
                            if (presenter.removeCity(cityId)) {
                                cityChanged = true
                                // Both lists are removed from together so they stay aligned with
                                // the adapter's rows before notifying by position; the weather
                                // entry goes by position, as null entries are alike.
                                cityList.remove(city)
                                weatherList.removeAt(position)
                                adapter!!.notifyItemRemoved(position)
                            }
                        }

                        override fun onCancel() {}
                    })
                }
            }
        })

        mCityRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        mCityRecyclerView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        mCityRecyclerView.adapter = adapter

        // Cities are loaded first, then refreshCities is asked for fresh weather for them.
        presenter.loadCities()
        presenter.refreshCities()
    }


    override fun createPresenter(): CityWeatherPresenter = WeatherPresenter()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // When the search screen finishes with result code 10, this screen closes as well.
        if (resultCode == 10) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Sent once, however the screen is closed, so listeners reload the city set only after a
        // deletion.
        if (cityChanged) {
            val intent = Intent("city_change_action")
            intent.putExtra("city_change_type", 1)
            sendBroadcast(intent)
        }
    }

    override fun onPause() {
        super.onPause()
        UMPostUtils.onActivityPause(this)

    }

    override fun onResume() {
        super.onResume()
        UMPostUtils.onActivityResume(this)

    }

    companion object {
        private const val CLICK_INTERVAL = 500
    }
}
