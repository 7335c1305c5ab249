/*
 * Contract each screen fills: layout resource, view setup, data setup.
 */
package com.zenvivel.weather.base

import androidx.annotation.LayoutRes

interface BaseScreen {

    @get:LayoutRes
    val layoutId: Int

    fun initViews()

    fun initData()
}
