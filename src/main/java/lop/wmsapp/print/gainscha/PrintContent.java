/*
 * Static builders that turn print data into byte command vectors for thermal printers, plus
 * helpers that render an Android layout into a bitmap. getSkuLabel reads a JSON template and emits
 * one LabelCommand label. The template's globalMap gives page size, gap and a beep flag, and its
 * uiEntryMap lists the barcode and text elements. getReceipt turns a FulfillOrderPrintData into an
 * EscCommand receipt whose sections vary with the print type, while the other builders emit fixed
 * sample content in label, receipt and CPCL form. Each builder creates one command object, appends
 * page setup first, then drawing commands, then the print or cut command, and returns
 * getCommand(); no state is kept between calls.
 */
package lop.wmsapp.print.gainscha;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gprinter.command.CpclCommand;
import com.gprinter.command.CpclCommand.ALIGNMENT;
import com.gprinter.command.CpclCommand.TEXT_FONT;
import com.gprinter.command.EscCommand;
import com.gprinter.command.EscCommand.ENABLE;
import com.gprinter.command.EscCommand.FONT;
import com.gprinter.command.EscCommand.HRI_POSITION;
import com.gprinter.command.EscCommand.JUSTIFICATION;
import com.gprinter.command.LabelCommand;
import com.gprinter.command.LabelCommand.BARCODETYPE;

import java.util.Vector;

import lop.wms.web.vo.FulfillOrderPrintData;
import lop.wmsapp.R;
import lop.wmsapp.print.PrintUtils;

public class PrintContent {

