/*
 * Text-formatting helpers for printed receipts: property and unit labels for both order item
 * types, phone-number grouping, date and money formatting, and the two receipt copies.
 */
package lop.wmsapp.print;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import lop.wms.web.vo.FulfillOrderPrintData;
import lop.wms.web.vo.ProcessOrderPrintData;

public class PrintUtils {
    public static String formatPropertyUnit(ProcessOrderPrintData.Item item) {
        // Property "red" with unit "box" gives "  red/box  ". Only one of them gives that one plus
        // two trailing spaces. Neither, or a null item, gives an empty string.
        if (item == null || (TextUtils.isEmpty(item.property) && TextUtils.isEmpty(item.unit))) {
            return "";
        } else if (TextUtils.isEmpty(item.property)) {
            return item.unit + "  ";
        } else if (TextUtils.isEmpty(item.unit)) {
            return item.property + "  ";
        } else {
            return "  " + item.property + "/" + item.unit + "  ";
        }
    }

    public static String formatPropertyUnit(FulfillOrderPrintData.Item item) {
        if (item == null || (TextUtils.isEmpty(item.property) && TextUtils.isEmpty(item.unit))) {
            return "";
        } else if (TextUtils.isEmpty(item.property)) {
            return item.unit + "  ";
        } else if (TextUtils.isEmpty(item.unit)) {
            return item.property + "  ";
        } else {
            return "  " + item.property + "/" + item.unit + "  ";
        }
    }

    public static String changePhone(String phone) {
        // Only 11-character strings are split 3-4-4, e.g. "12345678901" becomes "123-4567-8901";
        // null or other lengths come back unchanged.
        if (phone != null && phone.length() == 11) {
            phone = phone.substring(0, 3) + "-" + phone.substring(3, 7) + "-" + phone.substring(7, 11);
        }
        return phone;
    }

    public static String getDateFormat(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(date);
    }

    public static String getStringFromFloat(Float f) {
        // The pattern gives two decimals, e.g. 3.456 becomes "3.46" and 2 becomes "2.00".
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(f);
    }

    public enum PrintType {
        Customer("温馨提示：请核实对好商品，谢谢惠顾，欢迎下次光临", 0), Shop("商家留存", 1);

        /**
         * This field holds the footer text and differs from Enum.name(), which still returns
         * "Customer" or "Shop".
         */
        public String name;
        public Integer val;

        PrintType(String name, Integer val) {
            this.name = name;
            this.val = val;
        }
    }

}
