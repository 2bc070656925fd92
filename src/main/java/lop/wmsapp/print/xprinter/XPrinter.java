/*
 * Prints fulfil orders and process orders on a network or bluetooth receipt printer through a
 * bound printer service. A print call stores its order data and, in bitmap mode, first renders the
 * HTML templates into a bitmap. connectNet then connects to the port named by printConfig and
 * retries on failure. Once connected, the bytes are built in processDataBeforeSend and written,
 * and the result goes to printCallback. printConfig is state shared by both print paths and read
 * later by the callbacks, so each print call must set it before connecting. Network ports are
 * closed after each write; bluetooth ports are left open.
 */
package lop.wmsapp.print.xprinter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lop.wms.web.vo.FulfillOrderPrintData;
import lop.wms.web.vo.InitialData;
import lop.wms.web.vo.ProcessOrderPrintData;
import lop.wmsapp.print.LopPrinter;
import lop.wmsapp.print.PrintUtils;
import lop.wmsapp.print.PrinterModule;

import net.posprinter.posprinterface.IMyBinder;
import net.posprinter.posprinterface.ProcessData;
import net.posprinter.posprinterface.TaskCallback;
import net.posprinter.service.PosprinterService;

public class XPrinter extends LopPrinter {
  private static final String TAG = "XPrinter";
  /**
   * Starts as STATE_NONE, so a new instance accepts a print request at once.
   */
  private Integer state = STATE_NONE;
  private FulfillOrderPrintData mData;
  private ProcessOrderPrintData processOrderPrintData;
  private Bitmap mBitmap;
  /**
   * The printer this XPrinter was built for; a process order borrows printConfig for its job.
   */
  private final InitialData.PrintConfigVO fulfilConfig;
  /**
   * Retries of a connect asked for before the service was bound; null when none waits.
   */
  private Integer pendingConnect;

  public XPrinter(Context mContext, InitialData.ShopConfigVO config, InitialData.PrintConfigVO printConfig, PrinterModule.PrintCallback printCallback) {
    super(mContext, config, printConfig, printCallback);
    this.fulfilConfig = printConfig;
    Intent intent = new Intent(this.mContext, PosprinterService.class);
    // Binding is asynchronous, so myBinder stays null until onServiceConnected runs. A connect
    // asked for before that runs once the service is connected.
    this.mContext.bindService(intent, mSerconnection, Context.BIND_AUTO_CREATE);
    // Rounds density to the nearest integer, so 1.5 gives 2 and 2.75 gives 3; the value lands in a
    // static field shared by every instance.
    PrintContent.dip2px = (int) (this.mContext.getResources().getDisplayMetrics().density + 0.5f);
  }

  @Override
  public void onDestroy() {
    this.mContext.unbindService(mSerconnection);
  }

  @Override
  public void printFulfillOrder(String[] templates, FulfillOrderPrintData data) {
    if (data == null)
      return;
    // A request arriving while a connect is in flight is dropped without any printCallback, so JS
    // gets no answer for it.
    if (state == STATE_CONNECTING)
      return;
    // Clears a STATE_CONNECTED left by an earlier job, so only an in-flight connect blocks new
    // work.
    state = STATE_NONE;
    printConfig = fulfilConfig;
    mData = data;
    // Must be cleared: the send callbacks pick process-order or fulfil-order data only by whether
    // this field is null.
    processOrderPrintData = null;

    if ("bitmap".equals(printConfig.getPrintMode())) {
      String text;

      try {
        text = PrintContent.renderPrintHtml(templates, data);
      } catch (Exception e) {
        // Nothing is printed; the failure goes to JS.
        Log.e(TAG, "打印内容处理失败");
        printCallback.onPrint(false, e.getMessage());
        return;
      }

      // The connect starts inside done, so mBitmap is set before processDataBeforeSend reads it.
      new BitmapGeneratingAsyncTask(mContext, text, 560, new BitmapGeneratingAsyncTask.Callback() {
        public void done(Bitmap bitmap) {
          mBitmap = bitmap;
          // 3 retries means up to four connect attempts.
          connectNet(3);
        }
      }).execute();
    } else {
      connectNet(3);
    }
  }

  @Override
  public void printProcesssOrder(ProcessOrderPrintData data) {
    // Points this job at the work-order printer. connectNet and the send callbacks read this
    // field; printFulfillOrder points it back at fulfilConfig.
    InitialData.PrintConfigVO printConfig = config.getWorkOrderPrintConfig(2);
    // Config is checked before data, so a missing config is reported even for null data.
    if (printConfig == null) {
      printCallback.onPrint(false, "加工单打印设置尚未配置");
      return;
    }
    // Stays the work-order config until the next printFulfillOrder, even if a later check below
    // fails.
    this.printConfig = printConfig;
    // print type 0: network printer, 1: bluetooth printer
    if (printConfig.getPrintType() == 0) {
      if (printConfig.getPrinterIP() == null || printConfig.getPrinterPort() == null) {
        printCallback.onPrint(false, "加工单打印机局域网IP或端口尚未配置");
        return;
      }
    } else if (printConfig.getPrintType() == 1) {
      if (printConfig.getPrinterIP() == null) {
        printCallback.onPrint(false, "加工单蓝牙打印机地址尚未配置");
        return;
      }
    } else {
      printCallback.onPrint(false, "打印类型尚未支持");
      return;
    }
    // Null data returns silently here, after the config checks have passed.
    if (data == null)
      return;
    if (state == STATE_CONNECTING)
      return;
    state = STATE_NONE;
    // mData keeps the last fulfil order; the non-null processOrderPrintData is what selects the
    // process-order path.
    processOrderPrintData = data;

    if ("bitmap".equals(printConfig.getPrintMode())) {
      printCallback.onPrint(false, "加工单打印模式" + printConfig.getPrintMode() + "尚未支持");
    } else {
      connectNet(3);
    }
  }

