/*
 * Bridges in-process polling broadcasts to JavaScript as "onPolling" events with an empty-string
 * payload, and reports network connectivity. start registers a single static receiver through
 * PollingUtils on the application context, and stop unregisters it. Because the receiver and
 * context are static, one registration is shared by every instance of the module. isConnected
 * answers synchronously on the JS call.
 */
package lop.wmsapp.polling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class PollingModule extends ReactContextBaseJavaModule {
    public PollingModule(ReactApplicationContext context) {
        super(context);
        PollingModule.mContext = context;
    }

    @Override
    public String getName() {
        return "polling";
    }

    /**
     * Static like the receiver, so a receiver left by an earlier module instance emits to the
     * context of the newest one, e.g. after a JS reload.
     */
    private static ReactApplicationContext mContext;
    private final static String EVENT_NAME = "onPolling";
    private static BroadcastReceiver pollingReceiver;

    @ReactMethod
    public void start() {
        // The null check makes repeated start calls register only one receiver, so each broadcast
        // gives one event.
        if (pollingReceiver == null) {
            pollingReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(EVENT_NAME, "");
                }
            };
            PollingUtils.registerPollingReceiver(mContext.getApplicationContext(), pollingReceiver);
        }
    }

    @ReactMethod
    public void stop() {
        if (pollingReceiver != null) {
            PollingUtils.unregisterPollingReceiver(mContext.getApplicationContext(), pollingReceiver);
            // Clearing the field lets a later start register again.
            pollingReceiver = null;
        }
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String isConnected() {
        return String.valueOf(PollingUtils.isConnected(mContext));
    }
}
