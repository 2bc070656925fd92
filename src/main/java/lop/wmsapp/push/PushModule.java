/*
 * Gives JS a "push" module. start registers one app-local broadcast receiver that forwards each
 * message's "msg" extra to JS as an onPush event, then returns the current channel id through the
 * callback. stop unregisters that receiver. The receiver is held in a static field, so repeated
 * start calls register it only once.
 */
package lop.wmsapp.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class PushModule extends ReactContextBaseJavaModule {

    private static final String EVENT_NAME = "onPush";
    /**
     * Static like the receiver, so a receiver left by an earlier module instance emits to the
     * context of the newest one, e.g. after a JS reload.
     */
    private static ReactApplicationContext mContext;
    private static BroadcastReceiver pushReceiver;

    public PushModule(ReactApplicationContext context) {
        super(context);
        PushModule.mContext = context;
    }

    @Override
    public String getName() {
        return "push";
    }

    @ReactMethod
    public void start(Callback callback) {
        // A second start skips registration but still answers the callback.
        if (pushReceiver == null) {
            pushReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Passed on unchanged, including the null that getStringExtra returns when the
                    // extra is missing.
                    String data = intent.getStringExtra("msg");
                    PushModule.mContext
                            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit(EVENT_NAME, data);
                }
            };

            PushUtils.registerPushReceiver(mContext, pushReceiver);
        }
        // Null until PushUtils.setChannelId has been called.
        callback.invoke(PushUtils.getChannelId());
    }

    @ReactMethod
    public void stop() {
        // stop without a registered receiver does nothing; clearing the field lets a later start
        // register again.
        if (pushReceiver != null) {
            PushUtils.unregisterPushReceiver(mContext, pushReceiver);
            pushReceiver = null;
        }
    }
}
