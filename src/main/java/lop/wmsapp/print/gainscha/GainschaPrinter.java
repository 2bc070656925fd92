/*
 * Drives one printer through slot `id` of DeviceConnFactoryManager's shared array, connected over
 * Bluetooth with printConfig.getPrinterIP() used as the MAC address. The constructor registers a
 * receiver for connection-state and printer-state broadcasts, then queues a port open. Opening,
 * mode switches and print jobs are all queued with ThreadPool.addSerialTask, so the caller's
 * thread never waits on the printer. Each print task checks that the slot is open and in the mode
 * it needs: ESC for receipts, TSC for labels. If the mode is wrong, it queues a mode change and
 * reports failure through onPrint. onDestroy unregisters the receiver, closes the ports and stops
 * the pool.
 */
package lop.wmsapp.print.gainscha;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.gprinter.command.FactoryCommand;

import java.util.Vector;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import lop.wms.web.vo.FulfillOrderPrintData;
import lop.wms.web.vo.InitialData;
import lop.wms.web.vo.ProcessOrderPrintData;
import lop.wmsapp.R;
import lop.wmsapp.print.LopPrinter;
import lop.wmsapp.print.PrintUtils;
import lop.wmsapp.print.PrinterModule;

public class GainschaPrinter extends LopPrinter {

    private static final String TAG = "GainschaPrinter";
    /**
     * Remaining prints in continuous mode. It is decremented by the timer task in
     * sendContinuityPrint, and each action_query_printer_state broadcast either schedules the next
     * print or ends continuous mode once it reaches 0.
     */
    private int counts;
    private byte[] esc = new byte[]{0x10,0x04,0x02};//ESC
    private byte[] cpcl = new byte[]{0x1b,0x68};//CPCL
    private byte[] tsc = new byte[]{0x1b,0x21,0x3f};//TSC
    /**
     * Index of the shared DeviceConnFactoryManager slot that every method here reads and rebuilds;
     * it stays 0 because nothing here reassigns it.
     */
    private int id = 0;
    /**
     * Only counts up while continuityprint is true, and only feeds the progress toast.
     */
    private int printcount = 0;
    private boolean continuityprint = false;// 是否开启连续打印
    /**
     * Message codes for mHandler; pool tasks post PRINTER_COMMAND_ERROR and CONN_PRINTER so that
     * their toasts are shown from the handler's thread.
     */
    private static final int CONN_STATE_DISCONN = 0x007;
    private static final int PRINTER_COMMAND_ERROR = 0x008;
    private static final int CONN_MOST_DEVICES = 0x11;
    private static final int CONN_PRINTER = 0x12;

    private ThreadPool threadPool;

