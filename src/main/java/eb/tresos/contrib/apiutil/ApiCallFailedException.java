package eb.tresos.contrib.apiutil;

/**
 * Thrown from API Util functions if (almost) any API call fails.
 *
 */
public class ApiCallFailedException extends Exception {

    /**
     * A fixed serialVersionUID keeps serialized instances readable when this class is recompiled.
     */
    private static final long serialVersionUID = -959410615614130477L;

    public ApiCallFailedException(String message) {
        super(message);
    }

    public ApiCallFailedException(Throwable cause) {
        super(cause);
    }

}
