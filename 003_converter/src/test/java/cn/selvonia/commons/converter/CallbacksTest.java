/*
 * Feeds hand-built Retrofit responses and exceptions straight into JsonCallback, StreamCallback
 * and GsonCallback, with no network, and records what reaches onSuccess or onFail in result and
 * error. raw() and text() build the OkHttp response and body that a real call would carry. The
 * failure codes checked are 0 for a null throwable, 1 for an unknown host, 2 for a timeout, the
 * HTTP status for an HttpException, and 3 for anything else, including JSON parse errors.
 */
package cn.selvonia.commons.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.ResponseBody;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONObject;
import org.junit.Test;

import retrofit.HttpException;
import retrofit.Response;

public class CallbacksTest {

    private Object result;

    private RetrofitError error;

    /** The raw OkHttp response that Retrofit would hand on, with header names and values in pairs. */
    static com.squareup.okhttp.Response raw(int code, String message, String... headers) {
        // The builder needs a request to build. Headers are given as name-value pairs, so an odd
        // count would index past the end of the array.
        com.squareup.okhttp.Response.Builder builder = new com.squareup.okhttp.Response.Builder()
                .request(new Request.Builder().url("http://localhost/course").build())
                .protocol(Protocol.HTTP_1_1).code(code).message(message);
        for (int i = 0; i < headers.length; i += 2) {
            builder.header(headers[i], headers[i + 1]);
        }
        return builder.build();
    }

    static ResponseBody text(String text) {
        return ResponseBody.create(MediaType.parse("text/plain"), text);
    }

    private JsonCallback json() {
        return new JsonCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                result = object;
            }

            @Override
            public void onFail(RetrofitError retrofitError) {
                error = retrofitError;
            }
        };
    }

    @Test
    public void jsonCallbackParsesTextAndFailsOnBadJson() throws Exception {
        // Each json() call makes a new callback, but all of them write to the same fields, so each
        // step overwrites the last result or error.
        json().onResponse(Response.success("{\"unit\":\"Animals\",\"lessons\":3}"), null);
        assertEquals("Animals", ((JSONObject) result).getString("unit"));
        assertEquals(3, ((JSONObject) result).getInt("lessons"));

        // Empty text gives an empty JSONObject, not a parse error.
        json().onResponse(Response.success(""), null);
        assertEquals(0, ((JSONObject) result).length());

        // Truncated JSON ends in onFail with code 3.
        json().onResponse(Response.success("{\"unit\":"), null);
        assertEquals(3, error.getCode());
    }

    @Test
    public void httpErrorGivesCodeMessageAndBody() {
        // The error takes its message from the status line and its body from the error body, read
        // as text.
        json().onResponse(Response.<String>error(text("no such course"), raw(404, "Not Found")), null);

        assertEquals(404, error.getCode());
        assertEquals("Not Found", error.getMessage());
        assertEquals("no such course", error.getBody());
    }

    @Test
    public void failuresGiveTheirCodes() {
        JsonCallback callback = json();
        // A null throwable still reaches onFail, with code 0.
        callback.onFailure(null);
        assertEquals(0, error.getCode());
        callback.onFailure(new UnknownHostException("api.example"));
        assertEquals(1, error.getCode());
        assertEquals("api.example", error.getMessage());
        callback.onFailure(new SocketTimeoutException("timeout"));
        assertEquals(2, error.getCode());

        Response<String> response = Response.error(text("try later"), raw(503, "Unavailable"));
        // The callback's response field is set to the same response that the exception wraps, so
        // the error body the test expects is available when onFailure runs.
        callback.response = response;
        callback.onFailure(new HttpException(response));
        assertEquals(503, error.getCode());
        assertEquals("try later", error.getBody());

        callback.onFailure(new IllegalStateException("broken"));
        assertEquals(3, error.getCode());
        assertEquals("broken", error.getMessage());
    }

    @Test
    public void bodiesAndHeadersAreHandedOn() {
        StreamCallback stream = new StreamCallback() {
            @Override
            public void onSuccess(ResponseBody body) {
                result = body;
            }

            @Override
            public void onFail(RetrofitError retrofitError) {
                error = retrofitError;
            }
        };
        ResponseBody body = text("audio");
        // StreamCallback keeps the raw response's headers, so getETag and getHeader can read them
        // back after the call.
        stream.onResponse(Response.success(body, raw(200, "OK", "ETag", "\"v2\"", "X-Course", "7")), null);
        assertSame(body, result);
        assertEquals("\"v2\"", stream.getETag());
        assertEquals("7", stream.getHeader("X-Course"));

        // An Integer body reaches onSuccess with the value that was sent.
        new GsonCallback<Integer>() {
            @Override
            public void onSuccess(Integer object) {
                result = object;
            }

            @Override
            public void onFail(RetrofitError retrofitError) {
                error = retrofitError;
            }
        }.onResponse(Response.success(42), null);
        assertEquals(42, result);
    }
}
