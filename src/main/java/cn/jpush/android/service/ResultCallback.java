package cn.jpush.android.service;

import cn.jpush.android.data.BaseMessage;

/**
 * Takes a download's progress and outcome to DownloadService's notifications.
 */
public class ResultCallback {
    private final DownloadService service;
    private final boolean showInTray;
    private final int notifyId;

    /**
     * @param showInTray the download shows no progress; only its outcome is notified
     * @param notifyId   id of the download's notification
     */
    public ResultCallback(DownloadService service, boolean showInTray, int notifyId) {
        this.service = service;
        this.showInTray = showInTray;
        this.notifyId = notifyId;
    }

    void onProgress(BaseMessage msg, long done, long total) {
        if (!showInTray)
            service.updateProgressNotification(msg, notifyId, done, total);
    }

    /**
     * @param result one of DownloadTask's results
     */
    void onResult(BaseMessage msg, int result) {
        // a download that found no connection waits for the network to come back
        if (result != DownloadTask.NO_CONNECTION)
            DownloadService.pendingDownloads.remove(msg);
        if (!showInTray)
            service.notificationManager.cancel(notifyId);
        if (result == DownloadTask.DONE)
            DownloadService.onDownloadCompleted(service, msg);
        else
            DownloadService.showResultNotification(service, notifyId, msg, result);
    }
}
