package cn.selvonia.commons.http.model;

import cn.selvonia.commons.http.interfaces.ProgressListener;

/**
 * One download: where it comes from, the file it is written to, who hears of its progress, and
 * whether it succeeded.
 */
public class DLTask {

    private String baseUrl;

    private String url;

    private String saveDir;

    private ProgressListener listener;

    private boolean success;

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSaveDir() {
        return saveDir;
    }

    public void setSaveDir(String saveDir) {
        this.saveDir = saveDir;
    }

    public ProgressListener getListener() {
        return listener;
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
