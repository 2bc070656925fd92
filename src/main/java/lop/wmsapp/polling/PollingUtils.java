/*
 * Schedules and cancels the polling service through AlarmManager, checks connectivity, and sends
 * and receives the in-process polling broadcast on ACTION_DATA. The three alarm methods build
 * equal service intents (same class, same action, request code 0), so they resolve to one
 * PendingIntent. Cancelling it in stopPollingService therefore removes whichever alarm, repeating
 * or one-shot, used it. The receiver helpers and sendPolling all go through the
 * LocalBroadcastManager of the given context, so senders and receivers meet within this process.
 */
package lop.wmsapp.polling;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class PollingUtils {

    public static final String ACTION_DATA = "lop.wmsapp.polling";

    public static void startPollingService(Context context, Class<?> cls, String action) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, cls);
        intent.setAction(action);
        // FLAG_UPDATE_CURRENT reuses the existing PendingIntent for this intent and replaces its
        // extras, so the alarm below replaces any earlier alarm set with it.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // 立即开始，每隔60秒开启一个
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock
                .elapsedRealtime(), 60 * 1000, pendingIntent);
    }

    public static void startPollingOnce(Context context, Class<?> cls, String action) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, cls);
        intent.setAction(action);
        // This alarm runs on wall-clock time and wakes the device, unlike the elapsed-time
        // repeating alarm, which does not wake it; being the same PendingIntent, it replaces a
        // pending repeating alarm.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // 30秒后开启一次
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 30 * 1000, pendingIntent);
    }


    public static void stopPollingService(Context context, Class<?> cls, String action) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, cls);
        intent.setAction(action);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * 检查网络连接状态
     */
    public static boolean isConnected(Context context) {
        // A null active network gives false; a network that is still connecting already counts as
        // connected.
        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        if (net != null && net.isConnectedOrConnecting()) {
            result = true;
        }
        return result;
    }

    public static BroadcastReceiver registerPollingReceiver(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_DATA);
        broadcastManager.registerReceiver(receiver, intentFilter);
        return receiver;
    }

    public static void unregisterPollingReceiver(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        broadcastManager.unregisterReceiver(receiver);
    }

    public static void sendPolling(Context context) {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        Intent intent = new Intent(ACTION_DATA);
        broadcastManager.sendBroadcast(intent);
    }
}
