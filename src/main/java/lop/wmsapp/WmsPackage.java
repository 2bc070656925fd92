package lop.wmsapp;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lop.wmsapp.polling.PollingModule;
import lop.wmsapp.print.PrinterModule;
import lop.wmsapp.push.PushModule;
import lop.wmsapp.scanner.ScannerModule;

/**
 * The app's native modules, as React Native asks for them: printer, push, polling and rfscanner.
 */
public class WmsPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.<NativeModule>asList(
                new PrinterModule(reactContext),
                new PushModule(reactContext),
                new PollingModule(reactContext),
                new ScannerModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
