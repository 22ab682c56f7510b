/*
 * Builds a Retrofit call for the more-apps list, ties its lifetime to a coroutine Job and reports
 * the outcome through a FetchCallback. enqueue is the only entry point. It creates the call from
 * ApiClient's client and ShareHelper's package name, cancels it once the job ends, and turns the
 * reply into onSuccess or onError.
 */
package com.example.app.appcenter.newAPI

import android.content.Context
import callback.FetchCallback
import com.example.app.appcenter.model.MoreAppMainModel
import com.ixlefen.maker.funny.face.animated.avatar.library_retrofit.ApiClient
import kotlinx.coroutines.Job
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import utils.ShareHelper

/**
 * Fetches the more-apps list of ShareHelper's package from the maker's server; the job's end
 * cancels the call.
 */
object APICallEnqueue {

    interface MoreAppsService {
        @GET("MoreApps/{package}")
        fun getMoreApps(@Path("package") packageName: String): Call<MoreAppMainModel>
    }

    fun enqueue(context: Context, job: Job, callback: FetchCallback<MoreAppMainModel>) {
        val call = ApiClient.getClient().create(MoreAppsService::class.java).getMoreApps(ShareHelper.getPackageName())
        // The handler is registered before enqueue. A job that has already ended runs it at once,
        // so the call is cancelled straight away.
        job.invokeOnCompletion { call.cancel() }
        call.enqueue(object : Callback<MoreAppMainModel> {
            override fun onResponse(call: Call<MoreAppMainModel>, response: Response<MoreAppMainModel>) {
                val body = response.body()
                // A successful reply with a null body and a non-2xx reply, whose body Retrofit
                // leaves null, both reach onError with the HTTP status message.
                if (body != null) callback.onSuccess(body) else callback.onError(response.message())
            }

            override fun onFailure(call: Call<MoreAppMainModel>, t: Throwable) {
                // Failures of a call cancelled at the job's end are dropped, so the callback hears
                // nothing once the job is over.
                if (!call.isCanceled) callback.onError(t.toString())
            }
        })
    }
}
