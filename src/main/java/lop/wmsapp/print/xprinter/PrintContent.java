/*
 * Turns order print data into HTML by filling {{key}} templates, or into lists of printer command
 * byte arrays that are sent in order. renderPrintHtml converts a fulfill order to a JSON map, adds
 * barcode strings and pre-rendered item rows, then fills the page template; the row helpers use
 * the same renderTemplate. Each getData overload starts with initializePrinter and ends with a cut
 * command. One prints a receipt bitmap in pieces, one lays out a fulfill receipt as text that
 * varies by PrintType, and one prints a process order ticket.
 */
package lop.wmsapp.print.xprinter;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lop.wms.web.vo.FulfillOrderPrintData;
import lop.wms.web.vo.ProcessOrderPrintData;
import lop.wmsapp.print.BarcodeUtils;
import lop.wmsapp.print.PrintUtils;
import lop.wmsapp.print.PrintUtils.PrintType;

import net.posprinter.utils.BitmapProcess;
import net.posprinter.utils.BitmapToByteData;
import net.posprinter.utils.DataForSendToPrinterPos80;
import net.posprinter.utils.StringUtils;

public class PrintContent {
    /**
     * Scale applied to every size in renderPrintHtml: with 2, the order barcode is 512x64, the QR
     * code 256x256 and the font size 20.
     */
    static int dip2px = 2;

    /**
     * Expects templates[0] for the page, templates[1] for one item row and templates[2] for one
     * child row of a combined item. Item rows are rendered before the page, so the "items" entry
     * already holds finished markup when templates[0] is filled.
     */
    public static String renderPrintHtml(String[] templates, FulfillOrderPrintData fulfillOrderPrintData) {
        JSONObject data = (JSONObject) JSON.toJSON(fulfillOrderPrintData);

        //CODE_128
        String orderIdBarcode = BarcodeUtils.getBase64Barcode(fulfillOrderPrintData.orderId, BarcodeFormat.CODE_128, 256 * dip2px, 32 * dip2px);
        // The qrcode key is added only when there is content; otherwise a {{qrcode}} placeholder
        // finds no value, and renderTemplate writes nothing for it.
        if (!TextUtils.isEmpty(fulfillOrderPrintData.qrcodeContent)) {
            String qrcode = BarcodeUtils.getBase64Barcode(fulfillOrderPrintData.qrcodeContent, BarcodeFormat.QR_CODE, 128 * dip2px, 128 * dip2px);
            data.put("qrcode", qrcode);
        }
        data.put("orderIdBarcode", orderIdBarcode);
        // "items" is one of RENDERED_KEYS, so this concatenated row markup goes into the page
        // without HTML encoding.
        data.put("items", renderItems(templates, fulfillOrderPrintData.items));
        data.put("fontSize", 10 * dip2px);
        return renderTemplate(templates[0], data);
    }

    /**
     * Renders each item with templates[1] and joins the results in list order; a null list gives
     * an empty string.
     */
    private static String renderItems(String[] templates, List<FulfillOrderPrintData.Item> items) {
        StringBuilder sb = new StringBuilder();
        if (items != null) {
            for (FulfillOrderPrintData.Item item : items) {
                JSONObject data = (JSONObject) JSON.toJSON(item);
                // Only items with at least one child get a rendered children string, which
                // templates[1] can place through {{children}}.
                if (item.children != null && item.children.size() > 0) {
                    data.put("children", renderSubItems(templates, item, item.children));
                }
                sb.append(renderTemplate(templates[1], data));
            }
        }
        return sb.toString();
    }

    /**
     * Each child row also gets the parent's quantity as combineAmount and the quantity per set as
     * perAmount, and is filled with templates[2].
     */
    private static String renderSubItems(String[] templates, FulfillOrderPrintData.Item parent, List<FulfillOrderPrintData.Item> children) {
        StringBuilder sb = new StringBuilder();
        for (FulfillOrderPrintData.Item child : children) {
            JSONObject data = (JSONObject) JSON.toJSON(child);
            data.put("combineAmount", parent.amount);
            // This is integer division, so parent.amount must be nonzero: children 6 with parent 2
            // gives 3, and children 7 with parent 2 also gives 3.
            data.put("perAmount", child.amount / parent.amount);
            sb.append(renderTemplate(templates[2], data));
        }
        return sb.toString();
    }

