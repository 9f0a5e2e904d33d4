// Stand-in for the app's backend server: the HTTPS server and the dispatch of paths to handlers.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * java -cp target/backend-classes:target/gson.jar backend.Backend <keystore.p12> <password> <data.json>
 *
 * Serves https://127.0.0.1:443 for every host name (the app's JVM maps them to 127.0.0.1 with
 * -Djdk.net.hosts.file). Paths are matched without regard to host and to doubled slashes. Each
 * area of the app registers its handlers in register() below.
 */
public final class Backend {

    /** Answers one request with the reply object (usually {"code":..,"codeTxt":..,"data":..}). */
    public interface Handler {
        Map<String, Object> handle(Request request) throws Exception;
    }

    private final Map<String, Handler> exact = new HashMap<>();
    private final Map<String, Handler> prefixes = new HashMap<>();

    /** A handler for one path, e.g. on("user/loginapp", ...). */
    public void on(String path, Handler h) {
        exact.put(normalise(path), h);
    }

    /** A handler for every path under a prefix; the segments after it arrive in Request.rest. */
    public void onPrefix(String prefix, Handler h) {
        prefixes.put(normalise(prefix), h);
    }

    /** The usual reply envelope that the app reads as ResponseMovilDomain. */
    public static Map<String, Object> reply(int code, String codeTxt, Object data) {
        return Json.obj("code", code, "codeTxt", codeTxt, "data", data);
    }

    /** A reply sent as these bytes with this content type instead of JSON (e.g. an image). */
    public static Map<String, Object> raw(String contentType, byte[] bytes) {
        return Json.obj(RAW_TYPE, contentType, RAW_BYTES, bytes);
    }

    private static final String RAW_TYPE = "_rawContentType";
    private static final String RAW_BYTES = "_rawBytes";

    private static void register(Backend b, Store store) {
        AccountApi.register(b, store);
        MailboxApi.register(b, store);
        DatasheetApi.register(b, store);
        GradesApi.register(b, store);
        SchoolApi.register(b, store);
        PreinApi.register(b, store);
        RegistryApi.register(b, store);
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 3) {
            System.err.println("usage: backend.Backend <keystore.p12> <password> <data.json>");
            System.exit(2);
        }
        Store store = Store.load(args[2]);
        Backend backend = new Backend();
        register(backend, store);

        char[] password = args[1].toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[0])) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", backend::serve);
        // No executor: requests are handled one at a time, so the store needs no locking.
        server.start();
        System.err.println("[backend] listening on https://127.0.0.1:443 with " + args[2]);
    }

    static String normalise(String path) {
        StringBuilder b = new StringBuilder();
        for (String seg : path.split("/")) {
            if (seg.isEmpty()) continue;
            if (b.length() > 0) b.append('/');
            b.append(seg);
        }
        return b.toString();
    }

    private void serve(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String host = ex.getRequestHeaders().getFirst("Host");
        URI uri = ex.getRequestURI();
        String path = normalise(uri.getRawPath() == null ? "" : uri.getRawPath());
        int status = 200;
        Map<String, Object> reply;
        try {
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Object body = text.trim().isEmpty() ? null : Json.parse(text);
            Request request = null;
            Handler h = exact.get(path);
            if (h != null) {
                request = new Request(host, null, body);
            } else {
                String best = null;
                for (String p : prefixes.keySet()) {
                    if (path.startsWith(p + "/") && (best == null || p.length() > best.length())) best = p;
                }
                if (best != null) {
                    h = prefixes.get(best);
                    List<String> rest = new ArrayList<>(Arrays.asList(path.substring(best.length() + 1).split("/")));
                    request = new Request(host, rest, body);
                }
            }
            if (h == null) {
                status = 404;
                reply = reply(0, "Ruta desconocida: " + path, null);
            } else {
                reply = h.handle(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            reply = reply(0, "Error del servidor: " + e, null);
        }

        boolean bytes = reply.get(RAW_BYTES) instanceof byte[];
        byte[] out = bytes ? (byte[]) reply.get(RAW_BYTES) : Json.write(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", bytes ? (String) reply.get(RAW_TYPE) : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
        String outcome = reply.containsKey("code") ? "code=" + Json.str(reply.get("code"))
                : reply.containsKey("result") ? "result=" + reply.get("result") : "";
        System.err.println("[backend] " + method + " " + host + " /" + path + " -> " + status + " " + outcome);
    }
}
