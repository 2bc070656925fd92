/*
 * Holds the broadcast actions and extra keys used by several handheld scanner brands, and builds
 * the receiver that listens for all of them. registerScannerReceiver registers one
 * ScannerResultReceiver under a filter with all five actions and returns it so the caller can
 * unregister it later. initScanner separately sets up a ScannerInterface for broadcast output with
 * a beep on failure.
 */
package lop.wmsapp.scanner;

import android.content.Context;
import android.content.IntentFilter;

public class ScannerUtils {

    // 扫描结果广播的ACTION
    // iData
    public static final String ACTION_DATA_CODE_IDATA = "android.intent.action.SCANRESULT";
    // SUNMI
    public static final String ACTION_DATA_CODE_SUNMI = "com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED";
    public static final String ACTION_DATA_CODE_JJX = "com.android.server.scannerservice.broadcast";
    // UROVO
    public static final String ACTION_DATA_CODE_UROVO = "android.intent.ACTION_DECODE_DATA";
    public static final String ACTION_DATA_CODE_ZKC = "com.zkc.scancode";

    /**
     * Each key names the intent extra that carries the barcode for the action declared in the same
     * position above, and ScannerResultReceiver uses them in those pairs.
     */
    public static final String DATA_KEY_IDATA = "value";
    public static final String DATA_KEY_SUNMI = "data";
    public static final String DATA_KEY_JJX = "scannerdata";
    public static final String DATA_KEY_UROVO = "barcode_string";
    public static final String DATA_KEY_ZKC = "code";

    public static ScannerInterface initScanner(Context mContext) {
        ScannerInterface scanner = new ScannerInterface(mContext);
        scanner.setOutputMode(1);// 设置条码输出模式：0为模拟键盘输出方式、1为广播输出方式
        scanner.enableFailurePlayBeep(true);
        return scanner;
    }

    // 注册扫描数据广播接收器
    public static ScannerResultReceiver registerScannerReceiver(Context mContext, ScanCallback callback) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_DATA_CODE_IDATA);
        filter.addAction(ACTION_DATA_CODE_SUNMI);
        filter.addAction(ACTION_DATA_CODE_JJX);
        filter.addAction(ACTION_DATA_CODE_UROVO);
        filter.addAction(ACTION_DATA_CODE_ZKC);
        ScannerResultReceiver mScannerResultReceiver = new ScannerResultReceiver(mContext, callback);
        // The receiver stays registered until the caller passes the returned object to
        // unregisterReceiver, as ScannerModule.stop does.
        mContext.registerReceiver(mScannerResultReceiver, filter);
        return mScannerResultReceiver;
    }
}
