/*
 * Unwraps a successful raw-body response for subclasses and keeps the Response so getEtag can read
 * its ETAG header later.
 */
package cn.selvonia.commons.converter;

import com.squareup.okhttp.ResponseBody;

import retrofit.Response;

public abstract class StreamCallback extends BaseCallback<ResponseBody> {
	Response response;
	@Override
	public void onSuccess(Response<ResponseBody> response) {
		this.response = response;
		onSuccess(response.body());
	}

	public abstract void onSuccess(ResponseBody body);
	
	/**
	 * Needs onSuccess to have stored the response first.
	 */
	public String getEtag(){
		return response.headers().get("ETAG");
	}
}
