/*
 * Stand-in for the Play Store's details pages, which no machine here reaches (see README.md).
 * It serves https://play.google.com/store/apps/details?id=<package> from an HTTP server on
 * 127.0.0.1, out of the catalogue that its caller gives: 200 and a page whose first div.xg1aie
 * holds the package's store date, or 404 for a package that the catalogue doesn't list.
 */
package phone;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class PlayStore implements Closeable {
    /** The JVM setting that points the app's https requests to play.google.com at this port. */
    static final String PORT = "playstore.standin.port";

    private final Map<String, String> catalogue;
    private final HttpServer server;

    /** catalogue: package name to its store date, as the store writes it ("March 3, 2025"). */
    public PlayStore(Map<String, String> catalogue) throws IOException {
        this.catalogue = catalogue;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/store/apps/details", this::answer);
        server.start();
        System.setProperty(PORT, String.valueOf(server.getAddress().getPort()));
        // A URL handler factory can be set once per JVM; later stand-ins reuse it through PORT.
        if (System.getProperties().putIfAbsent("playstore.standin.routed", "true") == null) {
            URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new Route() : null);
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        String id = null;
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("id=")) {
                id = URLDecoder.decode(pair.substring(3), StandardCharsets.UTF_8);
            }
        }
        String date = id == null ? null : catalogue.get(id);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        if (date == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            byte[] page = ("<html><body><h1>" + id + "</h1><div class=\"xg1aie\">" + date
                    + "</div></body></html>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, head ? -1 : page.length);
            if (!head) {
                exchange.getResponseBody().write(page);
            }
        }
        exchange.close();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** Sends https to play.google.com to the stand-in, and lets no other https host be reached. */
    static class Route extends URLStreamHandler {
        @Override
        protected URLConnection openConnection(URL url) throws IOException {
            if (!"play.google.com".equals(url.getHost())) {
                throw new UnknownHostException(url.getHost() + " is not reached from here");
            }
            // The app gets a plain http connection to loopback, not the HttpsURLConnection that
            // real https gives, so a cast to HttpsURLConnection fails here.
            return new URL("http", "127.0.0.1", Integer.parseInt(System.getProperty(PORT)), url.getFile()).openConnection();
        }

        @Override
        protected int getDefaultPort() {
            return 443;
        }
    }
}
