package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The push service's side in this app. The push server is not part of the app:
 * what the client would send it is kept in {@link #records}, oldest first.
 */
public class PushService extends Service {
    public static boolean reportEnabled = true;
    public static boolean statsEnabled = true;
    public static final List<String> records = Collections.synchronizedList(new ArrayList<String>());
    static boolean stopped;

    /**
     * The alarm keeps the service running unless it was stopped.
     */
    public static boolean isAlarmEnabled() {
        return !stopped;
    }

    public static void record(String what) {
        records.add(what);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopped = false;
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        stopped = true;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
