/*
 * Stand-in for the host's configuration context (not the host's code): the root of the current
 * project's configuration.
 */
package lorlara.tresos.guidedconfig.api.context;

import lorlara.tresos.datamodel2.api.model.DCtxt;

import org.w3c.dom.Element;

public class ECUConfigContext {

    private static final ECUConfigContext INSTANCE = new ECUConfigContext();

    private Element configurationRoot;

    public static ECUConfigContext getInstance() {
        return INSTANCE;
    }

    public void setConfigurationRoot(Element configurationRoot) {
        this.configurationRoot = configurationRoot;
    }

    public DCtxt getDCtxt() {
        return new DCtxt(configurationRoot);
    }
}