    /**
     * Keys whose values are rows that renderItems and renderSubItems rendered, markup already.
     */
    private static final List<String> RENDERED_KEYS = Arrays.asList("items", "children");

    // Replaces every {{key}} placeholder with the matching value from data, as text unless the
    // value is rendered rows
    private static String renderTemplate(String template, JSONObject data) {
        StringBuilder sb = new StringBuilder();
        for (int p = 0; p < template.length(); p++) {
            char c = template.charAt(p);
            // A placeholder starts at two consecutive opening braces, and the characters up to the
            // next two closing braces form the key, so "Hi {{name}}!" with name "Al" gives "Hi
            // Al!".
            if (c == '{' && template.charAt(p + 1) == '{') {
                StringBuilder s = new StringBuilder();
                for (int q = p + 2; q < template.length(); q++) {
                    if (template.charAt(q) == '}' && template.charAt(q + 1) == '}') {
                        // Moving p to the second closing brace lets the outer loop's p++ resume
                        // just after the placeholder.
                        p = q + 1;
                        String key = s.toString();
                        // An empty key "{{}}" and a key with no value in data both produce no
                        // output, and the placeholder text itself is dropped too.
                        if (!TextUtils.isEmpty(key)) {
                            String v = data.getString(key);
                            if (v != null) {
                                // Plain values are HTML-encoded, so "A&B" becomes "A&amp;B";
                                // rendered rows are inserted as they are so their markup survives.
                                sb.append(RENDERED_KEYS.contains(key) ? v : TextUtils.htmlEncode(v));
                            }
                        }
                        break;
                    }
                    s.append(template.charAt(q));
                }
            } else {
                sb.append(template.charAt(p));
            }
        }
        return sb.toString();
    }

    /**
     * Prints a receipt that is already drawn as an image. The image is scaled to width 560 and
     * split by cutBitmap into pieces. Each piece is sent as its own grey, centred raster command.
     */
    public static List<byte[]> getData(PrintUtils.PrintType type, FulfillOrderPrintData printData, Bitmap bmp) {

        Bitmap mBitmap = BitmapProcess.compressBmpByYourWidth(bmp, 560);

        List<byte[]> list = new ArrayList<>();

        list.add(net.posprinter.utils.DataForSendToPrinterPos80.initializePrinter());

        List<Bitmap> cutBmps = BitmapProcess.cutBitmap(150, mBitmap);
        for (int i = 0; i < cutBmps.size(); i++) {

            list.add(DataForSendToPrinterPos80.printRasterBmp(
                    0, cutBmps.get(i), BitmapToByteData.BmpType.Grey, BitmapToByteData.AlignType.Center, 560));
        }
        // After the last piece, a line feed and the same cut command the text receipts use end the
        // job.
        list.add(net.posprinter.utils.DataForSendToPrinterPos80.printAndFeedLine());

        list.add(DataForSendToPrinterPos80.selectCutPagerModerAndCutPager(0x42, 60));

        return list;
    }



