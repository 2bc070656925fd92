package lop.wmsapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import net.posprinter.service.PosprinterService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import lop.wmsapp.print.PrinterModule;
import lop.wmsapp.push.PushModule;
import lop.wmsapp.push.PushUtils;
import lop.wmsapp.scanner.ScannerModule;
import lop.wmsapp.scanner.ScannerUtils;
import standin.LanPrinter;

/**
 * The example: plays React Native's part under Robolectric (Android's stand-in here) and makes a
 * few calls as the JS app makes them, printing each event JS receives.
 * Run: mvn -B test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReactApplicationContext js = new ReactApplicationContext(app) {
            @Override
            public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
                DeviceEventManagerModule.RCTDeviceEventEmitter emitter =
                        (name, data) -> System.out.println("JS received " + name + ": " + data);
                return jsInterface.cast(emitter);
            }
        };
        Map<String, NativeModule> modules = new HashMap<>();
        for (NativeModule module : new WmsPackage().createNativeModules(js)) {
            modules.put(module.getName(), module);
        }

        // The push service hands over its channel and a message.
        PushUtils.setChannelId("channel-1");
        ((PushModule) modules.get("push")).start(args -> System.out.println("JS push.start callback: " + args[0]));
        PushUtils.sendMessage(app, "{\"t\":1,\"m\":\"新拣货单\"}");

        // A SUNMI handheld scans a barcode.
        ((ScannerModule) modules.get("rfscanner")).start();
        app.sendBroadcast(new Intent(ScannerUtils.ACTION_DATA_CODE_SUNMI).putExtra(ScannerUtils.DATA_KEY_SUNMI, "6901234567892"));
        shadowOf(Looper.getMainLooper()).idle();

        // A fulfil order goes to the LAN printer stand-in through the app's printer service.
        try (LanPrinter lan = new LanPrinter(0)) {
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PosprinterService.class),
                    Robolectric.buildService(PosprinterService.class).create().get().onBind(new Intent()));
            PrinterModule printer = (PrinterModule) modules.get("printer");
            printer.initPrinter("{\"printerBrand\":\"xprinter\",\"printType\":0,\"printerIP\":\"127.0.0.1\",\"printerPort\":" + lan.getPort() + "}");
            printer.printFulfillOrder("[]", "{\"fulfillOrderId\":42,\"orderId\":\"ORD2024061800123\",\"appName\":\"App\","
                    + "\"shopName\":\"Shop\",\"pickMergeGridName\":\"G1\",\"printTimes\":1,\"printType\":1,\"username\":\"Ann\","
                    + "\"address\":\"Road 1\",\"shopPhone\":\"13800138000\",\"orderDate\":1718700000000,\"predictDate\":1718703600000,"
                    + "\"items\":[{\"barCode\":\"6900001\",\"itemName\":\"Milk\",\"skuCode\":\"SKU1\",\"price\":3.5,\"amount\":2}]}", null);
            byte[] received = null;
            for (int i = 0; i < 150 && received == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                received = lan.awaitClosedConnection(0, 100);
            }
            System.out.println("LAN printer received " + (received == null ? "nothing" : received.length + " bytes"));
            printer.onDestroy();
        }
    }
}
