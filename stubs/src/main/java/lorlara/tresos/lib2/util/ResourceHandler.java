/*
 * Stand-in for the host's registry of message bundles (not the host's code).
 */
package lorlara.tresos.lib2.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

public class ResourceHandler {

    private record Registration(String baseName, ClassLoader loader) {
    }

    private static final Map<String, Registration> BUNDLES = new HashMap<>();

    public static void registerResourceBundle(String key, String baseName, ClassLoader loader) {
        BUNDLES.put(key, new Registration(baseName, loader));
    }

    /** The bundle registered under the key. */
    public static ResourceBundle getBundle(String key, Locale locale) {
        Registration registration = BUNDLES.get(key);
        return ResourceBundle.getBundle(registration.baseName(), locale, registration.loader());
    }
}
