/*
 * Carries push messages inside the app with LocalBroadcastManager on the single action
 * ACTION_DATA. Senders put text in the "msg" extra, and receivers registered here get every such
 * broadcast. It also keeps the current channel id in a static field that is not persisted.
 */
package lop.wmsapp.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class PushUtils {

    public static final String ACTION_DATA = "lop.wmsapp.push";

    /**
     * Returns the receiver it was given, unchanged.
     */
    public static BroadcastReceiver registerPushReceiver(Context context, BroadcastReceiver receiver) {

        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_DATA);

        broadcastManager.registerReceiver(receiver, intentFilter);

        return receiver;
    }

    public static void unregisterPushReceiver(Context context, BroadcastReceiver receiver) {

        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);

        broadcastManager.unregisterReceiver(receiver);

    }

    /**
     * Static, so it holds one process-wide value and is lost when the process ends.
     */
    private static String channelId;

    public static void setChannelId(String id) {
        channelId = id;
    }

    public static String getChannelId() {
        return channelId;
    }


    /**
     * The channelId parameter hides the static field, which this method does not change.
     */
    public static void bindChannel(Context context, String channelId) {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        Intent intent = new Intent(ACTION_DATA);
        // The id is inserted as is, with no escaping: "abc" gives {"t":0,"i":["abc"]}.
        String msg = String.format("{\"t\":0,\"i\":[\"%s\"]}", channelId);
        intent.putExtra("msg", msg);

        broadcastManager.sendBroadcast(intent);
    }

    public static void sendMessage(Context context, String params) {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        Intent intent = new Intent(ACTION_DATA);

        // params is forwarded unchanged to every receiver registered for ACTION_DATA, such as the
        // one set up by PushModule.start.
        intent.putExtra("msg", params);
        broadcastManager.sendBroadcast(intent);
    }
}
