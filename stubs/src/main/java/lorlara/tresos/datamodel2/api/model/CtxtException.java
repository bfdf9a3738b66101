/*
 * Stand-in for the host's data context exception (not the host's code).
 */
package lorlara.tresos.datamodel2.api.model;

public class CtxtException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public CtxtException(String message) {
        super(message);
    }
}
