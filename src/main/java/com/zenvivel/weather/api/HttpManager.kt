/*
 * Keeps one shared Retrofit instance and sends form POSTs through it, reporting each outcome to a
 * ResultCallback. setApiBaseUrl must run first, since it fixes the base URL and builds the client.
 * post enqueues asynchronously; ResponseCallback turns a missing body or transport error into
 * onFailure codes 80 or 700. Otherwise it hands the text to parseResponse, which emits the raw
 * JSON, then a Gson result typed from the callback's generic argument, or code 900.
 */
package com.zenvivel.weather.api

import android.util.Log
import com.google.gson.Gson
import java.lang.reflect.ParameterizedType
import java.util.HashMap
import java.util.concurrent.TimeUnit
import java.util.logging.Level
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

open class HttpManager private constructor() {

    private var retrofit: Retrofit? = null

    private val timeoutSeconds = 30

    private val gson = Gson()

    private var baseUrl: String = ""

    private fun buildRetrofit(): Retrofit {
        val client = OkHttpClient.Builder()
            .connectTimeout(timeoutSeconds.toLong(), TimeUnit.SECONDS)
            .readTimeout(timeoutSeconds.toLong(), TimeUnit.SECONDS)
            .writeTimeout(timeoutSeconds.toLong(), TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)

        // 调试模式
        if (debugEnabled) {
            // debugEnabled is read only here, so changing it after setApiBaseUrl has no effect
            // until setApiBaseUrl runs again.
            val interceptor = LoggingInterceptor("RetrofitRequest")
            interceptor.setLevel(LoggingInterceptor.Level.BODY)
            interceptor.setLogLevel(Level.INFO)
            client.addInterceptor(interceptor)
        }

        return Retrofit.Builder()
            .client(client.build())
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(baseUrl)
            .build()
    }

    open fun setApiBaseUrl(baseUrl: String): HttpManager {
        // One setting (system property weather.api.url) points every presenter at another host.
        this.baseUrl = System.getProperty("weather.api.url", baseUrl)
        // The client is rebuilt on each call, so a new base URL or debug flag applies only to
        // requests posted afterwards.
        retrofit = buildRetrofit()
        return this
    }

    fun <T> post(url: String, paramMap: HashMap<String, String>, resultCallBack: ResultCallback<T>) {
        if (retrofit == null) {
            // With no Retrofit built, the request is dropped: only a log line is written and no
            // callback method runs.
            Log.e("RetrofitRequest", "未调用setApiBaseUrl()")
        } else {
            resultCallBack.onStart()
            retrofit!!.create(FormPostService::class.java).postForm(url, paramMap)
                .enqueue(ResponseCallback(resultCallBack, this))
        }
    }

    class ResponseCallback<T>(
        private val callback: ResultCallback<T>,
        private val manager: HttpManager
    ) : Callback<ResponseBody> {
        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            val responseBody = response.body()
            // Retrofit leaves body null for non-2xx responses, so HTTP errors surface as code 80
            // with a fixed message.
            if (responseBody == null){
                callback.onFailure(80, "服务器繁忙")
                return
            }else{
                manager.parseResponse(responseBody.string(), callback)
            }

        }

        override fun onFailure(call: Call<ResponseBody>, e: Throwable) {
            // All transport errors use code 700; the message prefers the wrapped cause's text,
            // then the exception's own, then a fixed fallback.
            if (e.cause != null) {
                if (e.cause!!.message != null) {
                    callback.onFailure(700, e.cause!!.message!!)
                } else if (e.message != null) {
                    callback.onFailure(700, e.message!!)
                } else {
                    callback.onFailure(700, "服务器繁忙")
                }
            } else {
                callback.onFailure(700, e.message ?: "服务器繁忙")
            }
        }
    }

    companion object {

        var debugEnabled = false

        @Volatile
        private var instance: HttpManager? = null

        /**
         * Double-checked locking: the volatile field lets the unlocked check see a fully built
         * instance, and the locked recheck stops two threads creating two managers.
         */
        fun getInstance(): HttpManager {
            if (instance == null) {
                synchronized(HttpManager::class.java) {
                    if (instance == null) {
                        instance = HttpManager()
                    }
                }
            }
            return instance!!
        }
    }

    private fun <T> parseResponse(json: String, callback: ResultCallback<T>) {
        try {
            // T is read from the callback class's first implemented interface, so the callback
            // must directly implement ResultCallback with a concrete type, e.g. object :
            // ResultCallback<WeatherBean>. Otherwise the cast or index fails and is reported as
            // 900.
            val type = (callback.javaClass.genericInterfaces[0] as ParameterizedType).actualTypeArguments[0]
            callback.onData(json)
            // When T is String only onData gets the text; for any other T onSuccess also gets the
            // Gson result, and a parse error after onData still triggers onFailure 900.
            if ("class java.lang.String" != type.toString()) {
                callback.onSuccess(gson.fromJson(json, type))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            callback.onFailure(900, "数据解析错误")
        }
    }
}
