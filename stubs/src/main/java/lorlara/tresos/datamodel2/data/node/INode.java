/*
 * Stand-in for the host's data node (not the host's code).
 */
package lorlara.tresos.datamodel2.data.node;

import lorlara.tresos.datamodel2.data.attribute.IAttribute;

public interface INode {

    /** The attribute object stored under the name, or null. */
    IAttribute getAttribute(String name);

    /** The text of the node's attribute, or null where it has none. */
    String getAttributeValueAsString(String name);
}
