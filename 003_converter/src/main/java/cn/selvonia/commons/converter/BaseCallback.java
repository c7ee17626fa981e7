/*
 * Turns Retrofit's two callback paths into a pair of abstract hooks: onSuccess for a successful
 * Response, and onFail with a RetrofitError for anything else. onResponse first stores the
 * response, then either forwards it or builds an error from the status code, message and error
 * body text. A null response goes through onFailure, which also maps transport exceptions to small
 * error codes. getHeader and getETag read the stored response, so they work only after onResponse
 * has run.
 */
package cn.selvonia.commons.converter;

import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit.Callback;
import retrofit.HttpException;
import retrofit.Response;
import retrofit.Retrofit;

public abstract class BaseCallback<T> implements Callback<T> {
    /**
     * Last response given to onResponse; null until then, including when Retrofit reports only
     * onFailure.
     */
    protected Response response;

    @Override
    public void onResponse(Response<T> response, Retrofit retrofit) {
        this.response = response;
        if (response != null) {
            if (response.isSuccess()) {
                onSuccess(response);
            } else {
                RetrofitError retrofitError = new RetrofitError();
                retrofitError.setCode(response.code());
                retrofitError.setMessage(response.message());

                ResponseBody responseBody = response.errorBody();
                if (responseBody != null) {
                    // Defaults to empty so a failed read still leaves a non-null body.
                    String body = "";
                    try {
                        body = responseBody.string();
                    } catch (IOException ignored) {

                    }
                    retrofitError.setBody(body);
                }
                onFail(retrofitError);
            }
        } else {
            // Reported to onFail with code 0 and no message.
            onFailure(null);
        }
    }

    @Override
    public void onFailure(Throwable t) {
        RetrofitError retrofitError = new RetrofitError();
        if (t == null) {
            retrofitError.setCode(0);
        } else if (t instanceof UnknownHostException) {
            retrofitError.setCode(1);
            retrofitError.setMessage(t.getMessage());
        } else if (t instanceof SocketTimeoutException) {
            retrofitError.setCode(2);
            retrofitError.setMessage(t.getMessage());
        } else if (t instanceof HttpException) {
            HttpException httpException = (HttpException) t;
            retrofitError.setCode(httpException.code());
            retrofitError.setMessage(httpException.getMessage());
            // The error body comes from the response stored earlier, if any.
            if (response != null) {
                ResponseBody responseBody = response.errorBody();
                if (responseBody != null) {
                    try {
                        retrofitError.setBody(response.errorBody().string());
                    } catch (IOException ex) {
                        retrofitError.setBody(null);
                    }
                }
            }
        } else {
            t.printStackTrace();
            retrofitError.setCode(3);
            retrofitError.setMessage(t.getMessage());
        }
        onFail(retrofitError);
    }

    public abstract void onSuccess(Response<T> response);

    public abstract void onFail(RetrofitError error);

    public String getHeader(String key) {
        // Throws NullPointerException if no response has been stored yet.
        return response.headers().get(key);
    }

    public String getETag() {
        return response.headers().get("ETag");
    }

}
