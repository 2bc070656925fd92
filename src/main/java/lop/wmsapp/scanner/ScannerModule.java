/*
 * React Native module that, on start, registers a scan broadcast receiver and emits each decoded
 * string to JavaScript as an onRfScan event, and on stop unregisters it. Context and receiver are
 * static, so all instances share one registration, and each constructor call replaces the shared
 * context with the newest one.
 */
package lop.wmsapp.scanner;

import android.content.BroadcastReceiver;
import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class ScannerModule extends ReactContextBaseJavaModule {
    private static ReactApplicationContext context;
    private static BroadcastReceiver scanReceiver;
    private static final String EVENT_NAME = "onRfScan";

    public ScannerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.context = reactContext;
    }

    @Override
    public String getName() {
        return "rfscanner";
    }

    @ReactMethod
    public void start() {
        // Guarding on the static receiver makes repeated start calls harmless; stop must clear it
        // before a new registration can happen.
        if (null == scanReceiver) {
            scanReceiver = ScannerUtils.registerScannerReceiver(context, new ScanCallback() {
                @Override
                public void onScan(String result) {
                    Log.i("HomeActivity", "scanResult=" + result);
                    context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(EVENT_NAME, result);
                }
            });
        }
    }

    @ReactMethod
    public void stop() {
        if (null != scanReceiver){
            context.unregisterReceiver(scanReceiver);
            scanReceiver = null;
        }
    }
}
