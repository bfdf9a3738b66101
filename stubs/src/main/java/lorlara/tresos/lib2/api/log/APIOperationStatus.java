/*
 * Stand-in for the host's operation status (not the host's code): its message is the text of its
 * code in the bundle that getResourceBundleName names, formatted with its parameters.
 */
package lorlara.tresos.lib2.api.log;

import lorlara.tresos.lib2.util.ResourceHandler;

import java.text.MessageFormat;
import java.util.Date;
import java.util.Locale;

import org.eclipse.core.runtime.IStatus;

public class APIOperationStatus {

    private static final APIOperationStatus OK = new APIOperationStatus("OK", IStatus.OK, new Object[0], false);

    private final String code;
    private final int severity;
    private final Object[] parameters;
    private final boolean userStatus;
    private final Date timestamp;

    protected APIOperationStatus(String code, int severity, Object[] parameters, boolean userStatus) {
        this(code, severity, parameters, userStatus, new Date());
    }

    public APIOperationStatus(String code, int severity, Object[] parameters, boolean userStatus, Date timestamp) {
        this.code = code;
        this.severity = severity;
        this.parameters = parameters;
        this.userStatus = userStatus;
        this.timestamp = timestamp;
    }

    public static APIOperationStatus getOkStatus() {
        return OK;
    }

    /** The key under which the bundle of the messages is registered; none here. */
    public String getResourceBundleName() {
        return null;
    }

    public String getCode() {
        return code;
    }

    /** One of the IStatus severities. */
    public int getSeverity() {
        return severity;
    }

    public boolean isUserStatus() {
        return userStatus;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public String getMessage() {
        String bundle = getResourceBundleName();
        if (bundle == null) {
            return code;
        }
        return MessageFormat.format(ResourceHandler.getBundle(bundle, Locale.getDefault()).getString(code), parameters);
    }
}
