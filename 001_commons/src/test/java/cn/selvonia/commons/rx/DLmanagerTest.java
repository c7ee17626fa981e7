/*
 * Runs DLmanager against a local MockWebServer under Robolectric, covering batches of
 * course-resource downloads and a single download with progress. task() fixes the course to
 * course7 and points each resource at a fresh temporary file, and the tests read that file back
 * and inspect the requests the server recorded. Batch results are gathered by a Recorder. Its
 * awaitFinish pumps the main looper, because the listener expects its calls on the main thread and
 * Robolectric only runs posted work when the looper is idled.
 */
package cn.selvonia.commons.rx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.selvonia.commons.http.interfaces.DLListener;
import cn.selvonia.commons.http.model.DLStudentTask;
import cn.selvonia.commons.http.model.DLTask;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DLmanagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Rule
    public MockWebServer server = new MockWebServer();

    static DLStudentTask task(String baseUrl, String resourceID, File file) {
        DLStudentTask task = new DLStudentTask();
        task.setBaseUrl(baseUrl);
        task.setCourseID("course7");
        task.setResourceID(resourceID);
        task.setSaveDir(file.getPath());
        return task;
    }

    /** A base URL on a local port where nothing listens. */
    static String deadUrl() throws Exception {
        // Binding port 0 takes a free port, and closing the socket releases it, so nothing is
        // expected to answer at the returned address.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }

    static String read(DLTask task) throws Exception {
        // Reads back the whole saved file as UTF-8, the encoding the MockWebServer bodies are
        // compared in.
        return new String(Files.readAllBytes(new File(task.getSaveDir()).toPath()), "UTF-8");
    }

    /** Records each task's success flag, checking that it arrives on the main thread. */
    static class Recorder implements DLListener {
        final List<Boolean> results = new ArrayList<>();
        /**
         * Counts onFinish calls over the Recorder's whole life, across batches, so awaitFinish
         * takes a cumulative total.
         */
        int finished;

        @Override
        public void onSuccess(DLTask result) {
            assertTrue(Looper.getMainLooper().isCurrentThread());
            results.add(result.isSuccess());
        }

        @Override
        public void onFinish() {
            finished++;
        }

        /** Runs the main looper until onFinish has come the given number of times. */
        void awaitFinish(int times) throws InterruptedException {
            // Allows up to 1000 rounds of 10 ms, about ten seconds. Each round lets background
            // work run and then executes whatever was posted to the main looper.
            for (int i = 0; i < 1000 && finished < times; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Fails when the count falls short or overshoots, for example if a batch called
            // onFinish twice.
            assertEquals(times, finished);
        }
    }

    @Test
    public void batchReportsEveryTaskOnTheMainThreadThenFinishes() throws Exception {
        // The two queued answers serve r1 and r2 in that order. r3 points at a dead port, so it
        // never reaches this server.
        server.enqueue(new MockResponse().setBody("lesson one"));
        server.enqueue(new MockResponse().setBody("lesson two"));
        String baseUrl = server.url("/").toString();
        List<DLStudentTask> tasks = Arrays.asList(task(baseUrl, "r1", folder.newFile()),
                task(baseUrl, "r2", folder.newFile()), task(deadUrl(), "r3", folder.newFile()));
        Recorder listener = new Recorder();
        DLmanager.getDlTaskObservable(tasks, listener);
        // The batch of three tasks is expected to finish exactly once.
        listener.awaitFinish(1);

        // Results keep the task order, and the failed r3 still comes through onSuccess, carrying
        // false.
        assertEquals(Arrays.asList(true, true, false), listener.results);
        assertEquals("lesson one", read(tasks.get(0)));
        assertEquals("lesson two", read(tasks.get(1)));
        // takeRequest returns the recorded requests in arrival order. Each must use the course's
        // data path and carry an x-be-product header.
        for (String resource : new String[]{"r1", "r2"}) {
            RecordedRequest request = server.takeRequest();
            assertEquals("/student/publication/course7/data/" + resource, request.getPath());
            assertNotNull(request.getHeader("x-be-product"));
        }
    }

    @Test
    public void everyBatchRunsAndFinishesOnAFailedAnswerOrAnError() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404));
        Recorder listener = new Recorder();
        // A 404 marks its task failed; a base URL without its closing slash makes Retrofit throw.
        String[] baseUrls = {server.url("/").toString(), server.url("/static").toString()};
        // Batch 2 waits for a second onFinish, since the count is cumulative. Both batches must
        // finish even though neither succeeds.
        for (int batch = 1; batch <= 2; batch++) {
            DLmanager.getDlTaskObservable(Arrays.asList(task(baseUrls[batch - 1], "r1", folder.newFile())), listener);
            listener.awaitFinish(batch);
        }
        // There is only one entry because the throwing batch reports nothing through onSuccess.
        assertEquals(Arrays.asList(false), listener.results);
    }

    @Test
    public void downloadWritesTheFileAndReportsProgressToTheEnd() throws Exception {
        server.enqueue(new MockResponse().setBody("a course resource"));
        DLStudentTask task = task(server.url("/").toString(), "r1", folder.newFile());
        final long[] last = new long[3];
        task.setListener((bytesRead, contentLength, done) -> {
            last[0] = bytesRead;
            last[1] = contentLength;
            last[2] = done ? 1 : 0;
        });

        // toBlocking().single() waits for the one emitted item and expects it to be the same task
        // object.
        assertSame(task, DLmanager.download(task).toBlocking().single());
        assertTrue(task.isSuccess());
        assertEquals("a course resource", read(task));
        // "a course resource" is 17 bytes, so the last progress call has read 17 of 17 bytes with
        // done set.
        assertArrayEquals(new long[]{17, 17, 1}, last);
    }
}