    /**
     * Validates the template up front, then appends commands in printer order: page setup, buffer
     * clear, one command per printable element, an optional beep, and finally the print command. A
     * missing globalMap throws RuntimeException before any command is built, as does a pageWidth,
     * pageHeight or pageGap whose defaultValue is absent or negative. Zero is accepted, so a
     * gapless roll uses pageGap 0.
     */
    public static Vector<Byte> getSkuLabel(Context context, JSONObject printTemplate) {
        JSONObject globalStateMap = printTemplate.getJSONObject("globalMap");
        if (globalStateMap == null) {
            throw new RuntimeException("打印模板错误：globalMap不能为空");
        }
        JSONObject pageWidth = globalStateMap.getJSONObject("pageWidth");
        if (pageWidth == null || pageWidth.getInteger("defaultValue") == null || pageWidth.getInteger("defaultValue") < 0) {
            throw new RuntimeException("");
        }
        JSONObject pageHeight = globalStateMap.getJSONObject("pageHeight");
        if (pageHeight == null || pageHeight.getInteger("defaultValue") == null || pageHeight.getInteger("defaultValue") < 0) {
            throw new RuntimeException("");
        }
        JSONObject pageGap = globalStateMap.getJSONObject("pageGap");
        if (pageGap == null || pageGap.getInteger("defaultValue") == null || pageGap.getInteger("defaultValue") < 0) {
            throw new RuntimeException("");
        }
        LabelCommand tsc = new LabelCommand();
        // Width and height are passed exactly as given in the template's defaultValue, for example
        // 60 and 40, with no unit conversion here.
        tsc.addSize(pageWidth.getInteger("defaultValue"), pageHeight.getInteger("defaultValue")); // 设置标签尺寸，按照实际尺寸设置
        tsc.addGap(pageGap.getInteger("defaultValue")); // 设置标签间隙，按照实际尺寸设置，如果为无间隙纸则设置为0
        tsc.addDirection(LabelCommand.DIRECTION.FORWARD, LabelCommand.MIRROR.NORMAL);// 设置打印方向
        tsc.addQueryPrinterStatus(LabelCommand.RESPONSE_MODE.ON);// 开启带Response的打印，用于连续打印
        tsc.addReference(0, 0);// 设置原点坐标
        tsc.addDensity(LabelCommand.DENSITY.DNESITY4); // 设置打印浓度
        tsc.addTear(EscCommand.ENABLE.ON);// 撕纸模式开启
        // The clear comes after the setup commands and before any text or barcode, so the label
        // image is built only from the elements appended below.
        tsc.addCls();// 清除打印缓冲区

        // A missing uiEntryMap yields a label with setup and print commands but no content.
        JSONArray uiEntryMap = printTemplate.getJSONArray("uiEntryMap");
        if (uiEntryMap != null) {
            for (int i = 0; i < uiEntryMap.size(); i++) {
                // Each entry is itself an array and only its second element (index 1) is read,
                // holding the element's "type" and "state"; an entry with fewer than two elements,
                // or one without state, throws here.
                JSONObject el = uiEntryMap.getJSONArray(i).getJSONObject(1);
                JSONObject state = el.getJSONObject("state");
                String value = state.getString("value");
                Integer baseLeft = state.getInteger("baseLeft");
                Integer baseTop = state.getInteger("baseTop");

                // Elements with a null or empty value are skipped before the coordinate checks, so
                // blank placeholders may omit baseLeft and baseTop; every non-empty element must
                // have both.
                if (!TextUtils.isEmpty(value)) {

                    if (baseLeft == null) {
                        throw new RuntimeException("打印模板错误：baseLeft不能为空");
                    }
                    if (baseTop == null) {
                        throw new RuntimeException("打印模板错误：baseTop不能为空");
                    }

                    if ("p-barcode".equals(el.getString("type"))) {
                        Integer baseHeight = state.getInteger("baseHeight");
                        String barcodeTypeName = state.getString("barcodeType");
                        Boolean showText = state.getBoolean("showText");
                        if (baseHeight == null) {
                            throw new RuntimeException("打印模板错误：baseHeight不能为空");
                        }
                        // CODE128 is used when barcodeType is absent; otherwise the name must
                        // match a BARCODETYPE constant exactly, since Enum.valueOf throws
                        // IllegalArgumentException for an unknown name.
                        BARCODETYPE barcodeType = BARCODETYPE.CODE128;
                        if (barcodeTypeName != null) {
                            barcodeType = BARCODETYPE.valueOf(barcodeTypeName);
                            if (barcodeType == null) {
                                throw new RuntimeException("" + barcodeTypeName);
                            }
                        }
                        // A missing showText means the human-readable line is printed with the
                        // barcode.
                        if (showText == null) {
                            showText = true;
                        }

                        tsc.add1DBarcode(baseLeft,
                                baseTop, // 条形码左边距，上边距
                                barcodeType, // 编码格式
                                baseHeight, // 高度
                                showText ? LabelCommand.READABEL.EANBEL : LabelCommand.READABEL.DISABLE, // 人眼识别
                                LabelCommand.ROTATION.ROTATION_0, // 旋转角度
                                value);
                    } else if ("p-text".equals(el.getString("type"))) {
                        // xscal and yscal are 1-based positions into FONTMUL.values(): a scale of
                        // 2 selects values()[1]. An absent scale means MUL_1, while 0, negatives
                        // or values above the constant count throw.
                        Integer xScal = state.getInteger("xscal");
                        Integer yScal = state.getInteger("yscal");
                        LabelCommand.FONTMUL xFontMul = LabelCommand.FONTMUL.MUL_1;
                        LabelCommand.FONTMUL yFontMul = LabelCommand.FONTMUL.MUL_1;
                        if (xScal != null) {
                            if (xScal < 1 || xScal > LabelCommand.FONTMUL.values().length) {
                                throw new RuntimeException("" + xScal);
                            }
                            xFontMul = LabelCommand.FONTMUL.values()[xScal - 1];
                        }
                        if (yScal != null) {
                            if (yScal < 1 || yScal > LabelCommand.FONTMUL.values().length) {
                                throw new RuntimeException("" + yScal);
                            }
                            yFontMul = LabelCommand.FONTMUL.values()[yScal - 1];
                        }

                        // Text elements always use the simplified Chinese font with no rotation;
                        // element types other than p-barcode and p-text fall through both branches
                        // and are ignored without error.
                        tsc.addText(baseLeft, // x坐标
                                baseTop, // y坐标
                                LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                                xFontMul, yFontMul, value);
                    }
                }
            }
        }

        JSONObject addSound = globalStateMap.getJSONObject("addSound");
        // Boolean.TRUE.equals treats a missing or null flag as false, so the beep is added only
        // when defaultValue is explicitly true, and it is placed before the print command.
        if (addSound != null && Boolean.TRUE.equals(addSound.getBoolean("defaultValue"))) {
            tsc.addSound(2, 100); // 打印标签后 蜂鸣器响
        }
        // Printing is the final command, one set and one copy, so every element appended above
        // lands on the same label.
        tsc.addPrint(1, 1); // 打印标签
        return tsc.getCommand();
    }


