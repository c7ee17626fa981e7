/*
 * Command-line example that fills a DLStudentTask from four arguments, prints every progress
 * report, runs DLmanager.download and then prints whether the task succeeded.
 */
package cn.selvonia.commons.example;

import cn.selvonia.commons.http.interfaces.ProgressListener;
import cn.selvonia.commons.http.model.DLStudentTask;
import cn.selvonia.commons.rx.DLmanager;

/**
 * Downloads one course resource into a file. Arguments: base URL, course ID, resource ID, file.
 */
public class DownloadExample {

    public static void main(String[] args) {
        DLStudentTask task = new DLStudentTask();
        // With fewer than four arguments, an ArrayIndexOutOfBoundsException ends the program
        // before any download starts.
        task.setBaseUrl(args[0]);
        task.setCourseID(args[1]);
        task.setResourceID(args[2]);
        task.setSaveDir(args[3]);
        task.setListener(new ProgressListener() {
            @Override
            public void onProgress(long bytesRead, long contentLength, boolean done) {
                System.out.println("progress: " + bytesRead + " of " + contentLength + " bytes" + (done ? ", done" : ""));
            }
        });

        // The outcome printed next comes from the task's own success flag, not from what download
        // returns.
        DLmanager.download(task);
        System.out.println("course " + task.getCourseID() + ", resource " + task.getResourceID() + " -> "
                + task.getSaveDir() + ": " + (task.isSuccess() ? "downloaded" : "failed"));
    }
}
