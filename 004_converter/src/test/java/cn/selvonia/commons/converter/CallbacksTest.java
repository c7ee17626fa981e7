/*
 * Feeds hand-built Retrofit responses into StringCallback and StreamCallback and records what they
 * pass on in result and error. Successful text reaches onSuccess unchanged. A failed response
 * reports its HTTP status and its error body as text. A stream's ETag header can be read back
 * after the call.
 */
package cn.selvonia.commons.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.ResponseBody;

import org.junit.Test;

import retrofit.Response;

public class CallbacksTest {

    private Object result;

    private RetrofitError error;

    @Test
    public void stringCallbackHandsOnTextAndKeepsTheErrorBody() {
        StringCallback callback = new StringCallback() {
            @Override
            public void onSuccess(String body) {
                result = body;
            }

            @Override
            public void onFail(RetrofitError retrofitError) {
                error = retrofitError;
            }
        };
        callback.onResponse(Response.success("lesson list"), null);
        assertEquals("lesson list", result);

        // Response.error with only a code and a body builds its own raw response. The test expects
        // 410 back as the code and "gone" as the body.
        callback.onResponse(Response.<String>error(410, ResponseBody.create(MediaType.parse("text/plain"), "gone")), null);
        assertEquals(410, error.getCode());
        assertEquals("gone", error.getBody());
    }

    @Test
    public void streamCallbackHandsOnTheBodyAndItsETag() {
        StreamCallback callback = new StreamCallback() {
            @Override
            public void onSuccess(ResponseBody body) {
                result = body;
            }

            @Override
            public void onFail(RetrofitError retrofitError) {
                error = retrofitError;
            }
        };
        ResponseBody body = ResponseBody.create(MediaType.parse("audio/mpeg"), "audio");
        // The ETag exists only because the raw response is built by hand with that header; the
        // same body object must reach onSuccess.
        callback.onResponse(Response.success(body, new com.squareup.okhttp.Response.Builder()
                .request(new Request.Builder().url("http://localhost/audio").build())
                .protocol(Protocol.HTTP_1_1).code(200).header("ETag", "\"v3\"").build()), null);

        assertSame(body, result);
        assertEquals("\"v3\"", callback.getETag());
    }
}
