/*
 * Robolectric tests of HttpWorker's post, postAsync and send against a JDK HttpServer on a
 * loopback port. The handler decodes each request body with ByteCodec into requests, then answers
 * with bytes from the answers queue. A test queues replies, calls HttpWorker, then checks both the
 * response and what was sent. setUp registers the server's URL under the stat key of ServerUrls,
 * which the calls without an explicit URL post to. tearDown stops the server after each test.
 */
package cn.uc.stat.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import cn.uc.stat.net.codec.ByteCodec;

// The stats client stands alone (nothing in the app calls it), so a plain Application hosts it.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpWorkerTest {
    private HttpServer server;
    private String url;
    /**
     * A CopyOnWriteArrayList, because server handler threads add to it while the test thread reads
     * it.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    // answers in turn; the last one repeats
    private final Queue<byte[]> answers = new ConcurrentLinkedQueue<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when url is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // The whole body is read to end of stream first, because ByteCodec.decode takes the
            // complete byte array.
            for (int b; (b = in.read()) != -1;) {
                body.write(b);
            }
            requests.add(ByteCodec.decode(body.toByteArray()));
            // The handler polls only while more than one answer is queued, so the last answer is
            // never removed and serves every later request. If the queue is empty, answer is null
            // and the exchange cannot be written.
            byte[] answer = answers.size() > 1 ? answers.poll() : answers.peek();
            ex.sendResponseHeaders(200, answer.length);
            ex.getResponseBody().write(answer);
            ex.close();
        });
        server.start();
        // The "/" context catches any path, so this service path reaches the same handler.
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/cs/data/host/";
        // Cleared first so that URLs from an earlier test do not stay registered.
        ServerUrls.clearUrls();
        ServerUrls.putUrl("stat", url);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static byte[] text(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    @Test
    public void postToTheServiceUrl_returnsTheDecodedAnswer() throws Exception {
        // The reply is ByteCodec-encoded as the client expects; the next test uses plain unencoded
        // text as a bad answer.
        answers.add(ByteCodec.encode("{\"state\":1}"));
        HttpResponse response = HttpWorker.post("stat.report", null, "game");
        assertTrue(response.isSuccess());
        assertEquals("{\"state\":1}", response.toString());
        assertEquals(1, requests.size());
        // The decoded request is JSON carrying the service name and requester that were passed to
        // post.
        JSONObject request = new JSONObject(requests.get(0));
        assertEquals("stat.report", request.getString("service"));
        assertEquals("game", request.getString("requester"));
    }

    @Test
    public void badAnswer_retriedOnce_butNotAnAuthOrCaptivePortalPage() throws Exception {
        // Each row holds the raw answer, the number of requests the server should see, and whether
        // a netRetryFail log is expected. Unencoded text is retried once, but the answers that
        // look like an auth or login page are not retried.
        Object[][] cases = {
            // answer, requests made, retry log
            { text("oops"), 2, "netRetryFail" },
            { text("<html><body>502 bad gateway</body></html>"), 2, "netRetryFail" },
            { text("auth token expired"), 1, null },
            { text("<HTML>Log in to the WLAN first</HTML>"), 1, null },
            { text("<?xml version=\"1.0\"?><e>Authentication is required</e>"), 1, null },
        };
        for (Object[] c : cases) {
            requests.clear();
            answers.clear();
            // requests, answers and the log are shared fields, so each case resets all three
            // before posting.
            answers.add((byte[]) c[0]);
            ShadowLog.clear();
            HttpResponse response = HttpWorker.post(url, "stat.report", (RequestCallback) null, "game");
            String what = new String((byte[]) c[0], StandardCharsets.UTF_8);
            assertFalse(what, response.isSuccess());
            assertEquals(what, c[1], requests.size());
            // A non-null third column means the netRetryFail tag must have been logged.
            assertEquals(what, c[2] != null, !ShadowLog.getLogsForTag("netRetryFail").isEmpty());
        }

        requests.clear();
        answers.clear();
        answers.add(text("oops"));
        // The first answer is bad and the second is good; the handler's poll/peek rule serves them
        // in that order.
        answers.add(ByteCodec.encode("ok"));
        // With this overload's true flag, the first request carries recycle true, and the retry
        // succeeds with a single netRetrySucc log.
        HttpResponse response = HttpWorker.post(url, "stat.report", null, true, "game");
        assertTrue(response.isSuccess());
        assertEquals("ok", response.toString());
        assertEquals(2, requests.size());
        assertTrue(new JSONObject(requests.get(0)).getBoolean("recycle"));
        assertEquals(1, ShadowLog.getLogsForTag("netRetrySucc").size());
    }

    @Test
    public void blankUrl_isAnErrorWithoutARequest() throws Exception {
        // Even with an answer queued, a blank URL under stat must fail without reaching the
        // server.
        ServerUrls.putUrl("stat", " ");
        answers.add(ByteCodec.encode("ok"));
        assertFalse(HttpWorker.post("stat.report", null, "game").isSuccess());
        assertEquals(0, requests.size());
    }

    @Test
    public void oneWorker_sendsAgainAndClosesAfterSending() throws Exception {
        answers.add(ByteCodec.encode("ok"));
        HttpWorker worker = new HttpWorker();
        // One HttpWorker instance is reused, and both sends must reach the server before close.
        assertTrue(worker.send("stat.report", null, "game").isSuccess());
        assertTrue(worker.send("stat.report", null, "game").isSuccess());
        assertEquals(2, requests.size());
        worker.close();
    }

    @Test
    public void postAsync_handsTheAnswerToTheHandler() throws Exception {
        answers.add(ByteCodec.encode("async"));
        BlockingQueue<HttpResponse> got = new ArrayBlockingQueue<>(1);
        // got::add is the response handler. poll waits up to 10 s because the handler is not
        // called on the test thread before postAsync returns.
        HttpWorker.postAsync("stat.report", null, got::add, "game");
        assertEquals("async", got.poll(10, TimeUnit.SECONDS).toString());
    }
}
