/*
 * Builds one Retrofit proxy per instance on first use and then caches it. getApiService is
 * synchronized, so first calls made at the same time create only one client. The interceptor calls
 * getHeadSession on every request, not once, so a session set after the service was built is still
 * sent. Scalars is registered before Gson, so String and primitive bodies are handled as plain
 * text and other types go to Gson.
 */
package com.norberen.commonlibrary.net;

import android.text.TextUtils;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the Retrofit service T (taken from the subclass's type argument) once per instance.
 * Every request carries the session cookie while getHeadSession() is not empty.
 */
public abstract class BaseApi<T> {

    private String mBaseUrl;
    private T mApiService;

    public BaseApi(String baseUrl) {
        mBaseUrl = baseUrl;
    }

    protected abstract String getHeadSession();

    @SuppressWarnings("unchecked")
    public synchronized T getApiService() {
        if (mApiService == null) {
            // The system property "ishuyin.base.url", when set, replaces the base URL given above.
            String baseUrl = System.getProperty("ishuyin.base.url");
            if (TextUtils.isEmpty(baseUrl)) {
                baseUrl = mBaseUrl;
            }
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            String session = getHeadSession();
                            if (!TextUtils.isEmpty(session)) {
                                // header replaces any Cookie header the call already set instead
                                // of adding a second one.
                                request = request.newBuilder()
                                        .header("Cookie", "skyuc_sessionhash=" + session)
                                        .build();
                            }
                            return chain.proceed(request);
                        }
                    })
                    .build();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            // Reads T from the direct superclass, so a subclass must extend BaseApi with a
            // concrete type, such as BaseApi<SomeService>. A raw subclass, or a class one further
            // level down, makes this cast throw.
            Class<T> service = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass())
                    .getActualTypeArguments()[0];
            mApiService = retrofit.create(service);
        }
        return mApiService;
    }
}
