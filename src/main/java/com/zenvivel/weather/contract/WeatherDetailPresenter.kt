package com.zenvivel.weather.contract

import com.zenvivel.weather.base.BasePresenter

/**
 *
 * <p>
 *   天气详情的逻辑层
 *  </p>
 *
 */
abstract class WeatherDetailPresenter : BasePresenter<WeatherDetailView2>()
