/*
 * Hands subclasses the raw OkHttp ResponseBody of a successful call, leaving reading the stream to
 * onSuccess(ResponseBody).
 */
package cn.selvonia.commons.converter;

import com.squareup.okhttp.ResponseBody;

import retrofit.Response;

public abstract class StreamCallback extends BaseCallback<ResponseBody> {
    @Override
    public void onSuccess(Response<ResponseBody> response) {
        onSuccess(response.body());
    }

    public abstract void onSuccess(ResponseBody body);
}