    /**
     * Handles both actions registered in initBroadcast: connection-state changes for the slot, and
     * printer-state replies that drive continuous printing.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "action_connect_state":
                    int state = intent.getIntExtra("state", -1);
                    int deviceId = intent.getIntExtra("id", -1);
                    switch (state) {
                        case DeviceConnFactoryManager.CONN_STATE_DISCONNECT:
                            // A broadcast without an "id" extra yields -1, which never equals id
                            // (0), so the loss is logged only for this printer's slot.
                            if (id == deviceId) {
                                Log.e(TAG, "connection is lost");
                            }
                            break;
                        case DeviceConnFactoryManager.CONN_STATE_CONNECTING:
                            Log.i(TAG, "打印机连接中");
                            break;
                        // STATE_FAILED makes printFulfillOrder and printLabel call openPort
                        // again before their next job.
                        case DeviceConnFactoryManager.CONN_STATE_FAILED:
                            Utils.toast(getContext(), getContext().getString(R.string.str_conn_fail));
                            DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].setConnState(DeviceConnFactoryManager.STATE_FAILED);
                            Log.e(TAG, "打印机连接失败");
                            break;
                        // Marks the slot STATE_CONNECTED, then moves it to the configured mode without
                        // forcing, so nothing is sent if the printer is already in that mode.
                        case DeviceConnFactoryManager.CONN_STATE_CONNECTED:
                            Log.i(TAG, "打印机已连接");
                            DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].setConnState(DeviceConnFactoryManager.STATE_CONNECTED);
                            // Enum valueOf throws IllegalArgumentException unless the configured
                            // string is exactly ESC, TSC or CPCL.
                            PrinterCommand printerCommand = PrinterCommand.valueOf(printConfig.getPrinterInstruction());
                            btnModeChange(printerCommand);
                            break;
                        default:

                    }
                    break;
                case "action_query_printer_state":
                    // Example with counts 3 and continuous mode on: the toast shows 1 and a print
                    // is scheduled, and its task lowers counts to 2. When a broadcast arrives with
                    // counts at 0, continuous mode is switched off instead.
                    if (counts >= 0) {
                        if(continuityprint){
                            printcount++;
                            Utils.toast(getContext(), "连续打印: " + printcount);
                        }
                        if(counts != 0){
                            sendContinuityPrint();
                        }else{
                            continuityprint = false;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs this printer, and toasts posted from pool threads appear there.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch ( msg.what ) {
                case PRINTER_COMMAND_ERROR:
                    Utils.toast(getContext(), getContext().getString(R.string.str_choice_printer_command));
                    break;
                case CONN_STATE_DISCONN:
                    // Closes the port only when the slot exists and reports it is open, so
                    // repeated disconnect messages do nothing.
                    if (!(DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id] == null) && DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].isOpenPort()) {
                        DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].closePort(id);
                    }
                    break;
                // The code posted by tip(); msg.obj must be a String or the cast throws.
                case 0x10:
                    Utils.toast(getContext(), (String) msg.obj);
                    break;
                case CONN_PRINTER:
                    Utils.toast(getContext(), getContext().getString(R.string.str_cann_printer));
                    break;
                // Rebuilds slot `id` as a WiFi connection from the "Ip" and "Port" entries of the
                // message bundle; Integer.parseInt throws NumberFormatException if the port is not
                // numeric.
                case 0x009:
                    String ip = msg.getData().getString("Ip");
                    String port = msg.getData().getString("Port");
                    //初始化端口信息
                    new DeviceConnFactoryManager.Build()
                            //设置端口连接方式
                            .setConnMethod(DeviceConnFactoryManager.CONN_METHOD.WIFI)
                            //设置端口IP地址
                            .setIp(ip)
                            //设置端口ID（主要用于连接多设备）
                            .setId(id)
                            .setPort(Integer.parseInt(port))
                            .build();
                    threadPool = ThreadPool.getInstantiation();
                    threadPool.addSerialTask(new Runnable() {
                        @Override
                        public void run() {
                            PrinterCommand printerCommand = PrinterCommand.valueOf(printConfig.getPrinterInstruction());
                            DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].openPort(printerCommand);
                        }
                    });
                    break;
                default:
                    // Any unlisted message code rebuilds the same slot as WiFi with a fixed host
                    // and port 9100, then queues the open with the configured command.
                    new DeviceConnFactoryManager.Build()
                            //设置端口连接方式
                            .setConnMethod(DeviceConnFactoryManager.CONN_METHOD.WIFI)
                            //设置端口IP地址
                            .setIp("192.168.2.227")
                            //设置端口ID（主要用于连接多设备）
                            .setId(id)
                            .setPort(9100).build();
                    threadPool.addSerialTask(new Runnable() {
                        @Override
                        public void run() {
                            PrinterCommand printerCommand = PrinterCommand.valueOf(printConfig.getPrinterInstruction());
                            DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].openPort(printerCommand);
                        }
                    });
                    break;
            }
        }
    };



    /**
     * The receiver is registered before the open is queued, so it is already listening for
     * action_connect_state when the queued open runs; an unrecognised printer instruction makes
     * valueOf throw here.
     */
    public GainschaPrinter(Context context, InitialData.ShopConfigVO shopConfig, InitialData.PrintConfigVO printConfig, PrinterModule.PrintCallback callback) {
        super(context, shopConfig, printConfig, callback);
        initBroadcast();
        openPort(PrinterCommand.valueOf(printConfig.getPrinterInstruction()));
    }
    /**
     * One receiver covers both actions; onDestroy is the only place it is unregistered.
     */
    private void initBroadcast() {
        IntentFilter filter = new IntentFilter("action_query_printer_state");
        filter.addAction("action_connect_state");
        getContext().registerReceiver(receiver, filter);
    }


