/*
 * Stand-in for the host's exception of a refused operation (not the host's code).
 */
package lorlara.tresos.lib2.util;

public class InvalidOperationException extends Exception {

    private static final long serialVersionUID = 1L;

    public InvalidOperationException(String message) {
        super(message);
    }
}
