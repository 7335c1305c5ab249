/*
 * Declares a Retrofit call that POSTs form-encoded fields to a given URL, returning the raw
 * response body.
 */
package com.zenvivel.weather.api

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

interface FormPostService {
    @FormUrlEncoded
    @POST
    fun postForm(@Url url: String, @FieldMap paramMap: Map<String, String>): Call<ResponseBody>
}