    /**
     * Builds the slot from scratch as Bluetooth, then only queues the real open, so the port may
     * still be closed when this returns. A failed open is reported through onPrint with the
     * exception message, which can be null.
     */
    private void openPort(PrinterCommand printerCommand) {
        // Stops the old reader and port first, so the rebuilt slot does not leave the previous
        // connection running.
        closePort();
        String printerID = printConfig.getPrinterIP();
        //初始化端口信息
        new DeviceConnFactoryManager.Build()
                //设置端口id
                .setId(id)
                .setContext(getContext())
                //设置连接方式
                .setConnMethod(DeviceConnFactoryManager.CONN_METHOD.BLUETOOTH)
                //设置连接的蓝牙mac地址
                .setMacAddress(printerID)
                .build();

        // The singleton is fetched again and kept in the field, because onDestroy uses that field
        // to stop the pool.
        threadPool = ThreadPool.getInstantiation();
        threadPool.addSerialTask(new Runnable() {
            @Override
            public void run() {
                try {
                    DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].openPort(printerCommand);
                } catch (Exception e) {
                    Log.e(TAG, "failed to get connection", e);
                    onPrint(false, e.getMessage());
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy()");
        getContext().unregisterReceiver(receiver); //注销广播释放资源
        DeviceConnFactoryManager.closeAllPort();
        if (threadPool != null) {
            threadPool.stopThreadPool();
        }
    }

    @Override
    public void printFulfillOrder(String[] templates, FulfillOrderPrintData printFulfillOrderInfo) {
        // Reconnects when the slot is missing, not connected or failed. The check runs on
        // the caller's thread, and openPort only queues the open, so the print task checks
        // isOpenPort again when it runs.
        if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id] == null ||
                DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].getConnState() == DeviceConnFactoryManager.STATE_NOT_CONNECTED
                || DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].getConnState() == DeviceConnFactoryManager.STATE_FAILED) {
            // Receipts need ESC mode, so the reconnect asks for ESC.
            openPort(PrinterCommand.ESC);
        }
        threadPool = ThreadPool.getInstantiation();
        threadPool.addSerialTask(new Runnable() {
            @Override
            public void run() {
                // Runs after any open queued above, so this is the check that counts; a slot still
                // closed at this point fails the job instead of waiting.
                if (!(DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id] == null) && DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].isOpenPort()) {
                    if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].getCurrentPrinterCommand() == PrinterCommand.ESC) {
                        try {
                            Vector<Byte> datas = new Vector<Byte>();
                            // printType 2 prints both copies, shop first and then customer; a type
                            // equal to only one of the two vals prints just that copy.
                            if(printFulfillOrderInfo.printType == PrintUtils.PrintType.Shop.val || printFulfillOrderInfo.printType == 2)
                                datas.addAll(PrintContent.getReceipt(getContext(), PrintUtils.PrintType.Shop, printFulfillOrderInfo));
                            if(printFulfillOrderInfo.printType == PrintUtils.PrintType.Customer.val || printFulfillOrderInfo.printType == 2)
                                datas.addAll(PrintContent.getReceipt(getContext(), PrintUtils.PrintType.Customer, printFulfillOrderInfo));
                            DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].sendDataImmediately(datas);
                            // 打印成功
                            onPrint(true, null);
                        } catch (Throwable e) {
                            onPrint(false, e.getMessage());
                        }
                    }else {
                        /***************************切换打印机模式*****************************/
                        btnModeChange(PrinterCommand.ESC, true);
                        // The switch is only queued and this job is not resent, so the caller has
                        // to print again once the mode has changed.
                        onPrint(false, "打印机模式错误，已自动切换，请重试");
                    }
                } else {
                    // Reached when the slot is missing or its port is not open.
                    onPrint(false, getContext().getString(R.string.str_cann_printer));
                }
            }
        });
    }

    /**
     * Processing orders produce no output on this printer; the callback is never called for them.
     */
    @Override
    public void printProcesssOrder(ProcessOrderPrintData processInfo) {
        // 小票不加工
    }

    // 打印SKU标签
    @Override
    public void printLabel(JSONObject data) {
        // Same reconnect rule as printFulfillOrder, but labels need TSC mode.
        if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id] == null ||
                DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].getConnState() == DeviceConnFactoryManager.STATE_NOT_CONNECTED
                || DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].getConnState() == DeviceConnFactoryManager.STATE_FAILED) {
            openPort(PrinterCommand.TSC);
        }
        threadPool = ThreadPool.getInstantiation();
        threadPool.addSerialTask(new Runnable() {

            @Override
            public void run() {
                if (!(DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id] == null) && DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].isOpenPort()) {
                    if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].getCurrentPrinterCommand() == PrinterCommand.TSC) {
                        try {
                            // Builds the SKU label commands from the JSON data; a failure in
                            // building it is caught below like a send failure.
                            Vector<Byte> datas = PrintContent.getSkuLabel(getContext(), data);
                            DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].sendDataImmediately(datas);
                            // 打印成功
                            onPrint(true, null);
                        } catch (Throwable e) {
                            onPrint(false, e.getMessage());
                        }
                    }else {
                        /***************************切换打印机模式*****************************/
                        btnModeChange(PrinterCommand.TSC, true);
                        onPrint(false, "打印机模式错误，已自动切换，请重试");
                    }
                } else {
                    onPrint(false, getContext().getString(R.string.str_cann_printer));
                }
            }
        });
    }

    /**
     * Only passes through to LopPrinter.onPrint.
     */
    @Override
    protected void onPrint(boolean ok, String message, Object appendedInfo) {
        super.onPrint(ok, message, appendedInfo);
    }

    /**
     * Cancels the reader before closing the port, then clears mPort; a later call sees the null
     * mPort and does nothing.
     */
    private void closePort() {
        //关闭端口
        if (!(DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id] == null) && DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].mPort != null) {
            if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].reader != null) {
                DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].reader.cancel();
            }
            if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].mPort != null) {
                DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].mPort.closePort();
            }
            DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].mPort = null;
        }
    }

    /**
     * Non-forcing switch, used when a connection comes up, so no mode command is sent if the
     * printer is already in the target mode.
     */
    public void btnModeChange(PrinterCommand printerCommand)
    {
        btnModeChange(printerCommand, false);
    }
    /**
     * 切换模式
     *
     * @param printerCommand
     * @param forceSet 是否强制切换
     */
    public void btnModeChange(PrinterCommand printerCommand, boolean forceSet) {
        if (!(DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id] == null) && DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].isOpenPort()) {
            byte[] bytes = null;
            switch (printerCommand) {
                case CPCL:
                    if (!forceSet && DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].getCurrentPrinterCommand() == PrinterCommand.CPCL) {
                        return;
                    }
                    bytes = FactoryCommand.changPrinterMode(FactoryCommand.printerMode.CPCL);
                    break;
                case TSC:
                    if (!forceSet && DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].getCurrentPrinterCommand() == PrinterCommand.TSC) {
                        return;
                    }
                    bytes = FactoryCommand.changPrinterMode(FactoryCommand.printerMode.TSC);
                    break;
                case ESC:
                    if (!forceSet && DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].getCurrentPrinterCommand() == PrinterCommand.ESC) {
                        return;
                    }
                    bytes = FactoryCommand.changPrinterMode(FactoryCommand.printerMode.ESC);
                    break;
            }
            threadPool = ThreadPool.getInstantiation();
            // The anonymous Runnable can capture only effectively final locals, and bytes is
            // assigned inside the switch, hence this copy.
            final byte[] finalBytes = bytes;
            threadPool.addSerialTask(new Runnable() {
                @Override
                public void run() {
                        DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].sendByteDataImmediately(finalBytes);
                        DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].closePort(id);
                }
            });
            return;
        }
        Utils.toast(mContext, mContext.getString(R.string.str_cann_printer));
    }

    /**
     * Lets any thread show a toast by posting code 0x10 to mHandler.
     */
    private void tip(String msg) {
        Message m = new Message();
        m.obj = msg;
        m.what = 0x10;
        mHandler.sendMessage(m);
    }

    /**
     * Prints a sample receipt. The open check runs on the caller's thread, and the mode check runs
     * in the task; a wrong mode only posts a toast and does not switch.
     */
    public void btnReceiptPrint() {
        if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id] != null && DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].isOpenPort()) {
            threadPool = ThreadPool.getInstantiation();
            threadPool.addSerialTask(new Runnable() {
                @Override
                public void run() {
                    if (!(DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].getCurrentPrinterCommand() == PrinterCommand.ESC)) {
                        mHandler.obtainMessage(PRINTER_COMMAND_ERROR).sendToTarget();
                    } else {
                        DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].sendDataImmediately(PrintContent.getReceipt(getContext()));
                    }

                }
            });

        } else {
            onPrint(false, "请先连接打印机");
        }
    }

    /**
     * Prints a sample label. All checks run inside the task, and problems are reported as handler
     * toasts rather than through onPrint.
     */
    public void btnLabelPrint() {
        threadPool = ThreadPool.getInstantiation();
        threadPool.addSerialTask(new Runnable() {

            @Override
            public void run() {
                if (!(DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id] == null) && DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].isOpenPort()) {
                    if (!(DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].getCurrentPrinterCommand() == PrinterCommand.TSC)) {
                        mHandler.obtainMessage(PRINTER_COMMAND_ERROR).sendToTarget();
                    } else {
                        DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].sendDataImmediately(PrintContent.getLabel(getContext()));
                    }
                } else {
                    mHandler.obtainMessage(CONN_PRINTER).sendToTarget();
                }
            }
        });
    }



    /**
     * For one continuous-mode step, a queued task checks that the slot is open, then creates a
     * single-thread scheduler that sends one sample job after 1000 ms. The job's format follows
     * the current mode: receipt for ESC, label for TSC, and CPCL for anything else.
     */
    private void sendContinuityPrint() {
        ThreadPool.getInstantiation().addSerialTask(new Runnable() {
            @Override
            public void run() {
                if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id] != null && DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].isOpenPort()) {
                    ThreadFactoryBuilder threadFactoryBuilder = new ThreadFactoryBuilder("MainActivity_sendContinuity_Timer");
                    ScheduledThreadPoolExecutor scheduledThreadPool = new ScheduledThreadPoolExecutor(1, threadFactoryBuilder);
                    // The Thread returned by the factory is passed as a plain Runnable; the
                    // scheduler calls its run() on the scheduler's own thread, and that run()
                    // delegates to the wrapped task.
                    scheduledThreadPool.schedule(threadFactoryBuilder.newThread(new Runnable() {
                        @Override
                        public void run() {
                            // counts drops before the data is sent, so with counts at 1 it is
                            // already 0 when the next state broadcast arrives, and continuous mode
                            // ends.
                            counts--;
                            if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].getCurrentPrinterCommand() == PrinterCommand.ESC) {
                                DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].sendDataImmediately(PrintContent.getReceipt(getContext()));
                            } else if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].getCurrentPrinterCommand() == PrinterCommand.TSC) {
                                DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].sendDataImmediately(PrintContent.getLabel(getContext()));
                            } else {
                                DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].sendDataImmediately(PrintContent.getCPCL(getContext()));
                            }
                        }
                    }), 1000, TimeUnit.MILLISECONDS);
                }
            }
        });
    }

}
