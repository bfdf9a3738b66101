/*
 * Stand-in for the host's module configuration (not the host's code): a child element of the
 * configuration root.
 */
package lorlara.tresos.launcher2.api.project;

import org.w3c.dom.Element;

public class ModuleConfiguration {

    private final Element element;

    public ModuleConfiguration(Element element) {
        this.element = element;
    }

    public String getName() {
        return element.getNodeName();
    }

    public String getId() {
        return element.getAttribute("ID");
    }
}
