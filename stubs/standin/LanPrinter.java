// A stand-in for a LAN receipt printer, a device, used by the example and the tests: it listens on
// 127.0.0.1 and keeps the bytes each connection sends.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class LanPrinter implements Closeable {
    private final ServerSocket server;
    // Guarded by itself; waiters are woken on every accept and every closed connection.
    private final List<Connection> connections = new ArrayList<>();

    private static class Connection {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        boolean closed;
    }

    /** Port 0 picks a free port. Starts accepting at once. */
    public LanPrinter(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(this::acceptLoop, "LanPrinter-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    private void acceptLoop() {
        while (true) {
            Socket socket;
            try {
                socket = server.accept();
            } catch (IOException e) {
                return; // closed
            }
            Connection connection = new Connection();
            synchronized (connections) {
                connections.add(connection);
                connections.notifyAll();
            }
            Thread reader = new Thread(() -> read(socket, connection), "LanPrinter-read");
            reader.setDaemon(true);
            reader.start();
        }
    }

    private void read(Socket socket, Connection connection) {
        byte[] buffer = new byte[4096];
        try (Socket s = socket; InputStream in = s.getInputStream()) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                synchronized (connections) {
                    connection.bytes.write(buffer, 0, n);
                }
            }
        } catch (IOException ignored) {
            // A reset connection counts as closed too.
        }
        synchronized (connections) {
            connection.closed = true;
            connections.notifyAll();
        }
    }

    /**
     * The bytes connection number index (0-based, in accept order) sent, once the client has
     * closed it; null if that has not happened within the timeout.
     */
    public byte[] awaitClosedConnection(int index, long timeoutMillis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        synchronized (connections) {
            while (index >= connections.size() || !connections.get(index).closed) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0)
                    return null;
                connections.wait(left);
            }
            return connections.get(index).bytes.toByteArray();
        }
    }

    /** How many connections were accepted so far. */
    public int connectionCount() {
        synchronized (connections) {
            return connections.size();
        }
    }

    /** Stops listening, so later connects are refused. */
    @Override
    public void close() throws IOException {
        server.close();
    }
}
