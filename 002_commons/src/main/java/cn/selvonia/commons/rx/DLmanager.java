/*
 * Downloads one resource over HTTP into the task's save path, blocking the caller, and returns a
 * one-item Observable carrying the same task with its success flag set; a shared static call lets
 * cancle stop a running request.
 */
package cn.selvonia.commons.rx;

import cn.selvonia.commons.http.BaseHttpApi;
import cn.selvonia.commons.http.RestApiAdapter;
import cn.selvonia.commons.http.model.DLStudentTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import rx.Observable;

public class DLmanager {

    /**
     * Holds only the most recently started request, so with overlapping downloads cancle reaches
     * just the latest.
     */
    private static Call<ResponseBody> call;


    public static Observable<DLStudentTask> download(final DLStudentTask dlTask){

        BaseHttpApi httpService = RestApiAdapter.getDLInstance(dlTask.getListener(), dlTask.getBaseUrl()).create(BaseHttpApi.class);

        File file = new File(dlTask.getSaveDir());

        try {
            call = httpService.getResource(dlTask.getCourseID(), dlTask.getResourceID());
            Response<ResponseBody> response = call.execute();
            // A non-2xx reply becomes an IOException, so the outer catch marks the task failed
            // instead of saving the error body.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }

            try (FileOutputStream outputStream = new FileOutputStream(file);
                 InputStream is = response.body().byteStream()) {

                int len =0;
                byte[] buf = new byte[4096];

                // read returns -1 at end of stream; a 10000-byte body is written as 4096, 4096,
                // then 1808 bytes.
                while ( -1 != (len = is.read(buf))){
                    outputStream.write(buf,0,len);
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

    public static void cancle(){

        // Null before any download starts, so cancelling then does nothing.
        if(call!=null){
            call.cancel();
        }

    }

}
