package lop.wmsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.facebook.react.bridge.ReactMethod;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import lop.wmsapp.polling.PollingModule;
import lop.wmsapp.polling.PollingService;
import lop.wmsapp.print.PrinterModule;
import lop.wmsapp.print.SelectPrinterActivity;
import lop.wmsapp.push.PushModule;
import lop.wmsapp.push.PushUtils;
import lop.wmsapp.scanner.ScannerModule;
import lop.wmsapp.scanner.ScannerUtils;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private Application app;
    private JsSide js;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        js = new JsSide();
    }

    @Test
    public void pushMessagesReachJsUntilStopped() throws Exception {
        PushModule push = js.module("push");
        List<Object> channels = new ArrayList<>();
        PushUtils.setChannelId(null);
        push.start(args -> channels.add(args[0]));
        PushUtils.setChannelId("channel-1");
        push.start(args -> channels.add(args[0]));
        assertEquals(Arrays.asList(null, "channel-1"), channels);

        PushUtils.sendMessage(app, "{\"t\":1}");
        PushUtils.bindChannel(app, "abc");
        assertEquals(Arrays.asList("{\"t\":1}", "{\"t\":0,\"i\":[\"abc\"]}"), js.all("onPush"));

        // A reloaded JS side has new modules; its start takes the pushes over.
        JsSide reloaded = new JsSide();
        PushModule pushAfterReload = reloaded.module("push");
        pushAfterReload.start(args -> { });
        PushUtils.sendMessage(app, "{\"t\":2}");
        assertEquals(Collections.singletonList("{\"t\":2}"), reloaded.all("onPush"));
        assertEquals(2, js.all("onPush").size());

        pushAfterReload.stop();
        PushUtils.sendMessage(app, "late");
        assertEquals(1, reloaded.all("onPush").size());
        assertEquals(2, js.all("onPush").size());
    }

    @Test
    public void appStartSchedulesPollingAndEachRunReachesJs() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm first = alarms.getNextScheduledAlarm();
        assertEquals(60 * 1000, first.getIntervalMs());
        Intent run = shadowOf(first.operation).getSavedIntent();
        assertEquals(PollingService.ACTION, run.getAction());

        PollingModule polling = js.module("polling");
        polling.start();
        Robolectric.buildService(PollingService.class, run).create().startCommand(0, 1);
        assertEquals("", js.next("onPolling"));
        ShadowAlarmManager.ScheduledAlarm again = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, again.getType());
        assertTrue(again.getTriggerAtMs() > System.currentTimeMillis() + 25 * 1000);

        // A reloaded JS side has new modules; its start takes the ticks over.
        JsSide reloaded = new JsSide();
        PollingModule pollingAfterReload = reloaded.module("polling");
        pollingAfterReload.start();
        Robolectric.buildService(PollingService.class, run).create().startCommand(0, 2);
        assertEquals("", reloaded.next("onPolling"));
        assertEquals(1, js.all("onPolling").size());

        pollingAfterReload.stop();
        Robolectric.buildService(PollingService.class, run).create().startCommand(0, 3);
        Thread.sleep(300);
        assertEquals(1, reloaded.all("onPolling").size());
        assertEquals(1, js.all("onPolling").size());
    }

    @Test
    public void isConnectedFollowsTheActiveNetwork() throws Exception {
        PollingModule polling = js.module("polling");
        // React Native hands JS the return value only of a method that it calls synchronously.
        assertTrue(PollingModule.class.getMethod("isConnected").getAnnotation(ReactMethod.class).isBlockingSynchronousMethod());
        assertEquals("true", polling.isConnected());
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals("false", polling.isConnected());
    }

    @Test
    public void scansOfEveryHandheldReachJsUntilStopped() {
        ScannerModule scanner = js.module("rfscanner");
        scanner.start();
        app.sendBroadcast(new Intent(ScannerUtils.ACTION_DATA_CODE_IDATA).putExtra(ScannerUtils.DATA_KEY_IDATA, "A1"));
        app.sendBroadcast(new Intent(ScannerUtils.ACTION_DATA_CODE_SUNMI).putExtra(ScannerUtils.DATA_KEY_SUNMI, "B2"));
        app.sendBroadcast(new Intent(ScannerUtils.ACTION_DATA_CODE_JJX).putExtra(ScannerUtils.DATA_KEY_JJX, "C3"));
        app.sendBroadcast(new Intent(ScannerUtils.ACTION_DATA_CODE_UROVO).putExtra(ScannerUtils.DATA_KEY_UROVO, "D4"));
        app.sendBroadcast(new Intent(ScannerUtils.ACTION_DATA_CODE_ZKC).putExtra(ScannerUtils.DATA_KEY_ZKC, "E5{66}"));
        assertEquals(Arrays.asList("A1", "B2", "C3", "D4", "E5"), js.all("onRfScan"));

        app.sendBroadcast(new Intent(ScannerUtils.ACTION_DATA_CODE_SUNMI).putExtra(ScannerUtils.DATA_KEY_SUNMI, ""));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("解码失败！", ShadowToast.getTextOfLatestToast());
        assertEquals(5, js.all("onRfScan").size());

        scanner.stop();
        app.sendBroadcast(new Intent(ScannerUtils.ACTION_DATA_CODE_IDATA).putExtra(ScannerUtils.DATA_KEY_IDATA, "F6"));
        assertEquals(5, js.all("onRfScan").size());
    }

    @Test
    public void selectPrinterAnswersWithTheTappedPairedDevice() {
        BluetoothDevice first = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        BluetoothDevice second = ShadowBluetoothDevice.newInstance("66:77:88:99:AA:BB");
        shadowOf(first).setName("P1");
        shadowOf(second).setName("P2");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new LinkedHashSet<>(Arrays.asList(first, second)));
        PrinterModule printer = js.module("printer");
        printer.initPrinter("{}");

        printer.selectPrinter(args -> { });
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SelectPrinterActivity.class.getName(), started.getComponent().getClassName());
        SelectPrinterActivity screen = Robolectric.buildActivity(SelectPrinterActivity.class, started).setup().get();
        assertEquals(2, screen.getListAdapter().getCount());
        String row = (String) screen.getListAdapter().getItem(1);

        screen.getListView().performItemClick(null, 1, 1);
        assertEquals(Collections.singletonList(row.substring(row.indexOf('\n') + 1)), js.all("onSelectPrinter"));
        assertTrue(screen.isFinishing());
        printer.onDestroy();
    }
}
