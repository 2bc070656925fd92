/*
 * Turns scan broadcasts into callback calls: the intent action chooses which extra holds the
 * barcode, a trailing "{66}" marker is removed for one action, and a non-empty result goes to the
 * callback. A null or empty result, including an action no branch matches, shows a short failure
 * toast through the stored context instead.
 */
package lop.wmsapp.scanner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

public class ScannerResultReceiver extends BroadcastReceiver {

    private Context mContext;
    private ScanCallback mCallback;

    public ScannerResultReceiver(Context mContext, ScanCallback mCallback) {
        this.mContext = mContext;
        this.mCallback = mCallback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String str = null;
        Log.d("ScannerResultReceiver", "intent.getAction()-->" + intent.getAction());
        // Actions are compared against the ScannerUtils constants, the same ones the registering
        // filter lists.
        if (intent.getAction().equals(ScannerUtils.ACTION_DATA_CODE_IDATA)) {
            // iData
            str = intent.getStringExtra(ScannerUtils.DATA_KEY_IDATA);
        } else if (intent.getAction().equals(ScannerUtils.ACTION_DATA_CODE_SUNMI)) {
            // SUNMI
            str = intent.getStringExtra(ScannerUtils.DATA_KEY_SUNMI);
        } else if (intent.getAction().equals(ScannerUtils.ACTION_DATA_CODE_JJX)) {
            str = intent.getStringExtra(ScannerUtils.DATA_KEY_JJX);
        } else if (intent.getAction().equals(ScannerUtils.ACTION_DATA_CODE_UROVO)) {
            // UROVO
            str = intent.getStringExtra(ScannerUtils.DATA_KEY_UROVO);
        } else if (intent.getAction().equals(ScannerUtils.ACTION_DATA_CODE_ZKC)) {
            // 去掉结尾的 "{66}" 标记
            str = intent.getStringExtra(ScannerUtils.DATA_KEY_ZKC);
            if (str != null && str.endsWith("{66}")) {
                // Drops the four marker characters, so "6901234{66}" becomes "6901234"; a value
                // that is only the marker becomes empty and falls through to the toast.
                str = str.substring(0, str.length() - 4);
            }
        }

        if (str != null && str.length() > 0) {// 获取条码之后的结果的处理...
            mCallback.onScan(str);
        } else {
            Toast.makeText(mContext.getApplicationContext(), "解码失败！",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
