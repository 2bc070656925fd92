/*
 * Base for brand-specific printer drivers. It holds the context, the shop configuration, the
 * configuration of the one printer it drives, and the module's result callback. Subclasses
 * implement the three print jobs and release, and report results through onPrint, which forwards
 * to the callback.
 */
package lop.wmsapp.print;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import lop.wms.web.vo.FulfillOrderPrintData;
import lop.wms.web.vo.InitialData;
import lop.wms.web.vo.ProcessOrderPrintData;

public abstract class LopPrinter {
    protected Context mContext;
    protected InitialData.ShopConfigVO config;
    protected InitialData.PrintConfigVO printConfig;
    protected PrinterModule.PrintCallback printCallback;

    public LopPrinter(Context context, InitialData.ShopConfigVO config, InitialData.PrintConfigVO printConfig, PrinterModule.PrintCallback printCallback) {
        this.mContext = context;
        this.config = config;
        this.printConfig = printConfig;
        this.printCallback = printCallback;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * The two-argument form reports no data, sending null.
     */
    protected void onPrint(boolean success, String msg) {
        onPrint(success, msg, null);
    }

    protected void onPrint(boolean success, String msg, Object data) {
        printCallback.onPrint(success, msg, data);
    }

    public abstract void onDestroy();

    public abstract void printFulfillOrder(String[] templates, FulfillOrderPrintData data);

    public abstract void printProcesssOrder(ProcessOrderPrintData data);

    public abstract void printLabel(JSONObject data);

}
