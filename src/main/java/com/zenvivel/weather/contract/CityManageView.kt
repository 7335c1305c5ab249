/*
 * View contract for the city management screen, through which the presenter pushes the city list,
 * the loading, empty and error states, and a newly added city.
 */
package com.zenvivel.weather.contract

import com.zenvivel.weather.base.BaseView
import com.zenvivel.weather.bean.CityData

interface CityManageView : BaseView {

    /**
     *  显示城市列表
     */
    fun showCities(cities: List<CityData.CityDataBean>)

    /**
     * 隐藏加载
     */
    fun hideLoading()

    /**
     * 显示正在加载
     */
    fun showLoading()

    /**
     * 显示为空
     */
    fun showEmpty()

    /**
     * 显示错误
     */
    fun showError()

    fun showCityAdded(cityDataBean: CityData.CityDataBean)



}
