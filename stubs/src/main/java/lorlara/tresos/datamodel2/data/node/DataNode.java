/*
 * Stand-in for the host's data node (not the host's code): an element of the configuration file.
 * Attribute objects live on the element as DOM user data under their name.
 */
package lorlara.tresos.datamodel2.data.node;

import lorlara.tresos.datamodel2.data.attribute.IAttribute;
import lorlara.tresos.lib2.api.log.APIOperationStatus;

import org.w3c.dom.Element;

public class DataNode implements IDataNode {

    private final Element element;

    public DataNode(Element element) {
        this.element = element;
    }

    @Override
    public IAttribute getAttribute(String name) {
        Object attribute = element.getUserData(name);
        return attribute instanceof IAttribute ? (IAttribute) attribute : null;
    }

    @Override
    public String getAttributeValueAsString(String name) {
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }

    @Override
    public void setAttribute(IAttribute attribute, APIOperationStatus status) {
        element.setUserData(attribute.getName(), attribute, null);
    }
}
