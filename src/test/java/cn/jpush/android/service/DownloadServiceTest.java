/*
 * Tests DownloadService with Robolectric against a local HttpServer that serves a file in two
 * halves, a 404 and a 500. The success test checks the stored bytes, a mid-download progress
 * notification, the completion notification and the package record. The failure test checks which
 * result notifications offer a retry and whether the message is queued in pendingDownloads.
 */
package cn.jpush.android.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import cn.jpush.android.api.PushApi;
import cn.jpush.android.data.MessageFactory;
import cn.jpush.android.data.BaseMessage;
import cn.jpush.android.data.RegistrationStore;

// The service's string table is empty, so the test gives it what its entries would name: the storage
// state it compares with (its empty entry) and the notification manager it cannot look up by "".
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadServiceTest {
    /**
     * 20000 bytes, all set to 7, so that the stored file can be compared byte for byte.
     */
    private final byte[] apk = new byte[20000];
    /**
     * A one-element array lets the server handler, which runs on another thread, pass the progress
     * it saw back to the test.
     */
    private final String[] progressSeen = new String[1];
    private HttpServer server;
    private String base;
    private DownloadService service;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        Arrays.fill(apk, (byte) 7);
        // pendingDownloads is static, so it is cleared so that one test's queue cannot affect
        // another.
        DownloadService.pendingDownloads.clear();
        // Port 0 lets the system pick a free port. base is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/game.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            OutputStream out = exchange.getResponseBody();
            // After the first 10000 of 20000 bytes the handler flushes and waits for the progress
            // notification to read "50" before sending the rest. This makes the mid-download check
            // deterministic.
            out.write(apk, 0, apk.length / 2);
            out.flush();
            progressSeen[0] = awaitProgress(PushApi.generateId(msg("m1"), 1));
            out.write(apk, apk.length / 2, apk.length / 2);
            out.close();
        });
        server.createContext("/missing.apk", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.createContext("/broken.apk", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();

        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(DownloadService.class).create().get();
        // The manager is set directly on the service, and its shadow records every posted
        // notification.
        service.notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications = shadowOf(service.notificationManager);
        ShadowEnvironment.setExternalStorageState(DownloadService.stringTable[4]);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static BaseMessage msg(String id) {
        return MessageFactory.create(null, "{\"id\":\"" + id + "\",\"title\":\"Game\",\"pkg\":\"p.q\",\"version\":3}",
                null, null, null);
    }

    /**
     * Polls up to 100 times at 50 ms intervals, about five seconds in all. It returns null on
     * timeout or interrupt, so a missing notification fails the assertion instead of hanging.
     */
    private String awaitProgress(int id) {
        for (int i = 0; i < 100; i++) {
            Notification n = notifications.getNotification(id);
            CharSequence text = n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TEXT);
            if (text != null && text.toString().equals("50"))
                return "50";
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return null;
            }
        }
        return null;
    }

    private BaseMessage download(String id, String url) {
        BaseMessage m = msg(id);
        m.url = url;
        // onHandleIntent is called on the test thread, so the download has finished when this
        // returns.
        service.onHandleIntent(new Intent().putExtra(DownloadService.stringTable[5], m));
        return m;
    }

    @Test
    public void downloadStoresTheFileShowsProgressAndCompletionAndRecordsIt() throws Exception {
        BaseMessage m = download("m1", base + "/game.apk");

        assertEquals("50", progressSeen[0]);
        File file = new File(service.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "game.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        // In these tests id 1 is the progress or result notification and id 0 is the completion
        // one. After a success the progress notification is removed.
        assertNull("progress gone", notifications.getNotification(PushApi.generateId(m, 1)));
        Notification done = notifications.getNotification(PushApi.generateId(m, 0));
        Intent open = shadowOf(done.contentIntent).getSavedIntent();
        assertTrue(shadowOf(done.contentIntent).isBroadcastIntent());
        assertEquals(PushReceiver.class.getName(), open.getComponent().getClassName());
        assertEquals("m1", ((BaseMessage) open.getSerializableExtra(DownloadService.stringTable[5])).msgId);
        // The record for package p.q is "msgId|version|", which gives "m1|3|" here.
        assertEquals("m1" + "|" + 3 + "|", RegistrationStore.lookup(service, "p.q"));
        assertFalse(DownloadService.hasPendingDownloads());
    }

    private Intent resultIntent(BaseMessage m, int flag) {
        Notification n = notifications.getNotification(PushApi.generateId(m, 1));
        // The masked flags equal the flag only when that bit is set.
        assertEquals(flag, n.flags & flag);
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void failuresOfferARetryOnlyWhereItCanHelp() throws Exception {
        // no such file: no retry
        Intent click = resultIntent(download("m404", base + "/missing.apk"), Notification.FLAG_INSISTENT);
        // After a 404 the notification's intent has no component, so clicking it starts nothing.
        assertNull(click.getComponent());

        // server error: clicking starts the download again from the start
        click = resultIntent(download("m500", base + "/broken.apk"), Notification.FLAG_INSISTENT);
        assertEquals(DownloadService.class.getName(), click.getComponent().getClassName());
        BaseMessage again = (BaseMessage) click.getSerializableExtra(DownloadService.stringTable[5]);
        // The retried message carries downloadState -1, so the service starts again from the
        // beginning.
        assertEquals(-1, again.downloadState);
        assertFalse(DownloadService.hasPendingDownloads());

        // no connection: it waits for the network, and may be retried
        server.stop(0);
        BaseMessage waiting = download("mnc", base + "/game.apk");
        click = resultIntent(waiting, Notification.FLAG_ONGOING_EVENT);
        assertEquals(DownloadService.class.getName(), click.getComponent().getClassName());
        assertTrue(DownloadService.pendingDownloads.contains(waiting));
    }
}
