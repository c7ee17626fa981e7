/*
 * Downloads a list of student resources to local files on an IO thread and reports each task to a
 * listener on the Android main thread. download fetches one resource synchronously, streams it to
 * the task's save path and records the outcome in the task's success flag.
 */
package cn.selvonia.commons.rx;

import cn.selvonia.commons.http.BaseHttpApi;
import cn.selvonia.commons.http.RestApiAdapter;
import cn.selvonia.commons.http.interfaces.DLListener;
import cn.selvonia.commons.http.model.DLStudentTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DLmanager {
    public static Observable<DLStudentTask> dlTaskObservable;


    /***
     * 返回可观察的资源对象
     */
    public static Observable<DLStudentTask> getDlTaskObservable(List<DLStudentTask> tasks, final DLListener listener) {
        // subscribeOn(io) runs from and flatMap, and so each blocking download, on an IO thread;
        // observeOn delivers results to the listener on the main thread.
        dlTaskObservable = Observable.from(tasks).flatMap(new Func1<DLStudentTask, Observable<DLStudentTask>>() {
            @Override
            public Observable<DLStudentTask> call(DLStudentTask task) {
                return download(task);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());

        // Subscribing here starts the downloads at once; the Observable is cold, so subscribing to
        // the returned one again repeats every download.
        dlTaskObservable.subscribe(new Subscriber<DLStudentTask>() {
            @Override
            public void onCompleted() {
                listener.onFinish();
            }

            @Override
            public void onError(Throwable e) {
                // An error ends the stream early, but the listener only gets onFinish, with no
                // failure callback.
                listener.onFinish();
            }

            @Override
            public void onNext(DLStudentTask task) {
                listener.onSuccess(task);
            }
        });

        return dlTaskObservable;
    }


    public static Observable<DLStudentTask> download(DLStudentTask task) {
        BaseHttpApi httpService = RestApiAdapter.getDLInstance(task.getListener(), task.getBaseUrl()).create(BaseHttpApi.class);
        final File file = new File(task.getSaveDir());
        try {
            // execute() blocks; a non-2xx status becomes an IOException so the outer catch marks
            // the task failed.
            Response<ResponseBody> response = httpService.getResource(task.getCourseID(), task.getResourceID()).execute();
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }

            try (FileOutputStream outputStream = new FileOutputStream(file);
                 InputStream is = response.body().byteStream()) {

                byte[] buffer = new byte[4096];
                int len;

                while (-1 != (len = is.read(buffer))) {
                    outputStream.write(buffer, 0, len);
                }
                task.setSuccess(true);

            } catch (IOException e) {
                e.printStackTrace();
                task.setSuccess(false);
            }

        } catch (IOException e) {
            e.printStackTrace();
            task.setSuccess(false);
        }

        // Failed tasks are emitted too, so onSuccess receives them and must check the success
        // flag.
        return Observable.just(task);
    }

}
