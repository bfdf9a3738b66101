/*
 * Stand-in for the host's attribute names (not the host's code).
 */
package lorlara.tresos.datamodel2.data.node;

public interface IAttributeConstants {

    /** The attribute that DCtxt.any.setImporterInfo writes. */
    String ATTR_IMPORT_INFO = "IMPORTER_INFO";
}
