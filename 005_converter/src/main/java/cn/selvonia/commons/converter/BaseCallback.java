/*
 * Turns Retrofit callbacks into two subclass hooks: successful responses go to onSuccess, and
 * everything else goes to onFail as a RetrofitError. onResponse sends null or unsuccessful
 * responses through onFailure(null), which picks an error code from the throwable's type.
 */
package cn.selvonia.commons.converter;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit.Callback;
import retrofit.HttpException;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 基本的Callback
 */
public abstract class BaseCallback<T> implements Callback<T> {

    @Override
    public void onResponse(Response<T> response, Retrofit retrofit) {
        // An unsuccessful status such as 404 also takes the else branch, so it reaches onFail with
        // code 0 and no message.
        if (response != null && response.isSuccess()) {
            onSuccess(response);
        } else {
            onFailure(null);
        }

    }

    @Override
    public void onFailure(Throwable throwable) {
        RetrofitError error = new RetrofitError();

        if (throwable == null) {
            // response为null时，也调用的onFailure，并且Throable也为null。
            error.setCode(0);

        } else if (throwable instanceof UnknownHostException) {
            error.setCode(1);
            error.setMessage(throwable.getMessage());

        } else if (throwable instanceof SocketTimeoutException) {
            error.setCode(2);
            error.setMessage(throwable.getMessage());

        } else if (throwable instanceof HttpException) {
            HttpException e = (HttpException) throwable;
            // The code is the HTTP status itself, for example 500.
            error.setCode(e.code());
            error.setMessage(e.getMessage());

        } else {
            // Other throwable types print their stack trace and get code 3.
            throwable.printStackTrace();
            error.setCode(3);
            error.setMessage(throwable.getMessage());
        }

        onFail(error);
    }

    public abstract void onSuccess(Response<T> response);


    public abstract void onFail(RetrofitError error);

}