    /**
     * Lays out a fulfill receipt as text and printer commands. PrintType.Customer adds the shop
     * phone, the buyer's current name and phone, priced item lines and the invoice section; other
     * types use the original name and phone and unpriced item lines. In the header, Shop shows the
     * grid name and a print count, while any other type shows the shop name and grid name.
     */
    public static List<byte[]> getData(PrintUtils.PrintType type, FulfillOrderPrintData printData) {

        List<byte[]> list = new ArrayList<>();
        list.add(net.posprinter.utils.DataForSendToPrinterPos80.initializePrinter());

        list.add(net.posprinter.utils.DataForSendToPrinterPos80.setCharRightSpace(0));
        list.add(net.posprinter.utils.DataForSendToPrinterPos80.selectAlignment(1));
        list.add(net.posprinter.utils.DataForSendToPrinterPos80.selectCharacterSize(0x11));
        // The header is the app name, with "#" and the day sequence appended when there is one, so
        // daySeq "12" gives name#12.
        if (TextUtils.isEmpty(printData.daySeq)) {
            list.add(StringUtils.strTobytes(printData.appName));
        } else {
            list.add(StringUtils.strTobytes(printData.appName + "#" + printData.daySeq));
        }

        list.add(net.posprinter.utils.DataForSendToPrinterPos80.printAndFeedLine());
        list.add(net.posprinter.utils.DataForSendToPrinterPos80.printAndFeedLine());

        // Each block below starts with initializePrinter and then selects alignment and size
        // again, so its layout doesn't depend on settings left by the block before it.
        if (PrintType.Shop.equals(type)) {
            list.add(net.posprinter.utils.DataForSendToPrinterPos80.initializePrinter());
            list.add(net.posprinter.utils.DataForSendToPrinterPos80.selectAlignment(1));
            list.add(net.posprinter.utils.DataForSendToPrinterPos80.selectCharacterSize(0x11));
            list.add(StringUtils.strTobytes(printData.pickMergeGridName));
            list.add(net.posprinter.utils.DataForSendToPrinterPos80.printAndFeedLine());
            list.add(net.posprinter.utils.DataForSendToPrinterPos80.initializePrinter());
            list.add(DataForSendToPrinterPos80.selectAlignment(1));
            // Shop copies also state how many times this order has been printed, taken from
            // printTimes.
            list.add(StringUtils.strTobytes(PrintType.Shop.name + " 第" + printData.printTimes + "次打印"));
            list.add(DataForSendToPrinterPos80.printAndFeedLine());
        } else {
            list.add(net.posprinter.utils.DataForSendToPrinterPos80.initializePrinter());
            list.add(net.posprinter.utils.DataForSendToPrinterPos80.selectAlignment(1));
            list.add(DataForSendToPrinterPos80.selectCharacterSize(0x11));
            list.add(StringUtils.strTobytes(printData.shopName));
            list.add(DataForSendToPrinterPos80.printAndFeedLine());

            list.add(net.posprinter.utils.DataForSendToPrinterPos80.printAndFeedLine());
            list.add(StringUtils.strTobytes(printData.pickMergeGridName));
            list.add(net.posprinter.utils.DataForSendToPrinterPos80.printAndFeedLine());
        }

        list.add(net.posprinter.utils.DataForSendToPrinterPos80.printAndFeedLine());

        list.add(net.posprinter.utils.DataForSendToPrinterPos80.initializePrinter());
        list.add(net.posprinter.utils.DataForSendToPrinterPos80.selectAlignment(1));

        // The same order barcode is printed in one of two ways. For one specific app name,
        // separate width, height and text-position commands come before a shorter printBarcode
        // call; otherwise a single printBarcode call carries all parameters. In both, the length
        // argument counts the two "{B" prefix characters plus the order id.
        if (!"淘鲜达".equals(printData.appName)) {

            list.add(net.posprinter.utils.DataForSendToPrinterPos80.printBarcode(1, 0, 2, 80, 73, printData.orderId.length() + 2, "{B" + printData.orderId));
            list.add(net.posprinter.utils.DataForSendToPrinterPos80.initializePrinter());
            list.add(net.posprinter.utils.DataForSendToPrinterPos80.selectAlignment(1));
            // The order id is printed again in three parts, with only the middle part enlarged:
            // "1234567890123" prints 1234, 567890 and 123. substring(4, 10) needs an id at least
            // 10 characters long.
            list.add(StringUtils.strTobytes(printData.orderId.substring(0, 4)));
            list.add(StringUtils.strTobytes(" "));
            list.add(net.posprinter.utils.DataForSendToPrinterPos80.selectCharacterSize(0x11));
            list.add(StringUtils.strTobytes(printData.orderId.substring(4, 10)));
            list.add(net.posprinter.utils.DataForSendToPrinterPos80.selectCharacterSize(0));
            list.add(StringUtils.strTobytes(" "));
            list.add(StringUtils.strTobytes(printData.orderId.substring(10)));
            list.add(DataForSendToPrinterPos80.printAndFeedLine());
            list.add(DataForSendToPrinterPos80.printAndFeedLine());
        } else {
            list.add(DataForSendToPrinterPos80.selectPrintModel(0x38));
            list.add(DataForSendToPrinterPos80.selectHRICharacterPrintPosition(2));
            list.add(DataForSendToPrinterPos80.setBarcodeWidth(2));
            list.add(DataForSendToPrinterPos80.setBarcodeHeight(80));
            list.add(DataForSendToPrinterPos80.printBarcode(73, printData.orderId.length() + 2, "{B" + printData.orderId));
        }

        list.add(DataForSendToPrinterPos80.printAndFeedLine());

        // The store number line and its extra feed appear only when shopNo is non-empty.
        if (!TextUtils.isEmpty(printData.shopNo)) {
            list.add(DataForSendToPrinterPos80.selectPrintModel(0x08));
            list.add(DataForSendToPrinterPos80.selectAlignment(0));
            list.add(StringUtils.strTobytes("门 店 序 号 # " + printData.shopNo));
            list.add(DataForSendToPrinterPos80.printAndFeedLine());

            list.add(DataForSendToPrinterPos80.printAndFeedLine());
        }
        list.add(DataForSendToPrinterPos80.selectPrintModel(0x08));
        list.add(DataForSendToPrinterPos80.selectAlignment(0));
        // The expected delivery time goes through PrintUtils.getDateFormat, as the order time does
        // further down.
        list.add(StringUtils.strTobytes("预计送达时间： " + PrintUtils.getDateFormat(printData.predictDate)));
        list.add(DataForSendToPrinterPos80.printAndFeedLine());

        list.add(DataForSendToPrinterPos80.printAndFeedLine());

        if (PrintType.Customer.equals(type)) {
            list.add(StringUtils.strTobytes("商家服务电话： " + PrintUtils.changePhone(printData.shopPhone)));
            list.add(DataForSendToPrinterPos80.printAndFeedLine());

            list.add(DataForSendToPrinterPos80.printAndFeedLine());
        }


        list.add(DataForSendToPrinterPos80.selectAlignment(1));
        list.add(StringUtils.strTobytes("━━━━━━━━━━━━━━━━━━━━━━━━"));
        list.add(DataForSendToPrinterPos80.printAndFeedLine());

        list.add(DataForSendToPrinterPos80.printAndFeedLine());


        list.add(DataForSendToPrinterPos80.selectAlignment(0));
        list.add(net.posprinter.utils.DataForSendToPrinterPos80.selectCharacterSize(0x11));
        // Customer copies use the current name and phone, other copies the original ones; both
        // phones pass through PrintUtils.changePhone.
        if (PrintType.Customer.equals(type)) {
            list.add(StringUtils.strTobytes(printData.username + "  " + PrintUtils.changePhone(printData.phone)));
        } else {
            list.add(StringUtils.strTobytes(printData.originalUsername + "  " + PrintUtils.changePhone(printData.originalPhone)));
        }
        list.add(DataForSendToPrinterPos80.printAndFeedLine());
        list.add(DataForSendToPrinterPos80.printAndFeedLine());

        list.add(DataForSendToPrinterPos80.selectAlignment(0));
        list.add(net.posprinter.utils.DataForSendToPrinterPos80.selectCharacterSize(0x11));
        list.add(StringUtils.strTobytes(printData.address));
        list.add(DataForSendToPrinterPos80.printAndFeedLine());
        list.add(DataForSendToPrinterPos80.printAndFeedLine());

        if (!TextUtils.isEmpty(printData.comment)) {
            list.add(DataForSendToPrinterPos80.selectAlignment(0));
            list.add(net.posprinter.utils.DataForSendToPrinterPos80.selectCharacterSize(0x11));
            list.add(StringUtils.strTobytes("备注："));
            // Each line of the comment prints separately after the label, followed by two feeds; a
            // comment without line breaks prints as one line.
            String[] comments = printData.comment.split("\n");
            for (String comment : comments) {
                list.add(StringUtils.strTobytes(comment));
                list.add(DataForSendToPrinterPos80.printAndFeedLine());
                list.add(DataForSendToPrinterPos80.printAndFeedLine());
            }
        }
        list.add(DataForSendToPrinterPos80.initializePrinter());

        list.add(StringUtils.strTobytes("━━━━━━━━━━━━━━━━━━━━━━━━"));
        list.add(DataForSendToPrinterPos80.printAndFeedLine());

        // Both branches reset printData.itemAmount and add each item's amount, so the total
        // printed below counts these items. With no items, it is not reset and keeps whatever
        // value printData already held.
        if (PrintType.Customer.equals(type)) {
            list.add(DataForSendToPrinterPos80.selectOrCancelBoldModel(0));
            if (printData.items != null && !printData.items.isEmpty()) {
                printData.itemAmount = 0;
                int no = 1;
                for (FulfillOrderPrintData.Item item : printData.items) {
                    list.add(StringUtils.strTobytes("#" + no + "  条码：" + item.barCode + " 单价: " + PrintUtils.getStringFromFloat(item.price) + "  共" + item.amount + "件"));
                    // A shortage is printed only when a picked amount is known and lower than the
                    // ordered amount: amount 5 with 3 picked prints a shortage of 2.
                    if (null != item.pickedAmount && item.pickedAmount < item.amount) {
                        list.add(StringUtils.strTobytes("（缺" + (item.amount - item.pickedAmount) + "件）"));
                    }
                    list.add(DataForSendToPrinterPos80.printAndFeedLine());

                    String mark = "";
                    // Items with children are marked as combined, and their children are listed
                    // after the item through addItemChildren.
                    if (item.children != null && item.children.size() > 0) {
                        mark = "【组合】";
                    }
                    list.add(StringUtils.strTobytes(item.skuCode + " " + mark + item.itemName + "  " + PrintUtils.formatPropertyUnit(item)));

                    list.add(DataForSendToPrinterPos80.printAndFeedLine());

                    addItemChildren(list, item);

                    list.add(DataForSendToPrinterPos80.printAndFeedLine());
                    printData.itemAmount += item.amount;
                    no++;
                }
            }
        } else {
            if (printData.items != null && !printData.items.isEmpty()) {
                printData.itemAmount = 0;
                int no = 1;
                for (FulfillOrderPrintData.Item item : printData.items) {

                    String mark = "";
                    if (item.children != null && item.children.size() > 0) {
                        mark = "【组合】";
                    }
                    // Non-customer lines put the name, the property and unit in brackets, and the
                    // count on one line, with the barcode on the next.
                    list.add(StringUtils.strTobytes("#" + no + " " + mark + item.itemName + "   " + "（" + PrintUtils.formatPropertyUnit(item) + "）" + "  共" + item.amount + "件"));

                    if (null != item.pickedAmount && item.pickedAmount < item.amount) {
                        list.add(StringUtils.strTobytes("（缺" + (item.amount - item.pickedAmount) + "件）"));
                    }
                    list.add(DataForSendToPrinterPos80.printAndFeedLine());

                    list.add(StringUtils.strTobytes("条码：" + item.barCode));
                    list.add(DataForSendToPrinterPos80.printAndFeedLine());

                    addItemChildren(list, item);

                    list.add(DataForSendToPrinterPos80.printAndFeedLine());
                    printData.itemAmount += item.amount;

                    no++;
                }
            }
        }

        list.add(net.posprinter.utils.DataForSendToPrinterPos80.initializePrinter());
        list.add(net.posprinter.utils.DataForSendToPrinterPos80.selectAlignment(0));
        // setAbsolutePrintPosition is sent before every summary line, so each of those lines
        // starts at the same position.
        list.add(net.posprinter.utils.DataForSendToPrinterPos80.setAbsolutePrintPosition(60, 0));
        // itemAmount here is the sum built in the item loop above.
        list.add(StringUtils.strTobytes("商品总计 : " + PrintUtils.getStringFromFloat(printData.totalMoney) + "  共" + printData.itemAmount + "件"));
        list.add(DataForSendToPrinterPos80.printAndFeedLine());

        list.add(net.posprinter.utils.DataForSendToPrinterPos80.setAbsolutePrintPosition(60, 0));
        list.add(StringUtils.strTobytes("优惠金额 : " + PrintUtils.getStringFromFloat(printData.discountMoney)));
        list.add(DataForSendToPrinterPos80.printAndFeedLine());

        list.add(net.posprinter.utils.DataForSendToPrinterPos80.setAbsolutePrintPosition(60, 0));
        list.add(StringUtils.strTobytes("包 装 费 : " + PrintUtils.getStringFromFloat(printData.packMoney)));
        list.add(DataForSendToPrinterPos80.printAndFeedLine());

        list.add(net.posprinter.utils.DataForSendToPrinterPos80.setAbsolutePrintPosition(60, 0));
        list.add(StringUtils.strTobytes("配 送 费 : " + PrintUtils.getStringFromFloat(printData.shipMoney)));
        list.add(DataForSendToPrinterPos80.printAndFeedLine());


        list.add(net.posprinter.utils.DataForSendToPrinterPos80.setAbsolutePrintPosition(60, 0));
        list.add(StringUtils.strTobytes("买家实付 : " + PrintUtils.getStringFromFloat(printData.actualMoney)));
        list.add(DataForSendToPrinterPos80.printAndFeedLine());

        list.add(net.posprinter.utils.DataForSendToPrinterPos80.setAbsolutePrintPosition(60, 0));
        list.add(StringUtils.strTobytes("下单时间 : " + PrintUtils.getDateFormat(printData.orderDate)));
        list.add(DataForSendToPrinterPos80.printAndFeedLine());

        // Only customer copies get the copy label and the optional invoice helper steps and
        // invoice code.
        if (PrintType.Customer.equals(type)) {
            list.add(DataForSendToPrinterPos80.selectAlignment(1));
            list.add(DataForSendToPrinterPos80.printAndFeedLine());
            list.add(StringUtils.strTobytes(PrintType.Customer.name));
            list.add(DataForSendToPrinterPos80.printAndFeedLine());

            list.add(DataForSendToPrinterPos80.printAndFeedLine());
            if (!TextUtils.isEmpty(printData.invoiceHelper)) {
                list.add(DataForSendToPrinterPos80.initializePrinter());
                list.add(DataForSendToPrinterPos80.selectAlignment(1));
                list.add(DataForSendToPrinterPos80.selectCharacterSize(0x11));
                list.add(StringUtils.strTobytes("自助开票步骤"));
                list.add(DataForSendToPrinterPos80.printAndFeedLine());

                list.add(DataForSendToPrinterPos80.initializePrinter());
                list.add(DataForSendToPrinterPos80.selectAlignment(0));
                // Each line of the helper text prints on its own line, left-aligned under the
                // centred title.
                String[] invoiceHelpers = printData.invoiceHelper.split("\n");
                for (String helper : invoiceHelpers) {
                    list.add(StringUtils.strTobytes(helper));
                    list.add(DataForSendToPrinterPos80.printAndFeedLine());
                }
                list.add(DataForSendToPrinterPos80.printAndFeedLine());
            }
            if (!TextUtils.isEmpty(printData.invoiceCode)) {
                list.add(DataForSendToPrinterPos80.initializePrinter());
                list.add(DataForSendToPrinterPos80.selectAlignment(1));
                list.add(StringUtils.strTobytes("发票提取码"));
                list.add(DataForSendToPrinterPos80.printAndFeedLine());

                // The QR image is printed only when getBitmapBarcode returns a bitmap; the code
                // text below it prints either way.
                Bitmap qrcodeBmp = BarcodeUtils.getBitmapBarcode(printData.invoiceCode, BarcodeFormat.QR_CODE, 256, 256);
                if (qrcodeBmp != null) {
                    list.add(DataForSendToPrinterPos80.initializePrinter());
                    list.add(DataForSendToPrinterPos80.selectAlignment(1));
                    list.add(DataForSendToPrinterPos80.printRasterBmp(
                            0, qrcodeBmp, BitmapToByteData.BmpType.Grey, BitmapToByteData.AlignType.Center, 256));
                }
                list.add(DataForSendToPrinterPos80.initializePrinter());
                list.add(DataForSendToPrinterPos80.selectAlignment(1));
                list.add(StringUtils.strTobytes(printData.invoiceCode));
            }

            list.add(DataForSendToPrinterPos80.printAndFeedLine());
        }

        // Every fulfill receipt ends with the same cut command as the bitmap version.
        list.add(net.posprinter.utils.DataForSendToPrinterPos80.selectCutPagerModerAndCutPager(0x42, 60));
        return list;
    }

