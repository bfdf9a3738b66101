/*
 * Stand-in for the host's base of message classes (not the host's code).
 */
package lorlara.tresos.lib2.api.log;

import lorlara.tresos.lib2.util.ResourceHandler;

import java.util.Locale;

public class APINLS {

    /** The text of the key in the registered bundle, for the default locale. */
    protected static String getLocalizedMessage(String bundle, ClassLoader loader, String key) {
        return ResourceHandler.getBundle(bundle, Locale.getDefault()).getString(key);
    }

    /** The text of the key in the registered bundle, not localized. */
    protected static String getMessage(String bundle, ClassLoader loader, String key) {
        return ResourceHandler.getBundle(bundle, Locale.ROOT).getString(key);
    }
}