    /**
     * Builds a receipt from the order data, choosing content by printType. Shop copies show the
     * pick grid name and the shop label with the print count, other types show the shop name.
     * Customer copies add the shop phone, the customer's own name and phone, and the invoice
     * footer, while every other type prints the original recipient. printResult.itemAmount is
     * written as a side effect and recomputed from the items before the totals use it.
     */
    public static Vector<Byte> getReceipt(Context context, PrintUtils.PrintType printType, FulfillOrderPrintData printResult) {
        EscCommand esc = new EscCommand();
        // Initializing first resets any mode left from a previous job, so the justification and
        // print mode calls below start from defaults.
        esc.addInitializePrinter();
        esc.addPrintAndFeedLines((byte) 3);

        esc.addSelectJustification(JUSTIFICATION.CENTER);
        esc.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.ON, ENABLE.ON, ENABLE.OFF);
        // The header is the app name, with "#" and daySeq appended when daySeq is non-empty:
        // appName "A" with daySeq "12" prints "A#12".
        if (TextUtils.isEmpty(printResult.daySeq)) {
            esc.addText(printResult.appName + "\n");
        } else {
            esc.addText(printResult.appName + "#" + printResult.daySeq + "\n");
        }
        esc.addPrintAndLineFeed();
        esc.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF); // 取消倍高倍宽
        esc.addSelectJustification(JUSTIFICATION.LEFT);// 设置打印左对齐

        // printType is compared by calling equals on the constant, so a null printType falls into
        // the else branch and is treated like any non-Shop type.
        if (PrintUtils.PrintType.Shop.equals(printType)) {
            esc.addSelectJustification(JUSTIFICATION.CENTER);
            esc.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF); // 取消倍高倍宽
            esc.addText(printResult.pickMergeGridName);
            esc.addPrintAndLineFeed();
            esc.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF); // 取消倍高倍宽
            esc.addSelectJustification(JUSTIFICATION.CENTER);
            // Shop.name is concatenated directly with printTimes, so a second print shows the name
            // immediately followed by 2.
            esc.addText(PrintUtils.PrintType.Shop.name + (printResult.printTimes) + "");
            esc.addPrintAndFeedLines((byte) 2);
        } else {
            esc.addSelectJustification(JUSTIFICATION.CENTER);
            esc.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.ON, ENABLE.OFF, ENABLE.OFF);
            esc.addText(printResult.shopName);
            esc.addPrintAndFeedLines((byte) 2);
        }

        esc.addSelectPrintingPositionForHRICharacters(HRI_POSITION.BELOW);// 设置条码可识别字符位置在条码下方
        esc.addSetBarcodeHeight((byte) 80); // 设置条码高度为80点
        esc.addSetBarcodeWidth((byte) 2); // 设置条码单元宽度为2
        // orderId is passed through genCodeB and printed as the Code128 barcode; the HRI position,
        // height 80 and width 2 set just above must precede it to apply.
        esc.addCODE128(esc.genCodeB(printResult.orderId)); // 打印Code128码
        esc.addPrintAndLineFeed();
        esc.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF); // 取消倍高倍宽
        esc.addSelectJustification(JUSTIFICATION.LEFT);// 设置打印左对齐
        esc.addText("预计送达时间： " + PrintUtils.getDateFormat(printResult.predictDate));
        esc.addPrintAndLineFeed();

        if (PrintUtils.PrintType.Customer.equals(printType)) {
            esc.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF); // 取消倍高倍宽
            esc.addSelectJustification(JUSTIFICATION.LEFT);// 设置打印左对齐
            esc.addText("商家服务电话： " + PrintUtils.changePhone(printResult.shopPhone));
            esc.addPrintAndLineFeed();
        }


        esc.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF); // 取消倍高倍宽
        esc.addSelectJustification(JUSTIFICATION.CENTER);// 设置打印居中
        // A fixed run of sixteen identical characters, centered, serves as the section divider;
        // the same line closes the address and comment block below.
        esc.addText("\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501");
        esc.addPrintAndLineFeed();

        esc.addSelectJustification(JUSTIFICATION.LEFT);// 设置打印左对齐
        esc.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.ON, ENABLE.OFF, ENABLE.OFF);
        // Customer copies show the current recipient name and phone, and every other type shows
        // originalUsername and originalPhone; both phones go through PrintUtils.changePhone.
        if (PrintUtils.PrintType.Customer.equals(printType)) {
            esc.addText(printResult.username + "  " + PrintUtils.changePhone(printResult.phone));
        } else {
            esc.addText(printResult.originalUsername + "  " + PrintUtils.changePhone(printResult.originalPhone));
        }
        esc.addPrintAndFeedLines((byte) 2);

        esc.addSelectJustification(JUSTIFICATION.LEFT);// 设置打印左对齐
        esc.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.ON, ENABLE.OFF, ENABLE.OFF);
        esc.addText(printResult.address);
        esc.addPrintAndFeedLines((byte) 2);


        // The comment is printed one line per "\n"-separated segment, each followed by a line
        // feed; a null or empty comment skips the whole block.
        if (!TextUtils.isEmpty(printResult.comment)) {


            esc.addSelectJustification(JUSTIFICATION.LEFT);// 设置打印左对齐
            esc.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.ON, ENABLE.OFF, ENABLE.OFF);

            esc.addText("");

            String[] split = printResult.comment.split("\n");
            for (String s : split) {
                esc.addText(s);
                esc.addPrintAndLineFeed();
            }
        }


        esc.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF); // 取消倍高倍宽
        esc.addSelectJustification(JUSTIFICATION.CENTER);// 设置打印居中
        esc.addText("\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501");
        esc.addPrintAndLineFeed();

        esc.addSelectJustification(JUSTIFICATION.LEFT);// 设置打印左对齐
        esc.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF); // 取消倍高倍宽
        // itemAmount is reset and summed only when items is non-null and non-empty; otherwise it
        // keeps whatever value printResult already held when it is printed in the totals.
        if (null != printResult.items && !printResult.items.isEmpty()) {
            printResult.itemAmount = 0;
            // incr numbers items from 1 in list order, so the third item's line begins with "#3".
            int incr = 1;
            for (FulfillOrderPrintData.Item item : printResult.items) {
                esc.addText("#" + incr + "" + item.barCode);
                esc.addPrintAndLineFeed();

                String s = item.children != null && item.children.size() > 0 ? "" : "";
                esc.addText(item.skuCode + " " + s + item.itemName + "  " + PrintUtils.formatPropertyUnit(item));
                esc.addPrintAndLineFeed();
                // Components of a bundled item are printed right after the parent's name line and
                // before the parent's price line.
                addItemChildren(esc, item);


                esc.addText("" + PrintUtils.getStringFromFloat(item.price) + "" + item.amount + "");

                // A shortfall is printed only when pickedAmount is known and below amount: amount
                // 5 with pickedAmount 3 appends 2, while equal or larger picks add nothing.
                if (null != item.pickedAmount && item.pickedAmount < item.amount) {
                    esc.addText("" + (item.amount - item.pickedAmount) + "");
                }

                esc.addPrintAndLineFeed();

                // The running total counts the ordered amount, not the picked amount, so the
                // example above still adds 5.
                printResult.itemAmount = printResult.itemAmount + item.amount;
                incr++;
            }
        }

        esc.addPrintAndLineFeed();
        esc.addSelectJustification(JUSTIFICATION.LEFT);// 设置打印左对齐
        esc.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF); // 取消倍高倍宽
        // Each money value goes through PrintUtils.getStringFromFloat; itemAmount here is the sum
        // built in the loop above.
        esc.addText("" + PrintUtils.getStringFromFloat(printResult.totalMoney) + "" + printResult.itemAmount + "");
        esc.addPrintAndLineFeed();
        esc.addText("" + PrintUtils.getStringFromFloat(printResult.discountMoney));
        esc.addPrintAndLineFeed();
        esc.addText("" + PrintUtils.getStringFromFloat(printResult.packMoney));
        esc.addPrintAndLineFeed();
        esc.addText("" + PrintUtils.getStringFromFloat(printResult.shipMoney));
        esc.addPrintAndLineFeed();
        esc.addText("" + PrintUtils.getStringFromFloat(printResult.actualMoney));
        esc.addPrintAndLineFeed();
        esc.addText("" + PrintUtils.getDateFormat(printResult.orderDate));
        esc.addPrintAndLineFeed();

        if (PrintUtils.PrintType.Customer.equals(printType)) {
            esc.addSelectJustification(JUSTIFICATION.LEFT);// 设置打印左对齐
            esc.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF); // 取消倍高倍宽
            esc.addPrintAndLineFeed();
            esc.addText(PrintUtils.PrintType.Customer.name);
            esc.addPrintAndLineFeed();
            esc.addPrintAndLineFeed();

            // The invoice steps title is printed double-size and centered, then the helper text
            // follows one line per "\n" segment in normal left-aligned mode.
            if (!TextUtils.isEmpty(printResult.invoiceHelper)) {
                esc.addSelectJustification(JUSTIFICATION.CENTER);// 设置打印居中
                esc.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.ON, ENABLE.ON, ENABLE.OFF);
                esc.addPrintAndLineFeed();
                esc.addText("自助开票步骤");
                esc.addPrintAndLineFeed();
                esc.addSelectJustification(JUSTIFICATION.LEFT);// 设置打印左对齐
                esc.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF); // 取消倍高倍宽
                esc.addPrintAndLineFeed();

                String[] invoiceHelper = printResult.invoiceHelper.split("\n");
                for (String helper : invoiceHelper) {
                    esc.addText(helper);
                    esc.addPrintAndLineFeed();
                }
                esc.addPrintAndLineFeed();
            }

            // invoiceCode is printed as a QR code with module size 8 and error-correction setting
            // 0x31; both settings are sent before the store and print commands so they apply to
            // this code.
            if (!TextUtils.isEmpty(printResult.invoiceCode)) {
                esc.addSelectJustification(JUSTIFICATION.CENTER);// 设置打印居中
                esc.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.ON, ENABLE.ON, ENABLE.OFF);
                esc.addText("");
                esc.addPrintAndFeedLines((byte) 2);
                esc.addSelectErrorCorrectionLevelForQRCode((byte) 0x31); // 设置纠错等级
                esc.addSelectSizeOfModuleForQRCode((byte) 8);// 设置qrcode模块大小
                esc.addStoreQRCodeData(printResult.invoiceCode); // 设置qrcode内容
                esc.addPrintQRCode(); // 打印QRCode
                esc.addPrintAndLineFeed();
            }

            esc.addPrintAndLineFeed();
        }

        // Four blank lines are fed before the drawer pulse and the paper cut end the job.
        esc.addPrintAndFeedLines((byte) 4);
        esc.addGeneratePlus(LabelCommand.FOOT.F2, (byte) 255, (byte) 255);
        esc.addCutPaper();
        // The empty user command adds no bytes to the vector.
        esc.addUserCommand(new byte[]{});

        return esc.getCommand();
    }

    /**
     * Prints each component of a bundled item under its parent, numbered from 1 and indented four
     * spaces, and does nothing when children is null or empty. The per-parent quantity n is the
     * integer division of the component total by the parent amount. A component amount of 6 under
     * a parent amount of 2 gives n = 3, and so would 7. The quantity line shows n twice, the
     * parent amount, then "=" and the component amount.
     */
    private static void addItemChildren(EscCommand esc, FulfillOrderPrintData.Item item) {
        if (null != item.children && item.children.size() > 0) {
            int incr2 = 1;
            for (FulfillOrderPrintData.Item itemChild : item.children) {
                int parentAmount = item.amount;
                int n = itemChild.amount / item.amount;
                esc.addText("    " + incr2 + "" + itemChild.barCode);
                esc.addPrintAndLineFeed();

                esc.addText("" + n + "" + n + "" + parentAmount + "=" + itemChild.amount);
                esc.addPrintAndLineFeed();

                esc.addText(itemChild.skuCode + " " + itemChild.itemName + "  " + PrintUtils.formatPropertyUnit(itemChild));
                esc.addPrintAndLineFeed();
                incr2++;
            }
        }
    }


    /**
     * Sample receipt with fixed content: text in each justification, a drawable bitmap, a Code128
     * barcode, a QR code and a font B line, ending with the drawer pulse and paper cut. The
     * context is used only to load the bitmap resource.
     */
    public static Vector<Byte> getReceipt(Context context) {
        EscCommand esc = new EscCommand();
        esc.addInitializePrinter();
        esc.addPrintAndFeedLines((byte) 3);
        // 设置打印居中
        esc.addSelectJustification(JUSTIFICATION.CENTER);
        // 设置为倍高倍宽
        esc.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.ON, ENABLE.ON, ENABLE.OFF);
        // 打印文字
        esc.addText("");
        esc.addPrintAndLineFeed();

        /* 打印文字 */
        // 取消倍高倍宽
        esc.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF);
        // 设置打印左对齐
        esc.addSelectJustification(JUSTIFICATION.LEFT);
        // 打印文字
        esc.addText("打印文字测试:\n");
        esc.addText("欢迎使用打印机!\n");
        esc.addPrintAndLineFeed();

        esc.addText("打印对齐方式测试:\n");

        // 设置打印左对齐
        esc.addSelectJustification(JUSTIFICATION.LEFT);
        // 打印文字
        esc.addText("");
        esc.addPrintAndLineFeed();

        // 设置打印居中
        esc.addSelectJustification(JUSTIFICATION.CENTER);
        // 打印文字
        esc.addText("");
        esc.addPrintAndLineFeed();

        // 设置打印右对齐
        esc.addSelectJustification(JUSTIFICATION.RIGHT);
        // 打印文字
        esc.addText("");
        esc.addPrintAndLineFeed();
        esc.addPrintAndLineFeed();

        // 设置打印左对齐
        esc.addSelectJustification(JUSTIFICATION.LEFT);
        // 打印文字
        esc.addText("");

        // 打印图片
        Bitmap b1 = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.aleph);
        // The bitmap is rasterized to a width of 384 dots, with 0 passed as the mode argument.
        esc.addRastBitImage(b1, 384, 0);
        esc.addPrintAndLineFeed();

        /* 条码打印实例 */
        esc.addText("");
        esc.addSelectPrintingPositionForHRICharacters(HRI_POSITION.BELOW);// 设置条码可识别字符位置在条码下方
        // Barcode height is 60 here versus 80 on order receipts, while width 2 and the HRI
        // position match.
        esc.addSetBarcodeHeight((byte) 60); // 设置条码高度为60点
        esc.addSetBarcodeWidth((byte) 2); // 设置条码单元宽度为2
        esc.addCODE128(esc.genCodeB("barcode128")); // 打印Code128码
        esc.addPrintAndLineFeed();

        /*
         * QRCode命令打印 此命令只在支持QRCode命令打印的机型才能使用。 在不支持二维码指令打印的机型上，则需要发送二维条码图片
         */
        esc.addText("");
        esc.addSelectErrorCorrectionLevelForQRCode((byte) 0x31); // 设置纠错等级
        // QR module size 4 gives a smaller code than the size 8 used for invoice codes.
        esc.addSelectSizeOfModuleForQRCode((byte) 4);// 设置qrcode模块大小
        esc.addStoreQRCodeData(""); // 设置qrcode内容
        esc.addPrintQRCode(); // 打印QRCode
        esc.addPrintAndLineFeed();

        esc.addSelectJustification(JUSTIFICATION.CENTER);
        // Font B is selected for the closing line and nothing resets it before the cut.
        esc.addSelectCharacterFont(FONT.FONTB);
        esc.addText("");
        esc.addPrintAndLineFeed();

        esc.addPrintAndFeedLines((byte) 4);
        // 开钱箱
        esc.addGeneratePlus(LabelCommand.FOOT.F2, (byte) 255, (byte) 255);
        // 切刀指令(主动切纸,仅限切刀打印机使用才有效果)
        esc.addCutPaper();
        esc.addUserCommand(new byte[]{});

        return esc.getCommand();
    }

    /**
     * Sample label of fixed size 60 by 75 with no gap. It draws text in three fonts, a bitmap, a
     * QR code and a Code128 barcode stacked downward at y 0, 32, 60, 80, 380 and 500. Unlike
     * getSkuLabel, the beep and the drawer pulse on F5 are appended after the print command.
     */
    public static Vector<Byte> getLabel(Context context) {
        LabelCommand tsc = new LabelCommand();
        tsc.addSize(60, 75); // 设置标签尺寸，按照实际尺寸设置
        tsc.addGap(0); // 设置标签间隙，按照实际尺寸设置，如果为无间隙纸则设置为0
        tsc.addDirection(LabelCommand.DIRECTION.FORWARD, LabelCommand.MIRROR.NORMAL);// 设置打印方向
        tsc.addQueryPrinterStatus(LabelCommand.RESPONSE_MODE.ON);// 开启带Response的打印，用于连续打印
        tsc.addReference(0, 0);// 设置原点坐标
        tsc.addDensity(LabelCommand.DENSITY.DNESITY4); // 设置打印浓度
        tsc.addTear(EscCommand.ENABLE.ON);// 撕纸模式开启
        tsc.addCls();// 清除打印缓冲区
        // 绘制简体中文
        tsc.addText(10, 0, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "");
        // 绘制繁体中文
        tsc.addUnicodeText(10, 32,
                LabelCommand.FONTTYPE.TRADITIONAL_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                LabelCommand.FONTMUL.MUL_1,
                LabelCommand.FONTMUL.MUL_1, "BIG5碼繁體中文字元", "");

        // 绘制韩文
        String text = "";
        tsc.addUnicodeText(10, 60, LabelCommand.FONTTYPE.KOREAN,
                LabelCommand.ROTATION.ROTATION_0,
                LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, text, "");
        // 绘制图片
        Bitmap b1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.aleph);
        // The bitmap is drawn at (10, 80), scaled to width 300, in overwrite mode.
        tsc.addBitmap(10, 80, LabelCommand.BITMAP_MODE.OVERWRITE, 300, b1);
        // 绘制二维码
        tsc.addQRCode(10, 380, LabelCommand.EEC.LEVEL_L,
                5, LabelCommand.ROTATION.ROTATION_0, "");
        // 绘制条形码
        tsc.add1DBarcode(10, 500, LabelCommand.BARCODETYPE.CODE128, 100, LabelCommand.READABEL.EANBEL,
                LabelCommand.ROTATION.ROTATION_0, "SMARNET");
        tsc.addPrint(1, 1); // 打印标签
        tsc.addSound(2, 100); // 打印标签后 蜂鸣器响
        tsc.addCashdrwer(LabelCommand.FOOT.F5, 255, 255);
        return tsc.getCommand();
    }

    // 压缩图片示例
    public static Vector<Byte> printViewPhoto(Bitmap iniImgbitmap) {
        // Only the compressed bitmap command is emitted, at origin (0, 0) with width 576; no size,
        // clear or print command is added, so the vector carries the image alone.
        LabelCommand tsc = new LabelCommand();
        tsc.addZLibNoTrembleBitmapheight(0, 0, 576, iniImgbitmap);
        return tsc.getCommand();
    }

    /**
     * Sample CPCL page initialized with height 1130 and one copy. Texts, a bitmap, a Code128
     * barcode and a QR code are placed at y positions rising from 30 to 1010, all inside that
     * height, and a single print command closes it.
     */
    public static Vector<Byte> getCPCL(Context context) {
        CpclCommand cpcl = new CpclCommand();
        cpcl.addInitializePrinter(1130, 1); // 标签高度和打印数量
        // 文字标题 居中，放大一倍
        cpcl.addJustification(ALIGNMENT.CENTER);
        // Magnification applies to text added while it is set, so it is cleared with addSetmag(0,
        // 0) right after the title.
        cpcl.addSetmag(1, 1); // 放大一倍
        cpcl.addText(TEXT_FONT.FONT_4, 0, 30, "Sample"); // 绘制字符
        cpcl.addSetmag(0, 0); // 取消放大
        cpcl.addJustification(ALIGNMENT.LEFT);
        // 文字标题
        cpcl.addText(TEXT_FONT.FONT_4, 0, 65, "Print text");
        // 打印字符
        cpcl.addText(TEXT_FONT.FONT_4, 0, 95, "Welcom to use SMARNET printer!");
        // 打印繁体字符
        cpcl.addText(TEXT_FONT.FONT_13, 0, 135, "");
        // These three texts share y 195 and differ only in the justification set before each,
        // giving left, centered and right content on one row.
        cpcl.addText(TEXT_FONT.FONT_4, 0, 195, "");
        // 设置对齐
        cpcl.addJustification(ALIGNMENT.CENTER);
        cpcl.addText(TEXT_FONT.FONT_4, 0, 195, "");
        // 设置对齐
        cpcl.addJustification(ALIGNMENT.RIGHT);
        cpcl.addText(TEXT_FONT.FONT_4, 0, 195, "");
        // 设置对齐
        cpcl.addJustification(ALIGNMENT.LEFT);
        // 文字标题
        cpcl.addText(TEXT_FONT.FONT_4, 0, 230, "Print bitmap!");
        //图片
        Bitmap b = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.aleph);
        // 打印图片
        cpcl.addEGraphics(0, 255, 385, b);
        // 文字标题
        cpcl.addText(TEXT_FONT.FONT_4, 0, 645, "Print code128!");
        // 一维条码
        cpcl.addBarcodeText(5, 2);
        // Code128 barcode at x 0, y 680 with height 50, between the titles at y 645 and 775.
        cpcl.addBarcode(CpclCommand.COMMAND.BARCODE, CpclCommand.CPCLBARCODETYPE.CODE128,
                50, 0, 680, "SMARNET");
        // 文字标题
        cpcl.addText(TEXT_FONT.FONT_4, 0, 775, "Print QRcode");
        // 二维条码
        cpcl.addBQrcode(0, 810, "QRcode");
        // 设置对齐
        cpcl.addJustification(ALIGNMENT.CENTER);
        cpcl.addText(TEXT_FONT.FONT_4, 0, 1010, "Completed");
        cpcl.addJustification(ALIGNMENT.LEFT);

        // 打印
        cpcl.addPrint();


        return cpcl.getCommand();
    }


    /**
     * Inflates the pj layout, appends twelve sample rows to the li table through ctv, sets the
     * jine and pep text views, and renders the whole view to a bitmap.
     */
    public static Bitmap getBitmap(Context context) {
        View view = View.inflate(context, R.layout.pj, null);
        //获取页面关键控件
        TableLayout tableLayout = view.findViewById(R.id.li);
        TextView jine = view.findViewById(R.id.jine);
        TextView pep = view.findViewById(R.id.pep);


        //1测试数据
        TableRow tableRow = ctv(context, "", 8, 3);
        // Rows are added in groups of three, one group per sample block, and each row holds three
        // cells built by ctv.
        tableLayout.addView(tableRow);
        TableRow tableRow0 = ctv(context, "", 109, 899);
        tableLayout.addView(tableRow0);
        TableRow tableRow1 = ctv(context, "", 15, 4);
        tableLayout.addView(tableRow1);
        //2测试数据
        TableRow tableRow2 = ctv(context, "", 8, 3);
        tableLayout.addView(tableRow2);
        TableRow tableRow3 = ctv(context, "", 10, 8);
        tableLayout.addView(tableRow3);
        TableRow tableRow4 = ctv(context, "", 15, 4);
        tableLayout.addView(tableRow4);
        //2测试数据
        TableRow tableRow5 = ctv(context, "", 8, 3);
        tableLayout.addView(tableRow5);
        TableRow tableRow6 = ctv(context, "", 10, 8);
        tableLayout.addView(tableRow6);
        TableRow tableRow7 = ctv(context, "", 15, 4);
        tableLayout.addView(tableRow7);
        //2测试数据
        TableRow tableRow8 = ctv(context, "", 8, 3);
        tableLayout.addView(tableRow8);
        TableRow tableRow9 = ctv(context, "", 10, 8);
        tableLayout.addView(tableRow9);
        TableRow tableRow10 = ctv(context, "", 15, 4);
        tableLayout.addView(tableRow10);
        //3测试总计和货款
        jine.setText("998");
        pep.setText("");

        // The inflated view has no parent and is never attached to a window, so
        // convertViewToBitmap sizes and lays it out before drawing.
        return convertViewToBitmap(view);
    }

    //View 转化 Bitmap
    public static Bitmap convertViewToBitmap(View view) {
        // UNSPECIFIED in both directions lets the view take its full desired size with no width or
        // height limit, so a wide table is not clipped to a screen width.
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        // Layout must follow measure so the view has non-zero bounds; a detached view gets no size
        // otherwise and the drawing cache would be empty.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        // The returned bitmap is the view's drawing cache, built from the bounds set by the layout
        // call above.
        return view.getDrawingCache();
    }


    //生成自定义tableRom
    public static TableRow ctv(Context context, String content, int shuju, int jine) {
        //定义一行数据
        TableRow tableRow = new TableRow(context);
        // Builds one row of three black wrap-content text cells of size 30: content, then shuju
        // and jine converted to strings, so 109 and 899 become "109" and "899".
        tableRow.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));

        //定义数据1
        TextView content1 = new TextView(context);
        content1.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
        content1.setText(content);
        content1.setTextColor(Color.BLACK);
        content1.setTextSize(30);
        tableRow.addView(content1);

        //定义数据2
        TextView content2 = new TextView(context);
        content2.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
        content2.setText(shuju + "");
        content2.setTextColor(Color.BLACK);
        content2.setTextSize(30);
        tableRow.addView(content2);

        //定义数据3
        TextView content3 = new TextView(context);
        content3.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
        content3.setText(jine + "");
        content3.setTextColor(Color.BLACK);
        content3.setTextSize(30);
        tableRow.addView(content3);

        return tableRow;

    }


    /**
     * Fixed 80 by 80 gapless label with four DataMatrix codes drawn through different addDMATRIX
     * overloads, the first rotated 90 degrees. Unlike the other label builders it sends no status
     * query or density command, and the beep follows the print.
     */
    public static Vector<Byte> getNewCommandToPrintQrcode() {
        LabelCommand tsc = new LabelCommand();
        tsc.addSize(80, 80);
        tsc.addGap(0);
        tsc.addDirection(LabelCommand.DIRECTION.FORWARD, LabelCommand.MIRROR.NORMAL);
        tsc.addReference(0, 0);


        tsc.addTear(EscCommand.ENABLE.ON);
        tsc.addCls();
        tsc.addDMATRIX(10, 10, 400, 400, LabelCommand.ROTATION.ROTATION_90, "DMATRIX EXAMPLE 1");
        tsc.addDMATRIX(110, 10, 200, 200, "DMATRIX EXAMPLE 1");
        tsc.addDMATRIX(210, 10, 400, 400, 6, "DMATRIX EXAMPLE 2");
        tsc.addDMATRIX(10, 200, 100, 100, 126, 6, "");
        tsc.addPrint(1, 1);
        tsc.addSound(2, 100);
        return tsc.getCommand();

    }
}
