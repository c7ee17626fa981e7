/*
 * Downloads one file over HTTP and saves it to a local path, reporting progress through the task's
 * listener. The transfer runs on the calling thread inside download, and the returned Observable
 * only emits the finished task marked with success or failure. The latest request is kept in a
 * shared static field so cancle can stop it.
 */
package cn.selvonia.commons.rx;

import cn.selvonia.commons.converter.StringConverterFactory;
import cn.selvonia.commons.http.BaseHttpApi;
import cn.selvonia.commons.http.body.ProgressResponseBody;
import cn.selvonia.commons.http.model.DLTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;

import rx.Observable;

public class DownLoadManager {
	/**
	 * Holds the request from the latest download call, replaced on each call.
	 */
	public static Call<ResponseBody> call ;

	public static Observable<DLTask> download(final DLTask dlTask) {
		// Wraps the response body so download progress is reported to the task's listener
		OkHttpClient client = new OkHttpClient.Builder()
				.addNetworkInterceptor(new Interceptor() {
					@Override
					public Response intercept(Chain chain) throws IOException {
						Response originalResponse = chain.proceed(chain.request());
						return originalResponse.newBuilder()
								.body(new ProgressResponseBody(originalResponse.body(), dlTask.getListener()))
								.build();
					}
				})
				.build();
		// The save path names the target file itself, which FileOutputStream creates or truncates.
		File file = new File(dlTask.getSaveDir());
		try {
			Retrofit retrofit = new Retrofit.Builder()
					.baseUrl(dlTask.getBaseUrl())
					.client(client)
					.addConverterFactory(new StringConverterFactory())
					.build();
			BaseHttpApi httpService = retrofit.create(BaseHttpApi.class);
			call = httpService.getResource(dlTask.getUrl());
			// Blocks until the response headers arrive; the body is read afterwards, so progress
			// is reported during the copy loop.
			retrofit2.Response<ResponseBody> response = call.execute();
			// A non-2xx status becomes an IOException, so the outer catch marks the task failed
			// instead of saving an error body.
			if (!response.isSuccessful()) {
				throw new IOException("HTTP " + response.code());
			}
			try (FileOutputStream outputStream = new FileOutputStream(file);
					InputStream is = response.body().byteStream()) {
				byte[] buffer = new byte[4096];
				int len;
				// read returns -1 at end of stream; each chunk of up to 4096 bytes is written as
				// soon as it is read.
				while (- 1 != (len = is.read(buffer))) {
					outputStream.write(buffer, 0, len);
				}
				dlTask.setSuccess(true);
				return Observable.just(dlTask);
			} catch (IOException e) {
				e.printStackTrace();
				dlTask.setSuccess(false);
				return Observable.just(dlTask);
			}
		} catch (IOException e) {
			e.printStackTrace();
			dlTask.setSuccess(false);
			return Observable.just(dlTask);
		}
	}

	public static void cancle() {
		// The field is null before any download has started.
		if (call != null && call.isExecuted()) {
			call.cancel();
		}
	}

}
