package lop.wmsapp;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays the Bluetooth printer: gives the app a new socket for each connection, drains what the
 * app writes to it (the shadow socket's pipe is small) and keeps it; refuse makes connects fail.
 */
@Implements(BluetoothDevice.class)
public class BluetoothPrinter extends ShadowBluetoothDevice {
    public static final List<ByteArrayOutputStream> sockets = new CopyOnWriteArrayList<>();
    public static volatile boolean refuse;

    @Implementation
    @Override
    protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
        // A new socket for each connection, as a device gives (Robolectric's default shares one).
        BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
        ShadowBluetoothSocket shadow = Shadow.extract(socket);
        if (refuse) {
            socket.close(); // connect() on a closed shadow socket throws
        }
        InputStream sink = shadow.getOutputStreamSink();
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        sockets.add(received);
        Thread drain = new Thread(() -> {
            byte[] buffer = new byte[4096];
            try {
                for (int n; (n = sink.read(buffer)) > 0; ) {
                    synchronized (received) {
                        received.write(buffer, 0, n);
                    }
                }
            } catch (IOException ended) {
                // the app's side of the pipe went away
            }
        });
        drain.setDaemon(true);
        drain.start();
        return socket;
    }

    /** What the app wrote to its last socket once it has held still for 300 ms (15 s at most). */
    public static byte[] lastReceived() throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        int size = -1;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(300);
            ByteArrayOutputStream last = sockets.isEmpty() ? null : sockets.get(sockets.size() - 1);
            int now = last == null ? 0 : last.size();
            if (now > 0 && now == size) {
                synchronized (last) {
                    return last.toByteArray();
                }
            }
            size = now;
        }
        return null;
    }
}
