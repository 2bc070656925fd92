package lop.wmsapp.scanner;

import android.content.Context;
import android.content.Intent;

/**
 * The app's bridge to the handheld's scanner service: each setting is sent to that service as a
 * broadcast. The scanner is part of the device, which is not here; nothing in this project
 * answers these broadcasts.
 */
public class ScannerInterface {
    public static final String ACTION_SCANNER_SETTINGS = "lop.wmsapp.scanner.SETTINGS";

    private final Context mContext;

    public ScannerInterface(Context context) {
        this.mContext = context;
    }

    // 0: keyboard emulation, 1: broadcast output
    public void setOutputMode(int mode) {
        mContext.sendBroadcast(new Intent(ACTION_SCANNER_SETTINGS).putExtra("outputMode", mode));
    }

    public void enableFailurePlayBeep(boolean enable) {
        mContext.sendBroadcast(new Intent(ACTION_SCANNER_SETTINGS).putExtra("failurePlayBeep", enable));
    }
}
