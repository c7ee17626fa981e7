/*
 * Unwraps successful raw-body responses so subclasses receive the ResponseBody directly, and reads
 * the ETag header from the stored response.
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

    public String getETag() {
        return response.headers().get("ETag");
    }
}
