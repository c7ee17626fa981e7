/*
 * Retrofit calls that fetch raw, unparsed response bodies, either by course and resource path
 * segments or from any URL the caller supplies.
 */
package cn.selvonia.commons.http;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface BaseHttpApi {
    /**
     * Both values fill URL path segments.
     */
    @GET("student/publication/{courseID}/data/{resource}")
    @Headers("x-be-product: cn.boxfish.android.student:3.3.0")
    Call<ResponseBody> getResource( @Path("courseID") String courseID, @Path("resource") String resourceID);

    @GET
    Call<ResponseBody> getResource(@Url String url);

}
