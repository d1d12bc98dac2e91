/*
 * Stand-in for the catalog web service that the app reads product groups, products and articles
 * from (network.NetworkIOConstants.SWH_APIUrls), with the group images, datasheets and web pages
 * its data names. It runs in-process on 127.0.0.1 at a free port and answers from the files in
 * stubs/catalog/data (on the test class path under catalog/), writing its own address where they
 * say {base}.
 */
package stubs.catalog;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.syrezo.smt.weldinghandbook.network.NetworkIOConstants.SWH_APIUrls;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

public final class CatalogService {

    /** The system property the app's SWH_APIUrls.BASE_URL is read from. */
    public static final String BASE_URL_PROPERTY = "swh.base.url";

    private static CatalogService running;

    private final HttpServer server;
    private final String baseUrl;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private volatile CountDownLatch held;

    /**
     * Starts the service once per class loader and points the app at it. Call it before the app
     * first reads SWH_APIUrls.BASE_URL, which keeps the address it finds then.
     */
    public static synchronized CatalogService start() throws IOException {
        if (running == null) {
            running = new CatalogService();
            System.setProperty(BASE_URL_PROPERTY, running.baseUrl);
        }
        return running;
    }

    private CatalogService() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "catalog-stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String baseUrl() {
        return baseUrl;
    }

    /** Path and query of every request answered so far, oldest first. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** Until release(), requests are counted but not answered, as on a slow line. */
    public void hold() {
        held = new CountDownLatch(1);
    }

    public void release() {
        CountDownLatch latch = held;
        held = null;
        if (latch != null) latch.countDown();
    }

    /** How many requests so far had a path starting with pathPrefix. */
    public int count(String pathPrefix) {
        int n = 0;
        for (String request : requests()) {
            if (request.startsWith(pathPrefix)) n++;
        }
        return n;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(query == null ? path : path + "?" + query);
        try {
            CountDownLatch latch = held;
            if (latch != null) latch.await();
            String[] parts = path.split("/");
            if (path.equals(SWH_APIUrls.PRODUCT_GROUPS_API)) {
                send(exchange, "groups.json");
            } else if (path.equals(SWH_APIUrls.PRODUCT_PRODUCTID_API)) {
                send(exchange, "products/" + name(param(query, "productId")) + ".json");
            } else if (path.equals(SWH_APIUrls.PRODUCT_ARTICLEID_API)) {
                send(exchange, "articles/" + name(param(query, "articleId")) + ".json");
            } else if (parts.length == 3 && (parts[1].equals("images") || parts[1].equals("pages"))) {
                send(exchange, parts[1] + "/" + name(parts[2]));
            } else if (parts.length == 4 && parts[1].equals("datasheets") && parts[3].equals("datasheet")) {
                send(exchange, "datasheets/" + name(parts[2]) + "." + name(param(query, "format")));
            } else {
                notFound(exchange);
            }
        } catch (IllegalArgumentException e) {
            notFound(exchange);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            exchange.close();
        }
    }

    /** Answers with a data file, or 404 when there is none. */
    private void send(HttpExchange exchange, String file) throws IOException {
        byte[] body = read("catalog/" + file);
        if (body == null) {
            notFound(exchange);
            return;
        }
        String type = "application/octet-stream";
        if (file.endsWith(".json")) type = "application/json; charset=utf-8";
        else if (file.endsWith(".html")) type = "text/html; charset=utf-8";
        else if (file.endsWith(".png")) type = "image/png";
        else if (file.endsWith(".pdf")) type = "application/pdf";
        if (type.contains("charset")) {
            body = new String(body, StandardCharsets.UTF_8).replace("{base}", baseUrl).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void notFound(HttpExchange exchange) throws IOException {
        exchange.sendResponseHeaders(404, -1);
    }

    private static byte[] read(String resource) throws IOException {
        try (InputStream in = CatalogService.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) return null;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }

    private static String param(String query, String key) throws IOException {
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(key)) {
                    return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                }
            }
        }
        throw new IllegalArgumentException("missing " + key);
    }

    /** A file name taken from the request: letters, digits, dots and dashes, no "..". */
    private static String name(String value) {
        if (!value.matches("[A-Za-z0-9][A-Za-z0-9.-]*") || value.contains("..")) {
            throw new IllegalArgumentException(value);
        }
        return value;
    }
}
