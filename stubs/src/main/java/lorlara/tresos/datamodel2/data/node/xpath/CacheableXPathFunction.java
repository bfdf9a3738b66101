/*
 * Stand-in for the host's marker of XPath functions whose results may be cached (not the host's
 * code).
 */
package lorlara.tresos.datamodel2.data.node.xpath;

public interface CacheableXPathFunction {
}
