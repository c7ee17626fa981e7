/*
 * Unwraps a successful Response and passes only its converted body to onSuccess(T).
 */
package cn.selvonia.commons.converter;

import retrofit.Response;

public abstract class GsonCallback<T> extends BaseCallback<T> {

    @Override
    public void onSuccess(Response<T> response) {
        onSuccess(response.body());
    }

    public abstract void onSuccess(T object);

}
