/*
 * Turns Retrofit's callback into two outcomes: onSuccess for successful responses, and onFail with
 * a RetrofitError for everything else. onResponse stores the response in a shared field before
 * dispatching, so getHeader and the HttpException branch of onFailure can read it later. An
 * unsuccessful response copies its status code, message and error body text. A null response is
 * routed through onFailure(null). onFailure maps throwables to codes: 0 for null, 1 for an unknown
 * host, 2 for a timeout, the HTTP status for HttpException, and 3 otherwise.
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

    protected Response response;

    @Override
    public void onResponse(Response<T> response, Retrofit retrofit) {
        // Stored before the null check, so a null response replaces any earlier one in the field.
        this.response = response;
        if (response != null) {
            if (response.isSuccess()) {
                onSuccess(response);
            } else {
                RetrofitError retrofitError = new RetrofitError();
                retrofitError.setCode(response.code());
                retrofitError.setMessage(response.message());
                ResponseBody errorBody = response.errorBody();
                if (errorBody != null) {
                    // Stays empty if reading the body throws, so the error still carries a
                    // non-null body.
                    String errorString = "";
                    try {
                        errorString = errorBody.string();

                    } catch (IOException e) {
                    }
                    retrofitError.setBody(errorString);
                }

                onFail(retrofitError);
            }
        } else {
            onFailure(null);
        }
    }

    @Override
    public void onFailure(Throwable t) {
        RetrofitError retrofitError = new RetrofitError();
        if (null == t) {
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
            // Uses the response kept by onResponse, which is null if onResponse never ran.
            if (null != response && null != response.errorBody()) {
                try {
                    retrofitError.setBody(response.errorBody().string());
                } catch (IOException e) {
                    retrofitError.setBody(null);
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

    public String getHeader(String name) {
        // Works only after onResponse has stored a non-null response.
        return response.headers().get(name);
    }

    public abstract void onFail(RetrofitError error);
}
