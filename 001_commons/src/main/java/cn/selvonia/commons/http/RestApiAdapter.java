/*
 * Builds a Retrofit for downloads from the given base URL. Its OkHttp client wraps every response
 * body in a ProgressResponseBody, so each read of a body is reported to the listener, and
 * StringConverterFactory turns String-typed bodies into text. The listener is fixed when the
 * client is built, so a download that needs its own listener needs its own instance.
 */
package cn.selvonia.commons.http;

import cn.selvonia.commons.converter.StringConverterFactory;
import cn.selvonia.commons.http.body.ProgressResponseBody;
import cn.selvonia.commons.http.interfaces.ProgressListener;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import retrofit2.Retrofit;

public class RestApiAdapter {

    /**
     * A Retrofit for downloads from baseUrl whose response bodies report their progress to the
     * listener.
     */
    public static Retrofit getDLInstance(final ProgressListener listener, String baseUrl) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Response originalResponse = chain.proceed(chain.request());
                        // Only the body is replaced; the status, headers and request are kept from
                        // the original response.
                        return originalResponse.newBuilder()
                                .body(new ProgressResponseBody(originalResponse.body(), listener))
                                .build();
                    }
                })
                .build();
        // Only String return types are handled by this factory; other types are left to Retrofit's
        // built-in converters.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(new StringConverterFactory())
                .build();
    }
}
