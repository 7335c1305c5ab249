/*
 * Activity base that builds and attaches its presenter; its view context is the application
 * context.
 */
package com.zenvivel.weather.base

import android.content.Context
import android.os.Bundle

abstract class BaseMvpActivity<P : BasePresenter<*>> : BaseActivity(), BaseView {
    lateinit var presenter: P

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so initViews and initData already see the presenter.
        presenter = createPresenter()
        presenter.attachView(this)

        super.onCreate(savedInstanceState)
    }

    abstract fun createPresenter(): P

    override fun getContext(): Context = applicationContext
}
