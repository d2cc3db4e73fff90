/*
 * Builds the Retrofit client for ApiService on first use and hands the same instance to every
 * later caller. The method is synchronized, so two threads that call it first at the same moment
 * cannot build two clients.
 */
package ru.lorlatro.feelinintercomclient.network.api;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import ru.lorlatro.feelinintercomclient.App;
import ru.lorlatro.feelinintercomclient.R;

public class ApiFactory {
    private static ApiService service;

    public static synchronized ApiService getService() {
        // The base URL comes from the app's string resources and is read only here, on the first
        // call.
        if (service == null) {
            // Scalars comes first, so the plain-text reply of openDoor is read as a String.
            service = new Retrofit.Builder()
                    .baseUrl(App.getContext().get().getString(R.string.api_base_url))
                    .client(new OkHttpClient())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return service;
    }
}
