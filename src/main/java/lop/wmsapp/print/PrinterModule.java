/*
 * React Native module "printer" that turns JavaScript print requests into calls on brand-specific
 * printer drivers and sends results back as "onPrint" events. initPrinter must run first. It
 * parses the shop configuration, creates the callback that getPrinter hands to new drivers, and
 * registers the receiver that relays printer selections as "onSelectPrinter" events. Each print
 * call resolves its driver through getPrinter, which caches drivers by printer name in a static
 * map. onDestroy releases and forgets all of them.
 */
package lop.wmsapp.print;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.HashMap;
import java.util.Map;

import lop.wms.web.vo.FulfillOrderPrintData;
import lop.wms.web.vo.InitialData;
import lop.wms.web.vo.ProcessOrderPrintData;
import lop.wmsapp.print.gainscha.GainschaPrinter;
import lop.wmsapp.print.xprinter.XPrinter;

public class PrinterModule extends ReactContextBaseJavaModule {
    /**
     * The same action carries both the request broadcast from selectPrinter and any reply holding
     * a "mac" extra.
     */
    public static final String ACTION_DATA = "lop.wmsapp.print.selectPrinter";
    private BroadcastReceiver printerReceiver;

    /**
     * Static so that the static getPrinter can build drivers with it; the newest module instance
     * sets it.
     */
    private static ReactApplicationContext context;
    private InitialData.ShopConfigVO shopConfig;
    private PrintCallback printCallback;
    /**
     * Static driver cache keyed by printer name. A cached driver keeps the configuration and
     * callback it was built with until onDestroy clears the map, even after a later initPrinter.
     */
    private static Map<String, LopPrinter> lopPrinters = new HashMap<>();


    public static LopPrinter getPrinter(InitialData.ShopConfigVO shopConfig, PrintCallback callback, String printer) {
        // Null and empty names share the default key.
        printer = TextUtils.isEmpty(printer) ? "默认打印机" : printer;

        if (lopPrinters.containsKey(printer)) {
            return lopPrinters.get(printer);
        }

        InitialData.PrintConfigVO printConfig = null;
        if ("默认打印机".equals(printer)) {
            // The shop configuration itself serves as the default printer's configuration.
            printConfig = shopConfig;
        } else {
            if(shopConfig.printers!=null) {
                for (InitialData.PrintConfigVO _printConfig : shopConfig.printers) {
                    // The first entry with a matching name wins.
                    if(printer.equals(_printConfig.getPrinterName())) {
                        printConfig = _printConfig;
                        break;
                    }
                }
            }
        }

        // Failures are reported through the callback and return null, so callers return without
        // printing. Nothing is cached, so the check runs again on the next call.
        if (printConfig == null) {
            callback.onPrint(false, String.format("【%s】配置异常：找不到打印机配置，请在【主菜单】-【系统设置】里重新选择打印机。", printer));
            return null;
        }

        // Type 0 (LAN) needs both IP and port. Type 1 (Bluetooth) needs only the address, which is
        // kept in the IP field. Any other type is rejected.
        if (printConfig.getPrintType() == 0) {
            if (printConfig.getPrinterIP() == null
                    || printConfig.getPrinterPort() == null) {
                callback.onPrint(false, String.format("【%s】配置异常：局域网IP或端口尚未配置，请联系门店管理员进行配置。", printer));
                return null;
            }
        } else if (printConfig.getPrintType() == 1) {
            if (printConfig.getPrinterIP() == null) {
                callback.onPrint(false, String.format("【%s】配置异常：蓝牙打印机地址尚未配置，请联系门店管理员进行配置。", printer));
                return null;
            }
        } else {
            callback.onPrint(false, String.format("【%s】配置异常：打印类型尚未支持。", printer));
            return null;
        }

        LopPrinter lopPrinter = null;
        if (!TextUtils.isEmpty(printConfig.getPrinterBrand())) {
            // valueOf is case-sensitive and throws IllegalArgumentException for a name that is not
            // an enum constant, e.g. "XPrinter".
            PrinterBrand printerBrand = PrinterBrand.valueOf(printConfig.getPrinterBrand());
            switch (printerBrand) {
                case xprinter:
                    lopPrinter = new XPrinter(context, shopConfig, printConfig, callback);
                    break;
                case gainscha:
                    lopPrinter = new GainschaPrinter(context, shopConfig, printConfig, callback);
                    break;
            }
        }

        if (lopPrinter == null) {
            // An empty brand falls back to the Gainscha driver.
            lopPrinter = new GainschaPrinter(context, shopConfig, printConfig, callback);
        }
        lopPrinters.put(printer, lopPrinter);

        return lopPrinter;
    }

