/*
 * Callbacks for one request: start, raw JSON, parsed result or coded failure.
 */
package com.zenvivel.weather.api

interface ResultCallback<T> {

    fun onStart()

    fun onData(json: String)

    fun onSuccess(t: T)

    fun onFailure(errorCode: Int, msg: String)
}
