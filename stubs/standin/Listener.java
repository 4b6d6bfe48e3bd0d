/* Part of the stand-ins in stubs/standin: one listening socket per port for the whole JVM.
   Robolectric loads a stand-in class once per sandbox; the copy that starts last is the one that
   answers. Also the HTTP/1.1 reading and answering that the HTTP stand-ins share. */
package standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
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

    /** One HTTP/1.1 request read from a socket: its path and query, its headers (names in lower case) and body. */
    static final class Request {
        final String path;
        final String query;
        final Map<String, String> headers = new LinkedHashMap<>();
        final byte[] body;

        Request(Socket socket) throws IOException {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            String target = line(in).split(" ")[1];
            int q = target.indexOf('?');
            path = q < 0 ? target : target.substring(0, q);
            query = q < 0 ? "" : target.substring(q + 1);
            for (String h = line(in); !h.isEmpty(); h = line(in)) {
                int colon = h.indexOf(':');
                headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
            }
            // Only a Content-Length body is read here. A chunked body, which HTTP/1.1 allows, is
            // not decoded: a request without Content-Length is taken as having no body.
            String length = headers.get("content-length");
            body = new byte[length == null ? 0 : Integer.parseInt(length)];
            new DataInputStream(in).readFully(body);
        }

        private static String line(InputStream in) throws IOException {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            for (int c = in.read(); c != '\n'; c = in.read()) {
                if (c < 0) {
                    throw new IOException("connection closed");
                }
                if (c != '\r') {
                    line.write(c);
                }
            }
            return new String(line.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** Writes the head of an answer that closes the connection after length bytes of this type. */
    static void head(OutputStream out, String status, String type, int length) throws IOException {
        // Every answer closes its connection, so each connection carries one request. An HTTP/1.1
        // server would otherwise keep the connection open for further requests.
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
    }
}
