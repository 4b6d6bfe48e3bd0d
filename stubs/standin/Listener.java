/* Part of the stand-ins in stubs/standin: one listening socket per port for the whole JVM.
   Robolectric loads a stand-in class once per sandbox; the copy that starts last is the one that
   answers. */
package standin;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

final class Listener {

    private Listener() {
    }

    /**
     * Listens on host:port once per JVM and hands each connection, on a thread of its own, to the
     * handler given last.
     */
    @SuppressWarnings("unchecked")
    static void serve(String host, int port, Consumer<Socket> handler) {
        Properties props = System.getProperties();
        synchronized (props) {
            String key = "standin.listener." + host + ":" + port;
            AtomicReference<Consumer<Socket>> serving = (AtomicReference<Consumer<Socket>>) props.get(key);
            if (serving == null) {
                final ServerSocket server;
                try {
                    server = new ServerSocket(port, 50, InetAddress.getByName(host));
                } catch (IOException e) {
                    throw new IllegalStateException("stand-in cannot listen at " + host + ":" + port, e);
                }
                final AtomicReference<Consumer<Socket>> current = new AtomicReference<>();
                daemon(() -> {
                    while (true) {
                        try {
                            final Socket socket = server.accept();
                            daemon(() -> current.get().accept(socket));
                        } catch (IOException e) {
                            return;
                        }
                    }
                });
                serving = current;
                props.put(key, serving);
            }
            serving.set(handler);
        }
    }

    static void daemon(Runnable run) {
        Thread thread = new Thread(run, "stand-in");
        thread.setDaemon(true);
        thread.start();
    }
}
