// Stands in for the Xprinter SDK's printer service: connects to a LAN printer over TCP or to a
// Bluetooth printer over RFCOMM and writes ESC/POS bytes to it.
package net.posprinter.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import net.posprinter.posprinterface.IMyBinder;
import net.posprinter.posprinterface.ProcessData;
import net.posprinter.posprinterface.TaskCallback;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * All binder calls run in call order on one worker thread, and their callbacks are invoked there,
 * so a call made from inside a callback just queues behind the current one.
 */
public class PosprinterService extends Service {
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final int CONNECT_TIMEOUT_MS = 3000;

    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "PosprinterService");
        // Daemon, so an unstopped service does not keep the process alive.
        t.setDaemon(true);
        return t;
    });
    private final PrinterBinder binder = new PrinterBinder();

    // Touched only on the worker thread.
    private Closeable connection;
    private OutputStream output;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        worker.execute(this::closeConnection);
        worker.shutdown();
        super.onDestroy();
    }

    private class PrinterBinder extends Binder implements IMyBinder {
        @Override
        public void ConnectNetPort(String ip, int port, TaskCallback callback) {
            connect(callback, () -> {
                Socket socket = new Socket();
                connection = socket;
                socket.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT_MS);
                output = socket.getOutputStream();
            });
        }

        @Override
        public void ConnectBtPort(String mac, TaskCallback callback) {
            connect(callback, () -> {
                BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)
                        .createRfcommSocketToServiceRecord(SPP_UUID);
                connection = socket;
                socket.connect();
                output = socket.getOutputStream();
            });
        }

        @Override
        public void WriteSendData(TaskCallback callback, ProcessData processData) {
            worker.execute(() -> {
                if (output == null) {
                    callback.OnFailed();
                    return;
                }
                try {
                    List<byte[]> data = processData.processDataBeforeSend();
                    for (byte[] bytes : data) {
                        output.write(bytes);
                    }
                    output.flush();
                } catch (IOException | RuntimeException e) {
                    callback.OnFailed();
                    return;
                }
                callback.OnSucceed();
            });
        }

        @Override
        public void DisconnectCurrentPort(TaskCallback callback) {
            worker.execute(() -> {
                if (connection == null) {
                    callback.OnFailed();
                    return;
                }
                Closeable c = connection;
                connection = null;
                output = null;
                try {
                    c.close();
                } catch (IOException e) {
                    callback.OnFailed();
                    return;
                }
                callback.OnSucceed();
            });
        }
    }

    private interface Opening {
        /** Sets connection as soon as there is a socket, and output once it is connected. */
        void open() throws IOException;
    }

    /** Closes the open connection, then opens a new one; a failed open leaves none. */
    private void connect(TaskCallback callback, Opening opening) {
        worker.execute(() -> {
            closeConnection();
            try {
                opening.open();
            } catch (IOException | RuntimeException e) {
                closeConnection();
                callback.OnFailed();
                return;
            }
            callback.OnSucceed();
        });
    }

    private void closeConnection() {
        closeQuietly(connection);
        connection = null;
        output = null;
    }

    private static void closeQuietly(Closeable c) {
        if (c == null)
            return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
