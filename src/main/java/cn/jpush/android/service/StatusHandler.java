package cn.jpush.android.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Tells the user, on the main thread, why a download cannot start.
 */
public class StatusHandler extends Handler {
    /**
     * what: external storage is not available
     */
    static final int NO_STORAGE = 0;

    private final Context context;

    public StatusHandler(DownloadService service, Context context) {
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == NO_STORAGE) {
            int text = context.getResources().getIdentifier("push_storage_unavailable", "string",
                    context.getPackageName());
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        }
    }
}
