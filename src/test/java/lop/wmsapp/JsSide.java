package lop.wmsapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays React Native's part for the tests: the modules come from the packages the app's
 * ReactNativeHost lists, and every event they emit to JS is recorded.
 */
public class JsSide extends ReactApplicationContext {
    private final List<String[]> events = new CopyOnWriteArrayList<>();
    private final Map<String, Integer> taken = new HashMap<>();
    private final Map<String, NativeModule> modules = new HashMap<>();

    @SuppressWarnings("unchecked")
    public JsSide() throws Exception {
        super(RuntimeEnvironment.getApplication());
        ReactNativeHost host = ((ReactApplication) getApplicationContext()).getReactNativeHost();
        Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
        getPackages.setAccessible(true);
        for (ReactPackage reactPackage : (List<ReactPackage>) getPackages.invoke(host)) {
            if (reactPackage instanceof WmsPackage) {
                for (NativeModule module : reactPackage.createNativeModules(this)) {
                    modules.put(module.getName(), module);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T module(String name) {
        return (T) modules.get(name);
    }

    @Override
    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        DeviceEventManagerModule.RCTDeviceEventEmitter emitter =
                (name, data) -> events.add(new String[]{name, String.valueOf(data)});
        return jsInterface.cast(emitter);
    }

    /** The data of every event of that name so far, after the main looper has run. */
    public List<String> all(String name) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> found = new ArrayList<>();
        for (String[] event : events) {
            if (event[0].equals(name)) {
                found.add(event[1]);
            }
        }
        return found;
    }

    /** The data of the next event of that name not taken yet, waiting up to 15 s; null if none came. */
    public String next(String name) throws InterruptedException {
        int seen = taken.getOrDefault(name, 0);
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            List<String> found = all(name);
            if (found.size() > seen) {
                taken.put(name, seen + 1);
                return found.get(seen);
            }
            if (System.currentTimeMillis() > end) {
                return null;
            }
            Thread.sleep(20);
        }
    }
}
