/*
 * Declares the update-status endpoint and builds a Retrofit client for it. A custom call adapter
 * lets the method return a Deferred that resolves to the raw Response, so callers await it from a
 * coroutine and check the status themselves.
 */
package api

import android.content.Context
import com.ixlefen.maker.funny.face.animated.avatar.ads.retrofit.model.ForceUpdateModel
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.awaitResponse
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query
import utils.VersionHelper
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * The force-update check as a Retrofit service on the maker's server (VersionHelper.getApiBaseUrl).
 */
class ForceUpdateApi {

    /**
     * For example, package "a.b" and version 2.0 request ApkVersion?package=a.b&version=2.0 under
     * the base URL.
     */
    interface ApiService {
        @GET("ApkVersion")
        fun getUpdateStatus(@Query("package") packageName: String, @Query("version") version: Double): Deferred<Response<ForceUpdateModel>>
    }

    /**
     * Each call builds a new Retrofit instance; the base URL is read from the context at that
     * moment.
     */
    fun getApiService(context: Context): ApiService = Retrofit.Builder()
        .baseUrl(VersionHelper.getApiBaseUrl(context))
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(DeferredCallAdapterFactory)
        .build()
        .create(ApiService::class.java)

    /** Runs the call of a method that returns Deferred<Response<T>> and completes it with the response. */
    private object DeferredCallAdapterFactory : CallAdapter.Factory() {
        // Returning null makes Retrofit try its other adapter factories for return types that are
        // not Deferred.
        override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
            if (getRawType(returnType) != Deferred::class.java) return null
            // Unwraps Deferred<Response<T>> twice to reach T, the body type Gson converts the JSON
            // into.
            val bodyType = getParameterUpperBound(0, getParameterUpperBound(0, returnType as ParameterizedType) as ParameterizedType)
            return object : CallAdapter<Any, Deferred<Response<Any>>> {
                override fun responseType(): Type = bodyType

                @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
                override fun adapt(call: Call<Any>): Deferred<Response<Any>> = GlobalScope.async(Dispatchers.IO) { call.awaitResponse() }
            }
        }
    }
}
