/*
 * Callback contract through which a decoded barcode string is handed onward.
 */
package lop.wmsapp.scanner;

public interface ScanCallback {
    void onScan(String result);
}
