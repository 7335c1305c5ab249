/*
 * Serves current conditions, daily and hourly forecasts, and observations for a city by checking a
 * local cache before the network. start must run first, because it opens the WeatherCache with the
 * view's context and sets the base URL that the relative endpoint paths are posted against. Each
 * load method shows a cached entry at once unless forced online, then returns only if that entry's
 * timestamp is not stale. Otherwise it posts a request, and a body with status 200 is saved to the
 * cache and pushed to the view. Every other outcome goes through handleError.
 */
package com.zenvivel.weather.presenter

import android.util.Log
import com.zenvivel.umlibrary.UMPostUtils
import com.zenvivel.weather.api.HttpManager
import com.zenvivel.weather.api.ResultCallback
import com.zenvivel.weather.bean.CurrentWeatherData
import com.zenvivel.weather.bean.DailyDayWeatherData
import com.zenvivel.weather.bean.HourWeatherData
import com.zenvivel.weather.bean.ObservationData
import com.zenvivel.weather.contract.WeatherDetailPresenter
import com.zenvivel.weather.model.WeatherCache
import com.zenvivel.weather.util.AppSettings
import com.zenvivel.weather.util.DateFormatter
import com.zenvivel.weather.util.WeatherRequestParams

class WeatherPresenter2 : WeatherDetailPresenter() {
    /**
     * Cache shared by all four load methods; each kind of data is read and saved by city id.
     */
    private val model: WeatherCache = WeatherCache()

    override fun start() {
        // Needs a view to be attached; the double !! throws if the reference or its target is
        // null.
        model.open(viewReference!!.get()!!.getContext())
        HttpManager.getInstance().setApiBaseUrl("http://api.weather.example/WeatherService/")
    }

    /**
     * With forceLoadOnline false and a stale cached entry, the view receives showCurrentWeather
     * twice: first with the cached entry, then with the fresh one when the request succeeds.
     */
    override fun loadCurrentWeather(cityId: String, forceLoadOnline: Boolean) {
        if (!forceLoadOnline) {
            val cache = model.getCurrentWeather(cityId)
            if (cache != null) {
                // Only the first element of the cached list is shown.
                viewReference!!.get()!!.showCurrentWeather(cache.data!![0])
                // cached data is still fresh, no request needed
                if (!DateFormatter.isStale(cache.timeStamp)) {
                    return
                }
            }
        }

        val params = WeatherRequestParams.buildCurrentParams(cityId)
        // The callbacks use ?. on the view, so a response that arrives after the view reference is
        // cleared updates the cache but shows nothing.
        HttpManager.getInstance().post("CurrentConditions?", params, object : ResultCallback<CurrentWeatherData> {

            override fun onFailure(errCode: Int, msg: String) {
                handleError(errCode, msg)
                // Transport failures and non-200 bodies both show the same message to the user;
                // this is the only loader that reports errors to the view.
                viewReference?.get()?.showError("服务器繁忙")
            }

            override fun onSuccess(t: CurrentWeatherData) {
                // A request can succeed at the transport level yet carry a non-200 statusCode in
                // its body; such data is neither cached nor shown.
                if (t.statusCode == 200) {
                    model.saveCurrentWeather(cityId, t)
                    viewReference?.get()?.showCurrentWeather(t.data!![0])
                } else {
                    handleError(t.statusCode, "city:" + cityId + "-WeatherPresenter-CurrentWeather:" + t.errorMsg!!)
                    viewReference?.get()?.showError("服务器繁忙")
                }
            }

            override fun onStart() {
            }

            override fun onData(json: String) {
            }
        })
    }

