/*
 * Tests DownLoadManager against a local MockWebServer. DownLoadManager fetches a task's url,
 * resolved against its base URL, into the task's save file. The tests cover a full download with
 * progress, a 404 and a refused connection that both give success false, and cancle stopping a
 * throttled transfer. Every task asks for files/book.txt and writes to a fresh temporary file.
 */
package cn.selvonia.commons.rx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cn.selvonia.commons.http.model.DLTask;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import okio.Buffer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DownLoadManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Rule
    public MockWebServer server = new MockWebServer();

    private DLTask task(String baseUrl) throws Exception {
        DLTask task = new DLTask();
        task.setBaseUrl(baseUrl);
        task.setUrl("files/book.txt");
        task.setSaveDir(folder.newFile().getPath());
        return task;
    }

    @Test
    public void downloadWritesTheUrlsBodyAndReportsProgress() throws Exception {
        server.enqueue(new MockResponse().setBody("chapter one"));
        // The base URL ends in a slash, so the relative url resolves beneath it to
        // /static/files/book.txt.
        DLTask task = task(server.url("/static/").toString());
        final long[] last = new long[3];
        task.setListener((bytesRead, contentLength, done) -> {
            last[0] = bytesRead;
            last[1] = contentLength;
            last[2] = done ? 1 : 0;
        });

        assertSame(task, DownLoadManager.download(task).toBlocking().single());
        assertTrue(task.isSuccess());
        assertEquals("chapter one", new String(Files.readAllBytes(Paths.get(task.getSaveDir())), "UTF-8"));
        assertEquals("/static/files/book.txt", server.takeRequest().getPath());
        // "chapter one" is 11 bytes, so the final report shows 11 of 11 read with done set.
        assertArrayEquals(new long[]{11, 11, 1}, last);
    }

    @Test
    public void unreachableServerOrAFailedAnswerGivesSuccessFalse() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404));
        assertFalse(DownLoadManager.download(task(server.url("/").toString())).toBlocking().single().isSuccess());

        int port;
        // The port is freed again when the socket closes, leaving nothing listening there.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        DLTask task = task("http://127.0.0.1:" + port + "/");

        // A refused connection must still emit the task with success false; an error instead would
        // make single() throw.
        assertFalse(DownLoadManager.download(task).toBlocking().single().isSuccess());
    }

    @Test
    public void cancleEndsTheRunningDownloadUnsuccessfully() throws Exception {
        // 64 KiB at 1 KiB a tenth of a second would take over six seconds.
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[64 * 1024]))
                .throttleBody(1024, 100, TimeUnit.MILLISECONDS));
        final DLTask task = task(server.url("/").toString());
        Thread download = new Thread(() -> DownLoadManager.download(task));
        download.start();
        // cancle is called only after the server has received the request, so a transfer is
        // already running.
        server.takeRequest();
        DownLoadManager.cancle();
        download.join(5000);

        assertFalse(download.isAlive());
        // The body would take over six seconds, so a thread that ended within the five-second join
        // was stopped by cancle, and the task must not be marked successful.
        assertFalse(task.isSuccess());
    }
}