  @Override
  public void printLabel(JSONObject object) {

  }

  private static final int STATE_NONE = -1;
  private static final int STATE_CONNECTING = 0;
  private static final int STATE_CONNECTED = 1;


  /**
   * Null until onServiceConnected; connectNet defers and disconnectNet skips while it is null.
   */
  private IMyBinder myBinder;
  private ServiceConnection mSerconnection = new ServiceConnection() {

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      myBinder = (IMyBinder) service;
      Log.e("myBinder", "connect");
      // Each connectNet made before binding overwrites pendingConnect, so only the last request's
      // retry count is replayed.
      if (pendingConnect != null)
        connectNet(pendingConnect);
      pendingConnect = null;

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      Log.e("myBinder", "disconnect");
    }
  };


  /**
   * remains counts the retries left: starting at 3, attempts run with 3, 2, 1 and 0, with a 500 ms
   * pause before each retry.
   */
  private void connectNet(int remains) {
    TaskCallback connectCallback = new TaskCallback() {
      @Override
      public void OnSucceed() {
        state = STATE_CONNECTED;
        Log.i(TAG, PrintUtils.getDateFormat(new Date()) + "打印机连接成功");

        // The write is started only from the connect success callback, so data is never sent to an
        // unconnected port.
        myBinder.WriteSendData(new TaskCallback() {
          @Override
          public void OnSucceed() {
            state = STATE_CONNECTED;
            Log.i(TAG, PrintUtils.getDateFormat(new Date()) + " 打印成功");
            try {
              // A process order's success carries no fulfil order id.
              printCallback.onPrint(true, null, processOrderPrintData != null ? null : mData.fulfillOrderId);
            } finally {
              // finally makes the network port close even if printCallback throws.
              if (printConfig.getPrintType() == 0)
                disconnectNet();
            }
          }

          @Override
          public void OnFailed() {
            state = STATE_NONE;
            Log.i(TAG, PrintUtils.getDateFormat(new Date()) + " 打印失败");
            try {
              printCallback.onPrint(false, "打印失败");
            } finally {
              if (printConfig.getPrintType() == 0)
                disconnectNet();
            }
          }
        }, new ProcessData() {
          @Override
          public List<byte[]> processDataBeforeSend() {
            Log.i(TAG, PrintUtils.getDateFormat(new Date()) + " 开始打印");

            // Bitmap mode always sends the shop copy with the rendered bitmap, whatever
            // mData.printType says.
            if ("bitmap".equals(printConfig.getPrintMode())) {
              return PrintContent.getData(PrintUtils.PrintType.Shop, mData, mBitmap);
            } else {

              List<byte[]> list = new ArrayList<>();
              if (processOrderPrintData != null) {
                list.addAll(PrintContent.getData(processOrderPrintData));
              } else {
                // printType 2 prints both copies, shop first and then customer.
                if (mData.printType == PrintUtils.PrintType.Shop.val || mData.printType == 2)
                  list.addAll(PrintContent.getData(PrintUtils.PrintType.Shop, mData));
                if (mData.printType == PrintUtils.PrintType.Customer.val || mData.printType == 2)
                  list.addAll(PrintContent.getData(PrintUtils.PrintType.Customer, mData));
              }

              return list;
            }
          }
        });
      }

      @Override
      public void OnFailed() {
        Log.i(TAG, PrintUtils.getDateFormat(new Date()) + "打印机连接失败");
        if (remains > 0) {
          try {
            // Blocks whichever thread delivered the failure callback for the pause.
            Thread.sleep(500);
          } catch (InterruptedException e) {
            Log.e(TAG, e.getMessage());
          }
          connectNet(remains - 1);
        } else {
          state = STATE_NONE;
          // Type 1 is named bluetooth and any other type network; the address shown is
          // getPrinterIP, which also holds the bluetooth address.
          printCallback.onPrint(false, String.format("无法连接到%s打印机: %s"
              , printConfig.getPrintType() == 1 ? "蓝牙" : "网络"
              , printConfig.getPrinterIP()));
        }
      }
    };

    // With no binder yet the connect waits for onServiceConnected. With a type other than 0 or
    // 1, nothing is attempted and no callback fires.
    if (myBinder != null) {
      if (printConfig.getPrintType() == 0) {
        Log.i(TAG, "尝试连接打印机");
        state = STATE_CONNECTING;

        myBinder.ConnectNetPort(printConfig.getPrinterIP(), printConfig.getPrinterPort(), connectCallback);
      } else if (printConfig.getPrintType() == 1) {
        Log.i(TAG, "尝试连接打印机");
        state = STATE_CONNECTING;
        myBinder.ConnectBtPort(printConfig.getPrinterIP(), connectCallback);
      }
    } else {
      // state is left unchanged while waiting, so further print calls are not blocked.
      pendingConnect = remains;
    }

  }

  private void disconnectNet() {
    if (myBinder == null)
      return;
    Log.i(TAG, PrintUtils.getDateFormat(new Date()) + " 尝试断开连接");
    myBinder.DisconnectCurrentPort(new TaskCallback() {
      @Override
      public void OnSucceed() {
        Log.i(TAG, PrintUtils.getDateFormat(new Date()) + " 断开连接成功");
      }

      @Override
      public void OnFailed() {
        Log.e(TAG, PrintUtils.getDateFormat(new Date()) + " 断开连接失败");

      }
    });
  }
}
