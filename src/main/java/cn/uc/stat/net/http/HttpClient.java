/*
 * Sends one blocking POST at a time and keeps the last HTTP status for the caller to read
 * afterwards. The connection in progress is held in a volatile field, so shutdown can disconnect
 * it from another thread. Once shutdown has run, every later post fails, because the abort flag is
 * never cleared.
 */
package cn.uc.stat.net.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * 阻塞方式POST字节数据，返回响应数据体。
 * getStatusCode()：HTTP状态码，或客户端错误码 -1 无网络、-4 被主动断开。
 */
public class HttpClient {
    private static final int NO_NETWORK = -1;
    private static final int ABORTED = -4;
    private static final int TIMEOUT = 15000;
    private volatile HttpURLConnection connection;
    private volatile boolean aborted = false;
    private int statusCode = 0;

    public byte[] post(String url, byte[] body) throws IOException {
        // Reset so that a failure before the response arrives leaves 0 instead of an old status.
        statusCode = 0;
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        connection = conn;
        try {
            // Checked after the connection is published, so a shutdown that ran earlier still
            // stops this post.
            if (aborted) {
                throw new IOException("aborted");
            }
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            statusCode = conn.getResponseCode();
            // Error responses usually carry their body in the error stream, so that stream is read
            // first.
            InputStream in = conn.getErrorStream() != null ? conn.getErrorStream() : conn.getInputStream();
            return read(in);
        } catch (UnknownHostException | ConnectException | NoRouteToHostException e) {
            // Connection failures return null instead of throwing, and the status shows whether
            // shutdown caused them.
            statusCode = aborted ? ABORTED : NO_NETWORK;
            return null;
        } catch (IOException e) {
            // A disconnect from shutdown shows up here as an IOException; any other I/O error goes
            // to the caller.
            if (aborted) {
                statusCode = ABORTED;
                return null;
            }
            throw e;
        } finally {
            connection = null;
            conn.disconnect();
        }
    }

    public int getStatusCode() {
        return statusCode;
    }

    // 中断进行中的请求
    public void shutdown() {
        aborted = true;
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        try {
            for (int n; (n = in.read(b)) != -1;) {
                buf.write(b, 0, n);
            }
        } finally {
            in.close();
        }
        return buf.toByteArray();
    }
}
