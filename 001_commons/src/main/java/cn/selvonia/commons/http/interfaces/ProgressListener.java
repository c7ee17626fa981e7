package cn.selvonia.commons.http.interfaces;

public interface ProgressListener {

    /**
     * Called after each read of a response body; done is true once the body is read to its end.
     */
    void onProgress(long bytesRead, long contentLength, boolean done);
}
