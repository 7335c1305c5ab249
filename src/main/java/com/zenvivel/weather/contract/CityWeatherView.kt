/*
 * View contract that receives the saved city list and, in a separate call, a list of current
 * weather entries whose elements may be null.
 */
package com.zenvivel.weather.contract

import com.zenvivel.weather.base.BaseView
import com.zenvivel.weather.bean.CityData
import com.zenvivel.weather.bean.CurrentWeatherData

interface CityWeatherView : BaseView {

    /**
     * 显示城市列表
     */
    fun showCities(beanList: List<CityData.CityDataBean>)

    /**
     * 显示城市的当前天气
     */
    fun showCurrentWeather(weather: List<CurrentWeatherData.CurrentWeatherDataBean?>)
}
