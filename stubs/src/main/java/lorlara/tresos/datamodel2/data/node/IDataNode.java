/*
 * Stand-in for the host's data node that can be changed (not the host's code).
 */
package lorlara.tresos.datamodel2.data.node;

import lorlara.tresos.datamodel2.data.attribute.IAttribute;
import lorlara.tresos.lib2.api.log.APIOperationStatus;

public interface IDataNode extends INode {

    void setAttribute(IAttribute attribute, APIOperationStatus status);
}
