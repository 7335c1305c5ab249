/*
 * Abstract presenter for a SearchView that searches cities by keyword and handles the city picked
 * from the results.
 */
package com.zenvivel.weather.contract

import com.zenvivel.weather.base.BasePresenter
import com.zenvivel.weather.bean.CityData

abstract class SearchPresenter : BasePresenter<SearchView>() {
    abstract fun search(keyword: String)

    abstract fun selectCity(bean: CityData.CityDataBean)
}