    /**
     * Prints each child of a combined item as a numbered block: barcode, then quantity per set
     * times the number of sets, then SKU, name and property and unit. With 2 sets and a child
     * amount of 6, the line reads 3x2=6. Because of integer division, a child amount of 7 reads
     * 3x2=7, and a parent amount of zero throws ArithmeticException.
     */
    private static void addItemChildren(List<byte[]> list, FulfillOrderPrintData.Item item) {
        if (item.children != null && item.children.size() > 0) {
            int p = 1;
            for (FulfillOrderPrintData.Item child : item.children) {
                int amount = item.amount;
                int one = child.amount / item.amount;
                list.add(StringUtils.strTobytes("    " + p + ") 条码：" + child.barCode));
                list.add(DataForSendToPrinterPos80.printAndFeedLine());
                list.add(StringUtils.strTobytes("    " + "套餐数量：" + one + " 总数量：" + one + "x" + amount + "=" + child.amount));
                list.add(DataForSendToPrinterPos80.printAndFeedLine());

                list.add(StringUtils.strTobytes(child.skuCode + " " + child.itemName + "  " + PrintUtils.formatPropertyUnit(child)));

                list.add(DataForSendToPrinterPos80.printAndFeedLine());
                p++;
            }
        }
    }

    /**
     * Builds a process order ticket. It prints the platform name with an optional day sequence,
     * the work area, a barcode of exOrderId, and any comment lines. One block follows per item,
     * then the assign, deadline and print times, then a cut. Unlike the fulfill receipt, it
     * doesn't write anything back into its input.
     */
    public static List<byte[]> getData(ProcessOrderPrintData printData) {
        List<byte[]> list = new ArrayList<>();
        list.add(net.posprinter.utils.DataForSendToPrinterPos80.initializePrinter());

        list.add(net.posprinter.utils.DataForSendToPrinterPos80.selectAlignment(1));
        list.add(net.posprinter.utils.DataForSendToPrinterPos80.selectCharacterSize(0x11));
        if (TextUtils.isEmpty(printData.daySeq)) {
            list.add(StringUtils.strTobytes(printData.platformName));
        } else {
            list.add(StringUtils.strTobytes(printData.platformName + "#" + printData.daySeq));
        }

        list.add(net.posprinter.utils.DataForSendToPrinterPos80.printAndFeedLine());


        list.add(net.posprinter.utils.DataForSendToPrinterPos80.initializePrinter());
        list.add(net.posprinter.utils.DataForSendToPrinterPos80.selectAlignment(1));
        list.add(net.posprinter.utils.DataForSendToPrinterPos80.selectCharacterSize(0x11));
        list.add(StringUtils.strTobytes(printData.workAreaName));
        list.add(net.posprinter.utils.DataForSendToPrinterPos80.printAndFeedLine());

        list.add(net.posprinter.utils.DataForSendToPrinterPos80.initializePrinter());
        list.add(net.posprinter.utils.DataForSendToPrinterPos80.selectAlignment(1));
        list.add(DataForSendToPrinterPos80.selectPrintModel(0x38));
        list.add(DataForSendToPrinterPos80.selectHRICharacterPrintPosition(2));
        list.add(DataForSendToPrinterPos80.setBarcodeWidth(2));
        list.add(DataForSendToPrinterPos80.setBarcodeHeight(80));

        // As on the fulfill receipt, the length argument counts the two "{B" prefix characters
        // plus exOrderId.
        list.add(DataForSendToPrinterPos80.printBarcode(73, printData.exOrderId.length() + 2, "{B" + printData.exOrderId));

        list.add(DataForSendToPrinterPos80.printAndFeedLine());

        if (!TextUtils.isEmpty(printData.comment)) {
            list.add(DataForSendToPrinterPos80.selectAlignment(0));
            list.add(net.posprinter.utils.DataForSendToPrinterPos80.selectCharacterSize(9));
            list.add(StringUtils.strTobytes("备注："));
            // Comment lines get one feed each, plus one extra feed after the last.
            String[] comments = printData.comment.split("\n");
            for (String comment : comments) {
                list.add(StringUtils.strTobytes(comment));
                list.add(DataForSendToPrinterPos80.printAndFeedLine());
            }
            list.add(DataForSendToPrinterPos80.printAndFeedLine());
        }
        if (printData.items != null && !printData.items.isEmpty()) {
            int no = 1;
            for (ProcessOrderPrintData.Item item : printData.items) {
                // Each item starts with initializePrinter, so its name prints without the size
                // selected for the previous item's process line.
                list.add(net.posprinter.utils.DataForSendToPrinterPos80.initializePrinter());
                list.add(StringUtils.strTobytes("#" + no + " " + item.itemName));
                list.add(net.posprinter.utils.DataForSendToPrinterPos80.selectCharacterSize(9));
                list.add(StringUtils.strTobytes("  " + item.processType + " " + item.amount + "件"));
                list.add(DataForSendToPrinterPos80.printAndFeedLine());

                list.add(DataForSendToPrinterPos80.initializePrinter());
                // Property, unit and barcode share one printed line, followed by a blank line
                // between items.
                list.add(StringUtils.strTobytes(PrintUtils.formatPropertyUnit(item)));
                list.add(StringUtils.strTobytes("条码：" + item.barCode));
                list.add(DataForSendToPrinterPos80.printAndFeedLine());

                list.add(DataForSendToPrinterPos80.printAndFeedLine());
                no++;
            }
        }

        list.add(net.posprinter.utils.DataForSendToPrinterPos80.initializePrinter());
        list.add(net.posprinter.utils.DataForSendToPrinterPos80.selectAlignment(0));
        // These times are printed as stored, without the date formatting used on the fulfill
        // receipt.
        list.add(StringUtils.strTobytes("下发时间： " + printData.assignTime));
        list.add(DataForSendToPrinterPos80.printAndFeedLine());
        list.add(StringUtils.strTobytes("截止时间： " + printData.deadlineTime));
        list.add(DataForSendToPrinterPos80.printAndFeedLine());
        list.add(StringUtils.strTobytes("打印时间： " + printData.now));
        list.add(DataForSendToPrinterPos80.printAndFeedLine());

        list.add(DataForSendToPrinterPos80.printAndFeedLine());

        // A final feed moves the ticket past the last line before the cut command.
        list.add(DataForSendToPrinterPos80.printAndFeedLine());
        list.add(net.posprinter.utils.DataForSendToPrinterPos80.selectCutPagerModerAndCutPager(0x42, 60));
        return list;
    }
}
