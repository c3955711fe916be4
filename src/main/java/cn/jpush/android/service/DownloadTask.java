package cn.jpush.android.service;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import cn.jpush.android.data.BaseMessage;

/**
 * Fetches a message's file into the app's external storage, on the calling
 * thread, and tells the callback how far it got and how it ended.
 */
public class DownloadTask {
    static final int DONE = 0;
    /**
     * no connection to the server: the download waits for the network
     */
    static final int NO_CONNECTION = 1;
    /**
     * server error or broken transfer
     */
    static final int FAILED = 2;
    /**
     * no such file, bad address or storage: trying again would not help
     */
    static final int REFUSED = 3;

    /**
     * @param shared  kept across the service's downloads; this task keeps nothing in it
     * @param timeout connect and read timeout, ms
     */
    public DownloadTask(DownloadService service, BaseMessage msg, Bundle shared, ResultCallback callback, int timeout) {
        int result = msg.isFinished() ? DONE : fetch(service, msg, callback, timeout);
        callback.onResult(msg, result);
        if (result == DONE)
            msg.downloadState = BaseMessage.FINISHED;
    }

    static boolean canRetry(int result) {
        return result == NO_CONNECTION || result == FAILED;
    }

    private static int fetch(DownloadService service, BaseMessage msg, ResultCallback callback, int timeout) {
        HttpURLConnection conn;
        int code;
        try {
            conn = (HttpURLConnection) new URL(msg.url).openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            code = conn.getResponseCode();
        } catch (MalformedURLException e) {
            return REFUSED;
        } catch (IOException e) {
            return NO_CONNECTION;
        }
        if (code != HttpURLConnection.HTTP_OK)
            return code >= 400 && code < 500 ? REFUSED : FAILED;
        String name = Uri.parse(msg.url).getLastPathSegment();
        File file = new File(service.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name != null ? name : msg.msgId);
        long total = conn.getContentLength();
        long done = 0;
        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int shown = -1;
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                done += n;
                if (total > 0 && done * 100 / total != shown) {
                    shown = (int) (done * 100 / total);
                    callback.onProgress(msg, done, total);
                }
            }
        } catch (IOException e) {
            return FAILED;
        }
        if (total >= 0 && done != total)
            return FAILED;
        msg.filePath = file.getPath();
        return DONE;
    }
}