    override fun loadDailyForecast(cityId: String, forceLoadOnline: Boolean) {
        if (!forceLoadOnline) {
            val cache = model.getDailyWeather(cityId)
            if (cache != null) {
                viewReference!!.get()!!.showDailyForecast(cache.data!!)
                if (!DateFormatter.isStale(cache.timeStamp)) {
                    return
                }
            }
        }

        // Unlike current weather, a failure here is only logged and reported, so the view keeps
        // whatever cached forecast it already shows.
        HttpManager.getInstance().post(
                "ForecastsDaily?",
                WeatherRequestParams.buildDailyForecastParams(
                        cityId,
                        AppSettings.getInstance(viewReference!!.get()!!.getContext()).isMetricUnit),
                object : ResultCallback<DailyDayWeatherData> {

                    override fun onFailure(errCode: Int, msg: String) {
                        handleError(errCode, "city:" + cityId + "-WeatherPresenter-DailyDay:" + msg)
                    }

                    override fun onSuccess(t: DailyDayWeatherData) {
                        if (t.statusCode == 200) {
                            model.saveDailyWeather(cityId, t)
                            viewReference?.get()?.showDailyForecast(t.data!!)
                        } else {
                            handleError(t.statusCode, "city:" + cityId + "-WeatherPresenter-DailyDay:" + t.errorMsg!!)
                        }
                    }

                    override fun onStart() {
                    }

                    override fun onData(json: String) {
                    }
                })
    }

    override fun loadHourlyForecast(cityId: String, forceLoadOnline: Boolean) {
        if (!forceLoadOnline) {
            val cache = model.getHourWeather(cityId)
            if (cache != null) {
                viewReference!!.get()!!.showHourlyForecast(cache.data!!)
                if (!DateFormatter.isStale(cache.timeStamp)) {
                    return
                }
            }
        }

        // Same flow as the daily forecast: a stale or missing cache triggers the request, and
        // failures are only logged and reported.
        HttpManager.getInstance().post(
                "ForecastsHourly?",
                WeatherRequestParams.buildHourlyForecastParams(
                        cityId,
                        AppSettings.getInstance(viewReference!!.get()!!.getContext()).isMetricUnit),
                object : ResultCallback<HourWeatherData> {

                    override fun onFailure(errCode: Int, msg: String) {
                        handleError(errCode, "city:" + cityId + "-WeatherPresenter-Hour:" + msg)
                    }

                    override fun onSuccess(t: HourWeatherData) {
                        if (t.statusCode == 200) {
                            model.saveHourWeather(cityId, t)
                            viewReference?.get()?.showHourlyForecast(t.data!!)
                        } else {
                            handleError(t.statusCode, "city:" + cityId + "-WeatherPresenter-Hour:" + t.errorMsg!!)
                        }
                    }

                    override fun onStart() {
                    }

                    override fun onData(json: String) {
                    }
                })
    }

    override fun loadObservations(cityId: String, forceLoadOnline: Boolean) {
        if (!forceLoadOnline) {
            val cache = model.getObservation(cityId)
            if (cache != null) {
                viewReference!!.get()!!.showObservation(cache.data!!)
                if (!DateFormatter.isStale(cache.timeStamp)) {
                    return
                }
            }
        }

        HttpManager.getInstance().post(
                "Observations?",
                WeatherRequestParams.buildLocationKeyParams(cityId),
                object : ResultCallback<ObservationData> {

                    override fun onFailure(errCode: Int, msg: String) {
                        handleError(errCode, "city:" + cityId + "-WeatherPresenter-Observations:" + msg)
                    }

                    override fun onSuccess(t: ObservationData) {
                        if (t.statusCode == 200) {
                            model.saveObservation(cityId, t)
                            viewReference?.get()?.showObservation(t.data!!)
                        } else {
                            handleError(t.statusCode, "city:" + cityId + "-WeatherPresenter-Observations:" + t.errorMsg!!)
                        }
                    }

                    override fun onStart() {
                    }

                    override fun onData(json: String) {
                    }
                })
    }

    // logs the failure and reports it to analytics while the view is alive
    private fun handleError(code: Int, msg: String) {
        // When the view is gone, nothing is logged or reported at all.
        if (viewReference?.get() != null) {
            Log.e("weather_do", msg)
            val map = HashMap<String, String>()
            // For example, code 500 with message "city:7-WeatherPresenter-Hour:x" gives the value
            // "code:500-city:7-WeatherPresenter-Hour:x".
            map["error"] = "code:" + code + "-" + msg
            UMPostUtils.onEventMap(viewReference?.get()!!.getContext(), "service_busy_no_data", map)
        }
    }

}
