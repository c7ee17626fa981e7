/*
 * Unwraps a successful response into its String body, which JsonCallback further parses into a
 * JSONObject.
 */
package cn.selvonia.commons.converter;

import retrofit.Response;

public abstract class StringCallback extends BaseCallback<String> {
    @Override
    public void onSuccess(Response<String> response) {
        onSuccess(response.body());
    }

    public abstract void onSuccess(String body);
}
