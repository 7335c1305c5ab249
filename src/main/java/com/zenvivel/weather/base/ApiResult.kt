/*
 * Shared base for response beans: HTTP status code, timestamp, error message and array body.
 */
package com.zenvivel.weather.base

open class ApiResult {
    /**
     * Http请求的返回码
     */
    var statusCode = 0

    var timeStamp: Long = 0

    /**
     * 错误信息
     */
    var errorMsg: String? = null

    /**
     * 当整个数据返回的主体是一个数组时使用：[{},{},{}]
     */
    var dictionaryArray: Any? = null
        private set
}
