/*
 * Stand-in for the host's node attribute (not the host's code).
 */
package lorlara.tresos.datamodel2.data.attribute;

public interface IAttribute {

    String getName();
}
