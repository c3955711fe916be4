package cn.jpush.android.service;

import android.os.Handler;

/**
 * Runs work for the download service on the thread that made the service.
 */
public class DownloadHandler extends Handler {
    public DownloadHandler(DownloadService service) {
    }
}
