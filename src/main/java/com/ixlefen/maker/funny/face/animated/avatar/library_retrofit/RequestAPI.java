/*
 * Fetches the gif list through ApiInterface.getGifs and reports the result to a ResponseListener
 * supplied by the caller. Callers share one instance from getInstance. Each request call builds a
 * new service from ApiClient and enqueues it, so the outcome arrives later on a Retrofit callback,
 * not as a return value.
 */
package com.ixlefen.maker.funny.face.animated.avatar.library_retrofit;

import android.util.Log;

import com.ixlefen.maker.funny.face.animated.avatar.library_retrofit.model.ModelAllGifs;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The type Request api.
 */
public class RequestAPI {

    private  String TAG = RequestAPI.class.getSimpleName();

    /**
     * Listener to send API response
     */
    public interface ResponseListener {
        /**
         * Success.
         *
         * @param response the response
         */
        void onSuccess(Response<ModelAllGifs> response);

        /**
         * Failure.
         */
        void onFailure();
    }


    private static RequestAPI instance = null;

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static RequestAPI getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (RequestAPI.class) {
                if (instance == null)
                    instance = new RequestAPI();
            }
        }
        return instance;
    }

    /**
     * Make request call.
     *
     * @param listener the listener
     */
    public  void request(final ResponseListener listener) {
        Call<ModelAllGifs> apiCall = ApiClient.getClient().create(ApiInterface.class).getGifs();
        apiCall.enqueue(new Callback<ModelAllGifs>() {
            @Override
            public void onResponse(Call<ModelAllGifs> call, Response<ModelAllGifs> response) {
                int statusCode = response.code();
                Log.i(TAG, "onResponse: "+response);
                Log.i(TAG, "onResponse: "+statusCode);
                // Only status 200 counts as success. Any other code, even another 2xx such as 201,
                // goes to onFailure with no detail. The body is turned into JSON here only for the
                // log.
                if (statusCode == 200) {
                    Gson gson = new Gson();
                    String json_res = gson.toJson(response.body());
                    Log.i(TAG, "onResponse_GIFFF: "+json_res);
                    listener.onSuccess(response);
                } else {
                    listener.onFailure();
                }
            }

            @Override
            public void onFailure(Call<ModelAllGifs> call, Throwable t) {
                // Network and conversion errors land here. The listener gets no Throwable, so the
                // cause appears only in the log.
                listener.onFailure();
                Log.e(TAG, t.toString());
            }

        });
    }
}
