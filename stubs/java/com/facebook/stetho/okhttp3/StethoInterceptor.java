// Stand-in for Facebook Stetho's OkHttp 3 network inspector interceptor: no inspector here, so the
// request goes through unchanged and the response comes back as the chain gives it.
package com.facebook.stetho.okhttp3;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class StethoInterceptor implements Interceptor {
    public StethoInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
