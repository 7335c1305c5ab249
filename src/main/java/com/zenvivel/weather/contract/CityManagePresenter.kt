/*
 * Abstract presenter for a CityManageView that loads, refreshes and adds cities by id.
 */
package com.zenvivel.weather.contract

import com.zenvivel.weather.base.BasePresenter

abstract class CityManagePresenter : BasePresenter<CityManageView>() {


    /**
     * 加载城市列表
     */
    abstract fun loadCities()

    /**
     * 刷新城市列表
     */
    abstract fun refreshCities()

    abstract fun addCity(cityId: String)


}
