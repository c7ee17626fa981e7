/*
 * Wraps a response body so that each read of its bytes adds to a running total. When a listener is
 * set, each read also reports that total, the declared length and whether the end was reached.
 * Media type and length come straight from the wrapped body. Only source() adds behaviour, and it
 * builds the counting source once.
 */
package cn.selvonia.commons.http.body;

import cn.selvonia.commons.http.interfaces.ProgressListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Hands on the wrapped body and reports each read to the listener, if one is set.
 */
public class ProgressResponseBody extends ResponseBody {

    private final ResponseBody responseBody;

    private final ProgressListener listener;

    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, ProgressListener listener) {
        this.responseBody = responseBody;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // The buffered source is built on the first call and kept, so later calls share one stream
        // and one running total instead of resetting the count or reading the bytes again.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(new ForwardingSource(responseBody.source()) {
                long totalBytesRead = 0;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // read returns -1 only at end of stream.
                    if (bytesRead != -1) {
                        totalBytesRead += bytesRead;
                    }
                    if (listener != null) {
                        // contentLength is -1 when the server sends no length. The call that hits
                        // end of stream passes done as true along with the full total, so a
                        // 17-byte body ends with 17, 17, true.
                        listener.onProgress(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                    }
                    return bytesRead;
                }
            });
        }
        return bufferedSource;
    }
}
