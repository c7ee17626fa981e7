/*
 * Callbacks for each finished download task and one end-of-batch signal.
 */
package cn.selvonia.commons.http.interfaces;

import cn.selvonia.commons.http.model.DLTask;

public interface DLListener {

    void onSuccess(DLTask result);

    void onFinish();
}
