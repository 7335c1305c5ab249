package com.zenvivel.weather.base

import java.lang.ref.WeakReference

abstract class BasePresenter<V : BaseView> {
    /**
     * Held weakly so the presenter does not keep the view alive, so get() may return null.
     */
    var viewRef: WeakReference<V>? = null
        private set

    /** The same reference under the names the presenters read it by. */
    val view get() = viewRef
    val viewReference get() = viewRef

    fun attachView(view: BaseView) {
        // The cast is unchecked, so a mismatched view type only fails where the view is used.
        viewRef = WeakReference(view as V)
    }

    abstract fun start()
}
