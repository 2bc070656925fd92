/*
 * Service that, on each start, sends one polling broadcast from a new background thread and arms a
 * one-shot alarm that restarts it 30 seconds later, so every run schedules the next.
 */
package lop.wmsapp.polling;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PollingService extends Service {
    public static final String ACTION = "lop.wmsapp.polling.PollingService";

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new PollingThread().start();
        // 安排下一次轮询
        PollingUtils.startPollingOnce(this, PollingService.class, ACTION);
        return super.onStartCommand(intent, flags, startId);
    }

    class PollingThread extends Thread {
        @Override
        public void run() {
            PollingUtils.sendPolling(getApplicationContext());
        }
    }
}
