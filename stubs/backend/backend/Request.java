// Stand-in for the app's backend server: one request as the handlers see it.
package backend;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * For a prefix route, rest holds the path segments after the prefix. Most app requests wrap their fields as
 * {"data":{...}}; data() gives that inner object, or the whole body when there is no wrapper.
 */
public final class Request {

    public final String host;
    public final List<String> rest;
    public final Object body;

    Request(String host, List<String> rest, Object body) {
        this.host = host;
        this.rest = rest == null ? Collections.emptyList() : rest;
        this.body = body;
    }

    public Map<String, Object> data() {
        Map<String, Object> b = Json.map(body);
        if (b == null) return Collections.emptyMap();
        if (b.containsKey("data")) {
            Map<String, Object> d = Json.map(b.get("data"));
            return d == null ? Collections.emptyMap() : d;
        }
        return b;
    }

    /** A field of data() as text (numbers and booleans as their text), or null. */
    public String str(String key) {
        return Json.str(data().get(key));
    }

    /** A field of data() as an int, or the default. */
    public int integer(String key, int def) {
        return Json.integer(data().get(key), def);
    }

    /** A field of data() that the app encrypted with CryptoHelper; null when absent or unreadable. */
    public String dec(String key) {
        String v = str(key);
        if (v == null || v.trim().isEmpty()) return null;
        try {
            return Crypto.decrypt(v);
        } catch (Exception e) {
            return null;
        }
    }
}
