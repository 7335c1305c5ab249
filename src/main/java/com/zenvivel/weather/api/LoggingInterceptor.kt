/*
 * An OkHttp interceptor that logs the request line, then the response status line, to a
 * java.util.logging Logger. It adds headers from HEADERS upward. Nothing is logged until setLevel
 * raises the level above NONE, and lines go out at INFO unless setLogLevel changes that.
 */
package com.zenvivel.weather.api

import java.util.logging.Logger
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer

/**
 * Logs each request and response through java.util.logging under the given tag; BODY adds the
 * request and response bodies.
 */
class LoggingInterceptor(tag: String) : Interceptor {

    /**
     * Declaration order matters: intercept compares levels with >=, so both HEADERS and BODY log
     * headers.
     */
    enum class Level { NONE, BASIC, HEADERS, BODY }

    private val logger: Logger = Logger.getLogger(tag)
    private var level = Level.NONE
    private var logLevel: java.util.logging.Level = java.util.logging.Level.INFO

    fun setLevel(level: Level) {
        this.level = level
    }

    fun setLogLevel(logLevel: java.util.logging.Level) {
        this.logLevel = logLevel
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (level == Level.NONE) {
            return chain.proceed(request)
        }
        logger.log(logLevel, "--> ${request.method()} ${request.url()}")
        if (level >= Level.HEADERS) {
            logger.log(logLevel, request.headers().toString())
        }
        if (level == Level.BODY && request.body() != null) {
            val buffer = Buffer()
            request.body()!!.writeTo(buffer)
            logger.log(logLevel, buffer.readUtf8())
        }
        val response = chain.proceed(request)
        // Logs the URL of the request that produced the response.
        logger.log(logLevel, "<-- ${response.code()} ${response.request().url()}")
        if (level >= Level.HEADERS) {
            logger.log(logLevel, response.headers().toString())
        }
        if (level == Level.BODY && response.body() != null) {
            // peekBody copies the body without consuming it, so the caller can still read the
            // returned response; Long.MAX_VALUE removes the size cap.
            logger.log(logLevel, response.peekBody(Long.MAX_VALUE).string())
        }
        return response
    }
}
