/*
 * Stand-in for the host's base of XPath function classes (not the host's code).
 */
package lorlara.tresos.datamodel2.data.node.xpath;

import lorlara.tresos.datamodel2.data.node.DataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.lib2.util.InvalidOperationException;

import org.apache.commons.jxpath.ri.EvalContext;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XPathFunctionHelpers {

    /** The first node of an XPath node-set argument. */
    protected static INode toINode(EvalContext ctxt, Object node) throws InvalidOperationException {
        if (node instanceof NodeList && ((NodeList) node).getLength() > 0) {
            node = ((NodeList) node).item(0);
        }
        if (node instanceof Element) {
            return new DataNode((Element) node);
        }
        throw new InvalidOperationException("not a configuration node: " + node);
    }
}
