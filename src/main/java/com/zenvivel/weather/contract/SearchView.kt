/*
 * View contract for city search results, loading text and the added-city notice; showMessage2
 * forwards to the inherited showMessage.
 */
package com.zenvivel.weather.contract

import com.zenvivel.weather.base.BaseView
import com.zenvivel.weather.bean.CityData

interface SearchView : BaseView {
    fun showSearchResults(cities: List<CityData.CityDataBean>)

    fun showMessage2(message: String) = showMessage(message)

    fun showLoading(msg: String)

    fun onCityAdded(cityId: String)

}
