/*
 * Stand-in for the host's path pointer (not the host's code): only the target model that the
 * plug-in names.
 */
package lorlara.tresos.datamodel2.data.node;

public class PathPointer {

    public enum TargetModel {
        /** The configuration's own nodes, without the system model. */
        NO_SYSTEM
    }
}
