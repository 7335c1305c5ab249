/*
 * Presenter-facing view contract; errors and messages both appear as short toasts.
 */
package com.zenvivel.weather.base

import android.content.Context
import android.widget.Toast

interface BaseView {
    fun getContext(): Context

    fun showError(msg: String) = showMessage(msg)

    fun showMessage(msg: String) = Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show()
}
