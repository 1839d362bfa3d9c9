package a.a.e.b;

import java.util.HashMap;
import java.util.Map;

/**
 * The login choices made on the login panel, kept in memory: the last value per key.
 */
public class c {
    /** The key the chosen login type is kept under. */
    public static final String d = "login_type";

    private static c instance;

    private final Map<Object, Object> values = new HashMap<>();

    private c() {
    }

    /** The one instance. */
    public static synchronized c a() {
        if (instance == null) {
            instance = new c();
        }
        return instance;
    }

    /** Keeps value as the last one for key; null is kept too. */
    public synchronized void a(Object key, Object value) {
        values.put(key, value);
    }

    /** Keeps value as the last one for key; the flag does not change what is kept. */
    public synchronized void a(Object key, boolean flag, String value) {
        values.put(key, value);
    }
}
