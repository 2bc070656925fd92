/*
 * Runs the app's "printer" native module, as JsSide builds it, against the BluetoothPrinter
 * shadow, with the gainscha brand or an empty one. Each test calls init with a brand and a command
 * language, then a print method, and waits for the result with js.next("onPrint"). It then reads
 * the bytes the shadow socket received through BluetoothPrinter.lastReceived and decodes them as
 * GB18030. tearDown calls onDestroy so that the module's printer connection is released after
 * every test.
 */
package lop.wmsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.Charset;
import java.util.Arrays;

import lop.wmsapp.print.PrinterModule;
import lop.wmsapp.print.gainscha.DeviceConnFactoryManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BluetoothPrinter.class)
public class GainschaPrinterTest {
    static final Charset GB18030 = Charset.forName("GB18030");
    /**
     * A 60 x 40 mm label with a 2 mm gap, sound on, one text entry and one CODE128 entry;
     * skuLabelIsSentAsTscCommands expects these numbers back, e.g. baseLeft 10 and baseTop 20
     * become TEXT 10,20.
     */
    static final String LABEL = "{\"globalMap\":{\"pageWidth\":{\"defaultValue\":60},\"pageHeight\":{\"defaultValue\":40},"
            + "\"pageGap\":{\"defaultValue\":2},\"addSound\":{\"defaultValue\":true}},\"uiEntryMap\":["
            + "[\"t\",{\"type\":\"p-text\",\"state\":{\"value\":\"Milk 1L\",\"baseLeft\":10,\"baseTop\":20}}],"
            + "[\"b\",{\"type\":\"p-barcode\",\"state\":{\"value\":\"6900001\",\"baseLeft\":30,\"baseTop\":60,\"baseHeight\":50}}]]}";

    private JsSide js;
    private PrinterModule printer;

    @Before
    public void setUp() throws Exception {
        // sockets and refuse are static, so a previous test's streams or refusal would leak into
        // this one without the reset.
        BluetoothPrinter.sockets.clear();
        BluetoothPrinter.refuse = false;
        js = new JsSide();
        printer = js.module("printer");
    }

    @After
    public void tearDown() {
        printer.onDestroy();
    }

    private void init(String brand, String instruction) {
        printer.initPrinter("{\"printerBrand\":\"" + brand + "\",\"printerInstruction\":\"" + instruction
                + "\",\"printType\":1,\"printerIP\":\"00:11:22:33:44:55\"}");
    }

    @Test
    public void fulfilOrderPrintsShopAndCustomerReceipts() throws Exception {
        init("gainscha", "ESC");
        printer.printFulfillOrder("[]", XPrinterTest.ORDER, null);

        assertEquals("{\"success\":true}", js.next("onPrint"));
        byte[] both = BluetoothPrinter.lastReceived();
        String sent = new String(both, GB18030);
        // GS k 73 then the length 0x12 = 18: "{B" (code set B) plus the 16 characters of ORDER's
        // orderId.
        String code128 = "\u001dk\u0049\u0012{BORD2024061800123";
        int shopCopy = sent.indexOf(code128);
        int customerCopy = sent.indexOf(code128, shopCopy + 1);
        // ORDER's shopPhone 13800138000 as printed; the asserts below require it once only, after
        // the second barcode, so it belongs to the customer copy alone.
        int phone = sent.indexOf("138-0013-8000");
        assertTrue(shopCopy >= 0 && customerCopy > shopCopy);
        assertTrue(phone > customerCopy && phone == sent.lastIndexOf("138-0013-8000"));

        // printType 1 asks for the shop copy alone.
        printer.printFulfillOrder("[]", XPrinterTest.ORDER.replace("\"printType\":2", "\"printType\":1"), null);
        assertEquals("{\"success\":true}", js.next("onPrint"));
        byte[] all = BluetoothPrinter.lastReceived();
        // lastReceived returns everything the last socket has received, so this slice keeps only
        // the second job; it assumes that job went over the same socket as the first.
        sent = new String(Arrays.copyOfRange(all, both.length, all.length), GB18030);
        assertTrue(sent.contains(code128));
        assertEquals(sent.indexOf(code128), sent.lastIndexOf(code128));
        assertFalse(sent.contains("138-0013-8000"));
    }

    @Test
    public void printerThatCannotBeReachedIsReported() throws Exception {
        // With refuse set, each socket the shadow hands out is already closed, so connect() throws
        // and the module must report that the printer is not connected.
        BluetoothPrinter.refuse = true;
        init("", "ESC");
        printer.printFulfillOrder("[]", XPrinterTest.ORDER, null);
        assertEquals("{\"msg\":\"打印机未连接\",\"success\":false}", js.next("onPrint"));
    }

    @Test
    public void skuLabelIsSentAsTscCommands() throws Exception {
        init("gainscha", "TSC");
        printer.print(LABEL, null);

        assertEquals("{\"success\":true}", js.next("onPrint"));
        String sent = new String(BluetoothPrinter.lastReceived(), GB18030);
        // Searching from the previous match forces this order. SOUND 2,100 and PRINT 1,1 come from
        // the module, not the template; the BARCODE line takes x 30, y 60 and height 50 from it.
        String[] lines = {"SIZE 60 mm,40 mm", "GAP 2 mm,0 mm", "CLS", "TEXT 10,20,\"TSS24.BF2\",0,1,1,\"Milk 1L\"",
                "BARCODE 30,60,\"128\",50,1,0,2,2,\"6900001\"", "SOUND 2,100", "PRINT 1,1"};
        int at = 0;
        for (String line : lines) {
            at = sent.indexOf(line + "\r\n", at);
            assertTrue(line, at >= 0);
        }
    }

    @Test
    public void badLabelTemplatesAreReported() throws Exception {
        init("gainscha", "TSC");
        printer.print("{\"uiEntryMap\":[]}", null);
        // A template without globalMap, then one whose text entry lacks baseLeft, each gives its
        // own "cannot be empty" message.
        assertEquals("{\"msg\":\"打印模板错误：globalMap不能为空\",\"success\":false}", js.next("onPrint"));
        printer.print(LABEL.replace("\"baseLeft\":10,", ""), null);
        assertEquals("{\"msg\":\"打印模板错误：baseLeft不能为空\",\"success\":false}", js.next("onPrint"));
    }

    @Test
    public void labelsAreOnlyForTscPrinters() throws Exception {
        init("gainscha", "ESC");
        printer.print(LABEL, null);
        // No event is expected, so the test can only wait; all() also idles the main looper before
        // it checks.
        Thread.sleep(500);
        assertTrue(js.all("onPrint").isEmpty());
    }

    @Test
    public void onDestroyClosesThePortAndTheNextPrintOpensANewOne() throws Exception {
        init("gainscha", "ESC");
        printer.printFulfillOrder("[]", XPrinterTest.ORDER, null);
        assertEquals("{\"success\":true}", js.next("onPrint"));

        printer.onDestroy();
        // onDestroy must close the first connection manager's port.
        assertFalse(DeviceConnFactoryManager.getDeviceConnFactoryManagers()[0].isOpenPort());
        int sockets = BluetoothPrinter.sockets.size();
        init("gainscha", "ESC");
        printer.printFulfillOrder("[]", XPrinterTest.ORDER, null);
        assertEquals("{\"success\":true}", js.next("onPrint"));
        // A larger count shows the reprint asked the shadow for a fresh socket instead of reusing
        // the closed one.
        assertTrue(BluetoothPrinter.sockets.size() > sockets);
        assertTrue(new String(BluetoothPrinter.lastReceived(), GB18030).contains("{BORD2024061800123"));
    }
}
