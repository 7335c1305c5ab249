/*
 * Searches for cities and adds the chosen one. search posts the typed name to AutoComplete and
 * hands the matches to the view. selectCity stores the chosen city and, only if it is new, fetches
 * its current conditions, stores them under its key and tells the view the city was added. start
 * must run first, because it opens the city store and sets the base address that both requests
 * use. Every failure, whether from the network or from a non-200 status, goes through
 * showServerBusy.
 */
package com.zenvivel.weather.presenter

import com.zenvivel.umlibrary.UMPostUtils
import com.zenvivel.weather.api.HttpManager
import com.zenvivel.weather.api.ResultCallback
import com.zenvivel.weather.bean.CityData
import com.zenvivel.weather.bean.CurrentWeatherData
import com.zenvivel.weather.contract.SearchPresenter
import com.zenvivel.weather.model.CityCacheWriter
import com.zenvivel.weather.util.WeatherRequestParams
import java.util.HashMap

class SearchCityPresenter : SearchPresenter() {
    private val cityStore = CityCacheWriter()

    override fun start() {
        cityStore.open(view!!.get()!!.getContext())
        HttpManager.getInstance().setApiBaseUrl("http://api.weather.example/WeatherService/")
    }

    override fun selectCity(city: CityData.CityDataBean) {
        val rowId = cityStore.insertCity(city)
        // A negative row id means the store refused the city; the view then shows an error and no
        // weather is fetched.
        if (rowId >= 0) {
            loadCurrentWeather(city.key!!)
        } else {
            view!!.get()!!.showError("城市已存在")
        }
    }

    override fun search(cityName: String) {
        HttpManager.getInstance().post("AutoComplete?", WeatherRequestParams.buildLocationSearchParams(cityName), object : ResultCallback<CityData> {
            override fun onStart() {
                // The search callbacks dereference the view with !!, so they need it still
                // present, while the weather callbacks skip a cleared view.
                view!!.get()!!.showLoading("")
            }

            override fun onSuccess(t: CityData) {
                if (t.statusCode == 200) {
                    view!!.get()!!.showSearchResults(t.data!!)
                } else {
                    showServerBusy(t.statusCode, "SearchCity-searchCity:${t.errorMsg!!}");
                }
            }

			override fun onData(json: String) {}

            override fun onFailure(code: Int, msg: String) {
                showServerBusy(code, "SearchCity-searchCity:$msg");
            }
        })
    }

    private fun showServerBusy(code: Int, msg: String) {
        // When the view is gone, nothing is shown and no analytics event is sent. Otherwise the
        // event carries, for example, "code:500-SearchCity-searchCity:timeout".
        val v = view?.get() ?: return
        v.showError("服务器繁忙")
        val map = HashMap<String, String>()
        map.put("error", "code:$code-$msg");
        UMPostUtils.onEventMap(v.getContext(), "service_busy_no_data", map);
    }

    fun loadCurrentWeather(cityId: String) {
        HttpManager.getInstance().post("CurrentConditions?", WeatherRequestParams.buildCurrentParams(cityId), object : ResultCallback<CurrentWeatherData> {
            override fun onStart() {
                view?.get()?.showLoading(cityId)
            }

            override fun onSuccess(t: CurrentWeatherData) {
                if (t.statusCode == 200) {
                    cityStore.updateCurrentWeather(cityId, t)
                    view?.get()?.onCityAdded(cityId)
                } else {
                    showServerBusy(t.statusCode, "SearchCity-searchWeather:${t.errorMsg!!}");
                }
            }

            override fun onFailure(code: Int, msg: String) {
                showServerBusy(code, "SearchCity-searchWeather:$msg");
            }

			override fun onData(json: String) {}
        })
    }

}
