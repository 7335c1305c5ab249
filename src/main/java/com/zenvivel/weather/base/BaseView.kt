package com.zenvivel.weather.base

import android.content.Context

interface BaseView {
    /**
     * Activities return the application context, and fragments return the one they are attached
     * to.
     */
    fun getContext(): Context

    fun showError(msg: String)

    fun showMessage(msg: String)
}
