/*
 * Stand-in for the radio stations' playlist servers (outside hosts): a small HTTP server on
 * 127.0.0.1 that a run starts and hands the playlist files it serves. Nothing is canned: a path
 * the run has not given answers 404. Each answer is sent with its Content-Length and the whole
 * body in one write, as a station's server sends a short playlist.
 */
package hosts;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PlaylistServer implements Closeable {
    private final HttpServer mServer;
    private final Map<String, byte[]> mFiles = new ConcurrentHashMap<String, byte[]>();

    /** Starts the server on 127.0.0.1 at a free port. */
    public PlaylistServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::answer);
        mServer.start();
    }

    /** Serves body (ISO-8859-1, as playlists are read) at path; returns its address. */
    public String put(String path, String body) {
        mFiles.put(path, body.getBytes(StandardCharsets.ISO_8859_1));
        return url(path);
    }

    public String url(String path) {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + path;
    }

    private void answer(HttpExchange exchange) throws IOException {
        byte[] body = mFiles.get(exchange.getRequestURI().getPath());
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.flush();
        }
        exchange.close();
    }

    @Override
    public void close() {
        mServer.stop(0);
    }
}
