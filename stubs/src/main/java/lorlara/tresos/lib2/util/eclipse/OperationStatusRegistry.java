/*
 * Stand-in for the host's registry of status codes (not the host's code).
 */
package lorlara.tresos.lib2.util.eclipse;

import java.util.HashMap;
import java.util.Map;

public class OperationStatusRegistry {

    private static final Map<Class<?>, Map<String, Integer>> SEVERITIES = new HashMap<>();

    /** Registers the code with its severity for the status class, and returns the code. */
    public static String register(Class<?> statusClass, String name, String code, int severity) {
        SEVERITIES.computeIfAbsent(statusClass, key -> new HashMap<>()).put(code, severity);
        return code;
    }

    public static int getSeverity(Class<?> statusClass, String code) {
        Integer severity = SEVERITIES.getOrDefault(statusClass, Map.of()).get(code);
        if (severity == null) {
            throw new IllegalArgumentException("unregistered status code " + code);
        }
        return severity;
    }
}
