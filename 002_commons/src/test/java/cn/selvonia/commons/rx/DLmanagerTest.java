/*
 * Tests DLmanager.download on one course resource against a local MockWebServer, without Android.
 * A success writes the body to the task's file and requests the course's data path, a 404 leaves
 * success false, and cancle stops a slow transfer. setUp gives each test a fresh task for course7
 * and resource r1, pointed at the server and at a new temporary file.
 */
package cn.selvonia.commons.rx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cn.selvonia.commons.http.model.DLStudentTask;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import okio.Buffer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DLmanagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Rule
    public MockWebServer server = new MockWebServer();

    private final DLStudentTask task = new DLStudentTask();

    @Before
    public void setUp() throws Exception {
        task.setBaseUrl(server.url("/").toString());
        task.setCourseID("course7");
        task.setResourceID("r1");
        task.setSaveDir(folder.newFile().getPath());
    }

    @Test
    public void downloadWritesTheResource() throws Exception {
        server.enqueue(new MockResponse().setBody("lesson one"));

        assertSame(task, DLmanager.download(task).toBlocking().single());
        assertTrue(task.isSuccess());
        assertEquals("lesson one", new String(Files.readAllBytes(Paths.get(task.getSaveDir())), "UTF-8"));
        // The path is built from the course ID course7 and the resource ID r1.
        assertEquals("/student/publication/course7/data/r1", server.takeRequest().getPath());
    }

    @Test
    public void aFailedAnswerGivesSuccessFalse() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404));

        assertFalse(DLmanager.download(task).toBlocking().single().isSuccess());
    }

    @Test
    public void cancleEndsTheRunningDownloadUnsuccessfully() throws Exception {
        // 64 KiB at 1 KiB a tenth of a second would take over six seconds.
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[64 * 1024]))
                .throttleBody(1024, 100, TimeUnit.MILLISECONDS));
        // The download runs on its own thread so that this thread is free to call cancle while the
        // transfer is still going.
        Thread download = new Thread(() -> DLmanager.download(task));
        download.start();
        // takeRequest blocks until the request arrives, so cancle is only called once the transfer
        // has started.
        server.takeRequest();
        DLmanager.cancle();
        download.join(5000);

        // The throttled body needs over six seconds, so a thread still alive after the five-second
        // join means cancle did not end it.
        assertFalse(download.isAlive());
        assertFalse(task.isSuccess());
    }
}
