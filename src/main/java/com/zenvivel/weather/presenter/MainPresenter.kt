/*
 * Drives the city list screen. It shows cities saved in CityCacheDao, and when a location provider
 * is on it locates the device, asks the server which city matches the coordinates, and makes that
 * city the first entry. start must run first, because it opens the store and sets the HTTP base
 * URL. Location and network results come back through callbacks and reach the view through
 * view?.get(), so those view calls are skipped when it returns null. cityList holds the list from
 * the last refreshCityList.
 */
package com.zenvivel.weather.presenter

import android.annotation.SuppressLint
import android.content.Context
import android.location.LocationManager
import com.zenvivel.umlibrary.UMPostUtils
import com.zenvivel.weather.api.HttpManager
import com.zenvivel.weather.api.ResultCallback
import com.zenvivel.weather.bean.CityData
import com.zenvivel.weather.contract.CityManagePresenter
import com.zenvivel.weather.location.LocationCallback
import com.zenvivel.weather.location.LocationHelper
import com.zenvivel.weather.location.LocationResult
import com.zenvivel.weather.model.CityCacheDao
import com.zenvivel.weather.util.WeatherRequestParams
import java.util.HashMap

@SuppressLint("SyntheticAccessor")
class MainPresenter : CityManagePresenter() {
    private val cityListStore = CityCacheDao()
	private var cityList: ArrayList<CityData.CityDataBean> = ArrayList()
	private var locationHelper: LocationHelper? = null

	override fun start() {
        cityListStore.open(view?.get()!!.getContext())
        HttpManager.getInstance().setApiBaseUrl("http://api.weather.example/WeatherService/")
	}

	override fun loadCities() {
		refreshCityList()
	}

	override fun addCity(cityId: String) {
		// Shows the city only if the store has it; an unknown id does nothing.
		val cityData = cityListStore.queryCity(cityId)
		if (cityData != null) {
			this.view?.get()?.showCityAdded(cityData)
		}
	}

	/**
	 * Puts the located city first. Example: stored A (order 0), B and C, with the located key
	 * matching C at index 2. A gets order 1 and C gets order 0, both are saved, the list is
	 * reread, and B is untouched.
	 */
	private fun processCity(bean: CityData.CityDataBean) {
		val checkCityList = cityListStore.queryCities()
		if (checkCityList.size > 0) {
			var index = -1
			run {
				var i = 0
				while (i < checkCityList.size) {
					// Matches the server's key against each stored cityId; the first match wins.
					if (bean.key == checkCityList[i].cityId) {
						index = i
						return@run
					}
					i++
				}
			}
			if (index != -1) {
				// 当前城市数据已经存在
				if (index != 0) {
					// 当前城市存在但不是第一个，需要交换到第一个位置
					val oldCity = checkCityList[0]
					val targetCity = checkCityList[index]
					oldCity.cityOrder = 1
					targetCity.cityOrder = 0
					cityListStore.updateCity(oldCity)
					cityListStore.updateCity(targetCity)
					refreshCityList()
				} else {
					// 当前城市存在，但已经在第一个
					view?.get()?.showCities(checkCityList)
				}
			} else {
				// 添加当前城市的到城市列表
				val max = checkCityList.size - 1
				var offset = -1
				run {
					var i = 0
					while (i <= max) {
						// The first entry with cityOrder 0 is treated as the previously located
						// city and is replaced.
						if (checkCityList[i].cityOrder == 0) {
							offset = i
							return@run
						}
						i++
					}
				}
				if (offset >= 0) {
					// 先删除之前的定位城市
					val cityId = checkCityList[offset].cityId
					cityListStore.deleteCity(cityId!!)
					checkCityList.removeAt(offset)
				}
				// 添加当前实际城市到第一个位置
				checkCityList.add(0, bean)
				// Saves the new city, while the view gets the edited in-memory list without
				// rereading the store.
				cityListStore.saveCurrentCity(bean)
				view?.get()?.showCities(checkCityList)
			}
		} else {
			// 当前城市是第一个添加的城市
			cityListStore.saveCurrentCity(bean)
			checkCityList.add(bean)
			view?.get()?.showCities(checkCityList)
		}
	}

	override fun refreshCities() {
		// With no provider enabled, locating is skipped and the stored cities are shown after the
		// empty state.
		if (!isLocationEnabled(view!!.get()!!.getContext())) {
			// 智能定位已经关闭，刷新城市列表
			view?.get()?.showEmpty()
			refreshCityList()
		} else {
			// 请求智能定位
			if (locationHelper == null) {
				locationHelper = LocationHelper()
			}
			locationHelper!!.requestLocation(view!!.get()!!.getContext(), object : LocationCallback {
				override fun onLocationResult(result: LocationResult?) {
					// 收到定位后，立刻停止定位
					locationHelper!!.stop()
					if (result == null) {
						// 定位失败，隐藏加载提示
						view?.get()?.getContext()?.let { UMPostUtils.onEvent(it, "gps_locate_failed") }
						view?.get()?.hideLoading()
						// 定位失败，刷新城市列表
						refreshCityList()
					} else {
						view?.get()?.getContext()?.let { UMPostUtils.onEvent(it, "gps_locate_succeed") }
						// 定位成功，判断是否无数据，有则使用旧数据，无则显示loading
						if (cityList.size == 0) {
							view?.get()?.showLoading()
						}
						// 使用定位信息请求定位城市
						requestCityByPosition(result.longitude, result.latitude)
					}

				}
			})
			locationHelper?.start()
		}
	}

    private fun isLocationEnabled(context: Context): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val isGps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val isNet = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        return isGps || isNet
    }

    private fun showServerBusy(code: Int, msg: String) {
        view?.get()?.showError("服务器繁忙")
		val map = HashMap<String, String>()
		// Example: code 500 with msg MainPresenter-City:timeout gives error =
		// code:500-MainPresenter-City:timeout.
		map["error"] = "code:$code-$msg"
		view?.get()?.getContext()?.let { UMPostUtils.onEventMap(it, "service_busy_no_data", map) }
    }

    private fun refreshCityList() {
        // Replaces cityList even when the store is empty, but an empty list is not shown.
        cityList = cityListStore.queryCities()
        if (cityList.size > 0) {
            view?.get()?.showCities(cityList)
        }
    }

    private fun requestCities(path: String, params: HashMap<String, String>) {
        HttpManager.getInstance().post(path, params, object : ResultCallback<CityData> {
            override fun onStart() {}

            override fun onSuccess(t: CityData) {
                if (t.statusCode == 200) {
					// A 200 response must carry non-null data with at least one city. Only the
					// first city is used, and !! or [0] throw otherwise.
					val cityData = t.data!!
                    processCity(cityData[0])
                } else {
                    view?.get()?.showError()
                    refreshCityList()
                    showServerBusy(t.statusCode, "MainPresenter-City:${t.errorMsg!!}")
                }
            }

			override fun onData(json: String) {}

            override fun onFailure(code: Int, msg: String) {
                view?.get()?.showError()
                refreshCityList()
                showServerBusy(code, "MainPresenter-City:$msg")
            }
        })
    }

    fun requestCityByPosition(longitude: String, latitude: String) {
        requestCities("GeoPosition?", WeatherRequestParams.buildLocationParams(longitude, latitude))
    }

}
