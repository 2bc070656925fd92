/*
 * Tests the printer module with the xprinter brand, over a LanPrinter listening on a local port
 * and over the BluetoothPrinter shadow, and decodes what arrives as GBK. The tests also cover HTML
 * rendering in PrintContent, routing of process orders through workOrderPrintConfig and the
 * configuration error messages sent to JS. setUp builds PosprinterService with Robolectric and
 * registers its binder, so that the module's bindService gets a working service. lanConfig aims a
 * printType 0 config at the local listener. tearDown destroys the module and closes the listener.
 * ORDER is also used by GainschaPrinterTest.
 */
package lop.wmsapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.posprinter.service.PosprinterService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.Charset;
import java.util.Arrays;

import lop.wms.web.vo.FulfillOrderPrintData;
import lop.wmsapp.print.PrinterModule;
import lop.wmsapp.print.xprinter.PrintContent;
import standin.LanPrinter;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BluetoothPrinter.class)
public class XPrinterTest {
    /**
     * fulfillOrderId 42 comes back as onPrint's data. orderId is printed as the CODE128 content
     * "{BORD2024061800123", and printType 2 asks for the shop copy and the customer copy.
     */
    static final String ORDER = "{\"fulfillOrderId\":42,\"orderId\":\"ORD2024061800123\",\"appName\":\"App\",\"daySeq\":\"7\","
            + "\"shopName\":\"Shop\",\"pickMergeGridName\":\"G1\",\"printTimes\":1,\"printType\":2,\"username\":\"Ann\","
            + "\"phone\":\"13900139000\",\"originalUsername\":\"Ann\",\"originalPhone\":\"13900139000\",\"address\":\"Road 1\","
            + "\"shopPhone\":\"13800138000\",\"orderDate\":1718700000000,\"predictDate\":1718703600000,\"totalMoney\":7,"
            + "\"items\":[{\"barCode\":\"6900001\",\"itemName\":\"Milk\",\"skuCode\":\"SKU1\",\"price\":3.5,\"amount\":2}]}";
    /**
     * exOrderId is printed as the barcode "{BPO123456" on the work-order printer.
     */
    static final String PROCESS = "{\"workAreaName\":\"Cut\",\"platformName\":\"App\",\"exOrderId\":\"PO123456\",\"assignTime\":\"10:00\","
            + "\"deadlineTime\":\"11:00\",\"now\":\"10:01\",\"items\":[{\"itemName\":\"Fish\",\"processType\":\"slice\",\"amount\":1,\"barCode\":\"6900002\"}]}";
    static final Charset GBK = Charset.forName("GBK");