    public PrinterModule(ReactApplicationContext context) {
        super(context);
        PrinterModule.context = context;
    }

    @Override
    public String getName() {
        return "printer";
    }

    /**
     * 初始化打印机
     */
    @ReactMethod
    public void initPrinter(String data) {
        // Each call replaces the configuration and callback used for drivers built from now on;
        // drivers already cached keep the old ones.
        shopConfig = JSON.parseObject(data, InitialData.ShopConfigVO.class);
        printCallback = new PrintCallback();

        // Only broadcasts carrying a "mac" extra are forwarded, as onSelectPrinter events. The
        // request that selectPrinter sends has no extras and is ignored here. A second initPrinter
        // replaces the receiver the first one registered.
        if (printerReceiver != null)
            LocalBroadcastManager.getInstance(context).unregisterReceiver(printerReceiver);
        printerReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.hasExtra("mac")) {
                    String mac = intent.getStringExtra("mac");
                    Log.i("PrinterModule", "mac=" + mac);
                    PrinterModule.context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(SELECT_EVENT_NAME, mac);
                }
            }
        };

        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_DATA);
        broadcastManager.registerReceiver(printerReceiver, intentFilter);
    }

    @ReactMethod
    public void onDestroy() {
        // Each driver is released before the map is cleared, so the next print call builds a fresh
        // one from the current configuration.
        if (!lopPrinters.isEmpty()) {
            for (LopPrinter lopPrinter : lopPrinters.values()) {
                lopPrinter.onDestroy();
            }
            lopPrinters.clear();
        }
        if (printerReceiver != null) {
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
            broadcastManager.unregisterReceiver(printerReceiver);
            printerReceiver = null;
        }
    }

    @ReactMethod
    public void printFulfillOrder(String templates, String data, String printer) {
        LopPrinter lopPrinter = getPrinter(shopConfig, printCallback, printer);
        if (lopPrinter == null) return;

        // templates must be JSON array text. If it parses to null, a null array is passed to the
        // printer.
        JSONArray templateArray = (JSONArray) JSON.parse(templates);
        // For example, templates ["a","b"] become the array {"a", "b"}; text that parses to a JSON
        // object fails the cast with ClassCastException.
        lopPrinter.printFulfillOrder(templateArray == null ? null : templateArray.toArray(new String[0]), JSON.parseObject(data, FulfillOrderPrintData.class));
    }

    @ReactMethod
    public void printProcesssOrder(String data, String printer) {
        LopPrinter lopPrinter = getPrinter(shopConfig, printCallback, printer);
        if (lopPrinter == null) return;

        lopPrinter.printProcesssOrder(JSON.parseObject(data, ProcessOrderPrintData.class));
    }

    // 仅TSC指令的打印机打印标签
    @ReactMethod
    public void print(String data, String printer) {
        LopPrinter lopPrinter = getPrinter(shopConfig, printCallback, printer);
        if (lopPrinter == null) return;

        // For any instruction other than exactly "TSC", the call does nothing and emits no event.
        String printerInstruction = lopPrinter.printConfig.getPrinterInstruction();
        if (PrinterInstruction.TSC.name().equals(printerInstruction)) {
            lopPrinter.printLabel(JSON.parseObject(data));
        }

    }

    /**
     * 选择打印机
     */
    @ReactMethod
    public void selectPrinter(Callback callback) {
        // The request goes out with no extras. An answer comes back as an onSelectPrinter event
        // only if another component broadcasts ACTION_DATA with a "mac" extra while initPrinter's
        // receiver is registered.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        Intent intent = new Intent(ACTION_DATA);
        broadcastManager.sendBroadcast(intent);
    }

    private static final String EVENT_NAME = "onPrint";
    private static final String SELECT_EVENT_NAME = "onSelectPrinter";

    /**
     * Emits the result as JSON text. For example, onPrint(false, "x") gives an object with success
     * false, msg "x" and no data key, because fastjson leaves out null values by default.
     */
    public class PrintCallback {
        public void onPrint(boolean success, String msg) {
            onPrint(success, msg, null);
        }

        public void onPrint(boolean success, String msg, Object data) {
            try {
                Log.i("PrintCallback", "msg=" + msg);
                JSONObject ret = new JSONObject();
                ret.put("success", success);
                ret.put("msg", msg);
                ret.put("data", data);
                context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(EVENT_NAME, ret.toJSONString());
            } catch (Exception e) {
                // Failures while emitting are only logged, so they do not propagate into the
                // driver code that reported the result.
                Log.e("PrintCallback", "send result failed", e);
            }
        }
    }

}
