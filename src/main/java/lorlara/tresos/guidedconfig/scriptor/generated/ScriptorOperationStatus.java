/*
 * Defines the status codes that script operations report, and builds status objects from them. A
 * static block registers the message bundle, then the four codes are registered with their
 * severities, from SCRIPTOR_1 to SCRIPTOR_4. Statuses come from one of two places. The nested
 * factory looks up a code's severity in the registry. The static helpers, one per code, fix the
 * severity directly. Each message takes one parameter.
 */
package lorlara.tresos.guidedconfig.scriptor.generated;

import lorlara.tresos.lib2.api.log.APIOperationStatus;
import lorlara.tresos.lib2.util.IOperationStatusFactory;
import lorlara.tresos.lib2.util.ResourceHandler;
import lorlara.tresos.lib2.util.eclipse.OperationStatusRegistry;

import java.util.Date;

import org.eclipse.core.runtime.IStatus;

@SuppressWarnings("unused")
public class ScriptorOperationStatus extends APIOperationStatus {
	public static final String CODEPREFIX = "SCRIPTOR";

	// the resource bundle is registered before the status codes
	static {
		// Java runs static initializers in textual order, so this block must stay above the CODE_
		// fields for the bundle to be registered first.
		ResourceHandler.registerResourceBundle(
			"ScriptorOperationStatus",
			"lorlara.tresos.guidedconfig.scriptor.generated.resources.APIOperationStatus",
			ScriptorOperationStatus.class.getClassLoader());
	}

	/**
	 * The code string passed here is CODEPREFIX plus "_1", which gives "SCRIPTOR_1". The number
	 * after the underscore must be unique within this class.
	 */
	public static final String CODE_ERROR_GENERAL = OperationStatusRegistry.register(ScriptorOperationStatus.class, "ERROR_GENERAL", CODEPREFIX+"_1", IStatus.ERROR);
	public static final String CODE_ERROR_SCRIPT_VALIDATION = OperationStatusRegistry.register(ScriptorOperationStatus.class, "ERROR_SCRIPT_VALIDATION", CODEPREFIX+"_2", IStatus.ERROR);
	public static final String CODE_ERROR_INVALID_OPERATION = OperationStatusRegistry.register(ScriptorOperationStatus.class, "ERROR_INVALID_OPERATION", CODEPREFIX+"_3", IStatus.ERROR);
	public static final String CODE_WARNING_DEPRECATED_FEATURE = OperationStatusRegistry.register(ScriptorOperationStatus.class, "WARNING_DEPRECATED_FEATURE", CODEPREFIX+"_4", IStatus.WARNING);
	
	/**
	 * Builds a status from a code string alone. Its severity comes from what was registered for
	 * that code, and it is never marked as a user status.
	 */
	public static class ScriptorOperationStatusFactory implements IOperationStatusFactory<ScriptorOperationStatus> {
		@Override
		public ScriptorOperationStatus newStatus(String code, Object[] params) {

				// The nested class may call the protected constructor because it is a member of
				// the enclosing class.
				return new ScriptorOperationStatus(
					code, 
					OperationStatusRegistry.getSeverity(ScriptorOperationStatus.class, code),
					params, 
					false);

		}
		
		/**
		 * Works like the overload above, but keeps the given timestamp instead of leaving it to
		 * the superclass.
		 */
		@Override
		public ScriptorOperationStatus newStatus(String code, Object[] params, Date timestamp) {

				return new ScriptorOperationStatus(
					code, 
					OperationStatusRegistry.getSeverity(ScriptorOperationStatus.class, code),
					params, 
					false,
					timestamp);

		}
		

		public Class<ScriptorOperationStatus> getOperationStatusClass() {
			return ScriptorOperationStatus.class;
		}
	}
	
	protected ScriptorOperationStatus(String code, int severity, Object[] parameters, boolean userStatus) {
		super(code, severity, parameters, userStatus);
	}

	public ScriptorOperationStatus(String code, int severity, Object[] parameters, boolean userStatus, Date timestamp) {
		super(code, severity, parameters, userStatus, timestamp);
	}

	/**
	 * Must match the name registered in the static block.
	 */
	public String getResourceBundleName(){
		return "ScriptorOperationStatus";
	}
	
					
	public final static ScriptorOperationStatus ERROR_GENERAL(String PARAM0) {
		return new ScriptorOperationStatus(CODE_ERROR_GENERAL, IStatus.ERROR, new Object[]{PARAM0}, false);
	}
	     	    			
	public final static ScriptorOperationStatus ERROR_SCRIPT_VALIDATION(String PARAM0) {
		return new ScriptorOperationStatus(CODE_ERROR_SCRIPT_VALIDATION, IStatus.ERROR, new Object[]{PARAM0}, false);
	}
	     	    			
	public final static ScriptorOperationStatus ERROR_INVALID_OPERATION(String PARAM0) {
		return new ScriptorOperationStatus(CODE_ERROR_INVALID_OPERATION, IStatus.ERROR, new Object[]{PARAM0}, false);
	}
	     	    			
	/**
	 * This is the only helper that gives WARNING severity. The severity is written here, not
	 * looked up.
	 */
	public final static ScriptorOperationStatus WARNING_DEPRECATED_FEATURE(String PARAM0) {
		return new ScriptorOperationStatus(CODE_WARNING_DEPRECATED_FEATURE, IStatus.WARNING, new Object[]{PARAM0}, false);
	}
}