    private Application app;
    private JsSide js;
    private PrinterModule printer;
    private LanPrinter lan;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Android binds the app's printer service: its binder is what bindService hands over.
        PosprinterService service = Robolectric.buildService(PosprinterService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PosprinterService.class),
                service.onBind(new Intent(app, PosprinterService.class)));
        js = new JsSide();
        printer = js.module("printer");
        lan = new LanPrinter(0);
    }

    @After
    public void tearDown() throws Exception {
        printer.onDestroy();
        lan.close();
    }

    private String lanConfig(String printMode, String extra) {
        // printType 0 selects the network printer. extra is spliced in verbatim before the closing
        // brace, so it must begin with a comma, as in the work-order test.
        return "{\"printerBrand\":\"xprinter\",\"printType\":0,\"printerIP\":\"127.0.0.1\",\"printerPort\":" + lan.getPort()
                + ",\"printMode\":\"" + printMode + "\"" + extra + "}";
    }

    @Test
    public void fulfilOrderPrintsShopThenCustomerCopyOnLanPrinter() throws Exception {
        printer.initPrinter(lanConfig("text", ""));
        printer.printFulfillOrder("[]", ORDER, null);

        assertEquals("{\"data\":42,\"success\":true}", js.next("onPrint"));
        String text = new String(lan.awaitClosedConnection(0, 5000), GBK);
        assertTrue(text.contains("{BORD2024061800123"));
        // The shop copy's retention marker must come before the phone number, which appears once,
        // so only the customer copy carries it. "Milk" on both sides of the phone shows that both
        // copies list the items.
        int shopCopy = text.indexOf("商家留存");
        int phone = text.indexOf("138-0013-8000");
        assertTrue(shopCopy >= 0 && phone > shopCopy);
        assertEquals(phone, text.lastIndexOf("138-0013-8000"));
        assertTrue(text.indexOf("Milk") < phone && text.indexOf("Milk", phone) > phone);
    }

    @Test
    public void fulfilOrderPrintsOverBluetooth() throws Exception {
        printer.initPrinter("{\"printerBrand\":\"xprinter\",\"printType\":1,\"printerIP\":\"00:11:22:33:44:55\"}");
        printer.printFulfillOrder("[]", ORDER, null);

        assertEquals("{\"data\":42,\"success\":true}", js.next("onPrint"));
        assertTrue(new String(BluetoothPrinter.lastReceived(), GBK).contains("{BORD2024061800123"));
    }

    @Test
    public void bitmapModeSendsTheDrawnOrderAsRasterStrips() throws Exception {
        printer.initPrinter(lanConfig("bitmap", ""));
        // Three templates: the page, whose {{items}} is filled from the second template once per
        // item, and a third item template.
        String templates = JSON.toJSONString(Arrays.asList(
                "<p>{{orderId}}</p><img src=\"{{orderIdBarcode}}\"/><div>{{items}}</div>",
                "<p>{{itemName}} x{{amount}}</p>", "<p>{{itemName}}</p>"));
        printer.printFulfillOrder(templates, ORDER, null);

        assertEquals("{\"data\":42,\"success\":true}", js.next("onPrint"));
        byte[] sent = lan.awaitClosedConnection(0, 5000);
        // ESC @ must open the job.
        assertArrayEquals(new byte[]{0x1b, 0x40}, Arrays.copyOfRange(sent, 0, 2));
        int p = 2;
        boolean black = false;
        int strips = 0;
        while (sent[p] == 0x1d && sent[p + 1] == 0x76 && sent[p + 2] == 0x30) {
            // GS v 0 m xL xH yL yH: the data size is widthBytes * rows. For example, xL 72 and yL
            // 24 give 72 * 24 = 1728 bytes, so p moves 1736 bytes to the next header.
            int size = ((sent[p + 4] & 0xff) + (sent[p + 5] & 0xff) * 256) * ((sent[p + 6] & 0xff) + (sent[p + 7] & 0xff) * 256);
            for (int i = p + 8; i < p + 8 + size; i++) {
                // Any non-zero byte means at least one black dot was drawn, so the page did not
                // render blank.
                black |= sent[i] != 0;
            }
            p += 8 + size;
            strips++;
        }
        assertTrue(strips > 0 && black);
        // After the last strip only LF and GS V 66 60, a feed-and-cut, may follow.
        assertArrayEquals(new byte[]{0x0a, 0x1d, 0x56, 0x42, 60}, Arrays.copyOfRange(sent, p, sent.length));
    }

    @Test
    public void orderValuesAreTextInTheRenderedPage() {
        // Markup and an ampersand in the item name check that substituted values are escaped, not
        // injected as HTML.
        FulfillOrderPrintData order = JSON.parseObject(ORDER.replace("Milk", "<b>Milk</b> & co"), FulfillOrderPrintData.class);
        String html = PrintContent.renderPrintHtml(new String[]{"<div>{{items}}</div>", "<p>{{itemName}}</p>", ""}, order);
        assertEquals("<div><p>&lt;b&gt;Milk&lt;/b&gt; &amp; co</p></div>", html);
    }

    @Test
    public void processOrderGoesToTheWorkOrderPrinterAndFulfilOrdersStayOnTheirOwn() throws Exception {
        try (LanPrinter workOrderPrinter = new LanPrinter(0)) {
            // The work-order printer is keyed "2" and points at a second listener.
            printer.initPrinter(lanConfig("text", ",\"workOrderPrintConfig\":{\"2\":{\"printType\":0,\"printerIP\":\"127.0.0.1\","
                    + "\"printerPort\":" + workOrderPrinter.getPort() + "}}"));
            printer.printProcesssOrder(PROCESS, null);
            assertEquals("{\"success\":true}", js.next("onPrint"));
            assertTrue(new String(workOrderPrinter.awaitClosedConnection(0, 5000), GBK).contains("{BPO123456"));

            printer.printFulfillOrder("[]", ORDER, null);
            assertEquals("{\"data\":42,\"success\":true}", js.next("onPrint"));
            assertNotNull(lan.awaitClosedConnection(0, 5000));
            // The fulfil order must go to the main printer, leaving the work-order printer with
            // its single connection.
            assertEquals(1, workOrderPrinter.connectionCount());
        }
    }

    @Test
    public void processOrderWithoutWorkOrderConfigIsRefused() throws Exception {
        printer.initPrinter(lanConfig("text", ""));
        printer.printProcesssOrder(PROCESS, null);
        // A process order with no workOrderPrintConfig fails with the "not configured" message and
        // is not printed.
        assertEquals("{\"msg\":\"加工单打印设置尚未配置\",\"success\":false}", js.next("onPrint"));
    }

    @Test
    public void configErrorsReachJs() throws Exception {
        // Three named printers, each missing something: "lan" has no port, "bt" no address, and
        // "odd" has the unsupported printType 3. "nope" names no printer at all.
        printer.initPrinter("{\"printers\":[{\"printerName\":\"lan\",\"printType\":0,\"printerIP\":\"127.0.0.1\"},"
                + "{\"printerName\":\"bt\",\"printType\":1},{\"printerName\":\"odd\",\"printType\":3}]}");
        printer.printFulfillOrder("[]", ORDER, "nope");
        printer.printFulfillOrder("[]", ORDER, "lan");
        printer.printFulfillOrder("[]", ORDER, "bt");
        printer.printProcesssOrder(PROCESS, "odd");
        String[] messages = {
                "【nope】配置异常：找不到打印机配置，请在【主菜单】-【系统设置】里重新选择打印机。",
                "【lan】配置异常：局域网IP或端口尚未配置，请联系门店管理员进行配置。",
                "【bt】配置异常：蓝牙打印机地址尚未配置，请联系门店管理员进行配置。",
                "【odd】配置异常：打印类型尚未支持。"};
        // js.next takes the results in order, so the messages must arrive in the same order as the
        // calls above.
        for (String message : messages) {
            JSONObject result = JSON.parseObject(js.next("onPrint"));
            assertEquals(false, result.getBoolean("success"));
            assertEquals(message, result.getString("msg"));
        }
    }

    @Test
    public void refusedConnectionIsReportedAfterTheRetries() throws Exception {
        printer.initPrinter(lanConfig("text", ""));
        // Closing the listener first makes every connect attempt fail, and the module should then
        // report the IP it could not reach.
        lan.close();
        printer.printFulfillOrder("[]", ORDER, null);
        assertEquals("{\"msg\":\"无法连接到网络打印机: 127.0.0.1\",\"success\":false}", js.next("onPrint"));
    }

    @Test
    public void onDestroyReleasesThePrinterAndTheNextPrintBuildsAFreshOne() throws Exception {
        printer.initPrinter(lanConfig("text", ""));
        printer.printFulfillOrder("[]", ORDER, null);
        assertEquals("{\"data\":42,\"success\":true}", js.next("onPrint"));
        assertNotNull(lan.awaitClosedConnection(0, 5000));

        printer.onDestroy();
        // Exactly one connection, the PosprinterService binding, must be unbound by onDestroy.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        printer.initPrinter(lanConfig("text", ""));
        printer.printFulfillOrder("[]", ORDER, null);
        assertEquals("{\"data\":42,\"success\":true}", js.next("onPrint"));
        // Index 1 is the listener's second connection, opened by the rebuilt printer after
        // initPrinter.
        assertNotNull(lan.awaitClosedConnection(1, 5000));
    }
}
