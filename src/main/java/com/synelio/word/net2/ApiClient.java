/*
 * getInstance builds one client lazily: OkHttp with a 15 s connect and 20 s read timeout, Retrofit
 * with Gson for bodies and RxJava2 for the return types, and the ApiService proxy that presenters
 * share.
 */
package com.synelio.word.net2;

import com.synelio.common.App;
import com.synelio.word.R;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client of the app's backend, at the address of the string resource api_base_url.
 */
public class ApiClient {
    private static ApiClient instance;
    private final ApiService apiService;

    private ApiClient() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
        // The base URL is read through App.getContext, so that context must be set before the
        // first getInstance; Retrofit rejects a base URL that does not end in a slash.
        apiService = new Retrofit.Builder()
                .baseUrl(App.getContext().getString(R.string.api_base_url))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public ApiService getApiService() {
        return apiService;
    }
}
