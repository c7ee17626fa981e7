/*
 * Checks StreamCallback on its own, through one callback kept in a field that writes into result
 * and error. A success hands the same body object to onSuccess and exposes the ETag header through
 * getEtag. An unsuccessful response reaches onFail with code 0 rather than its HTTP status.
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

    private ResponseBody result;

    private RetrofitError error;

    private final StreamCallback callback = new StreamCallback() {
        @Override
        public void onSuccess(ResponseBody body) {
            result = body;
        }

        @Override
        public void onFail(RetrofitError retrofitError) {
            error = retrofitError;
        }
    };

    @Test
    public void unsuccessfulResponseFailsWithCodeZero() {
        // The status sent is 500, while the code expected in the error is 0.
        callback.onResponse(Response.<ResponseBody>error(500, ResponseBody.create(MediaType.parse("text/plain"), "down")), null);

        assertEquals(0, error.getCode());
    }

    @Test
    public void streamCallbackHandsOnTheBodyAndItsEtag() {
        ResponseBody body = ResponseBody.create(MediaType.parse("audio/mpeg"), "audio");
        callback.onResponse(Response.success(body, new com.squareup.okhttp.Response.Builder()
                .request(new Request.Builder().url("http://localhost/audio").build())
                .protocol(Protocol.HTTP_1_1).code(200).header("ETag", "\"v4\"").build()), null);

        assertSame(body, result);
        // The quotes are part of the header value and are expected back unchanged.
        assertEquals("\"v4\"", callback.getEtag());
    }
}
