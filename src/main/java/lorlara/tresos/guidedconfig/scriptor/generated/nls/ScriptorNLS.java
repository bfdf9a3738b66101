/*
 * Exposes two wizard texts, a title and a description, kept in a bundle named "Scriptor" and
 * registered when the class loads. Each text has a pair of accessors with the same key: one reads
 * it through getLocalizedMessage, the other, prefixed NONLS, through getMessage. Two DUMMY helpers
 * turn their arguments into strings.
 */
package lorlara.tresos.guidedconfig.scriptor.generated.nls;

import lorlara.tresos.lib2.api.log.APINLS;
import lorlara.tresos.lib2.util.ResourceHandler;

@SuppressWarnings("unused")
public class ScriptorNLS extends APINLS {
	/**
	 * The same bundle name is used to register the bundle and to do every lookup, so all of them
	 * must change together.
	 */
	private final static String RESOURCE_BUNDLE = "Scriptor";

	public final static String ID_TITLE_UNATTENDED_WIZARD = "TITLE_UNATTENDED_WIZARD";
	public final static String ID_DESCRIPTION_UNATTENDED_WIZARD = "DESCRIPTION_UNATTENDED_WIZARD";
	
	static {
		ResourceHandler.registerResourceBundle(
			RESOURCE_BUNDLE, 
			"lorlara.tresos.guidedconfig.scriptor.generated.resources.scriptor", 
			ScriptorNLS.class.getClassLoader());
	}
	
	public final static String TITLE_UNATTENDED_WIZARD() {
		return getLocalizedMessage(RESOURCE_BUNDLE, ScriptorNLS.class.getClassLoader(), ID_TITLE_UNATTENDED_WIZARD);
	}
	
	public final static String NONLS_TITLE_UNATTENDED_WIZARD() {
		return getMessage(RESOURCE_BUNDLE, ScriptorNLS.class.getClassLoader(), ID_TITLE_UNATTENDED_WIZARD);
	}
	
	public final static String DESCRIPTION_UNATTENDED_WIZARD() {
		return getLocalizedMessage(RESOURCE_BUNDLE, ScriptorNLS.class.getClassLoader(), ID_DESCRIPTION_UNATTENDED_WIZARD);
	}
	
	public final static String NONLS_DESCRIPTION_UNATTENDED_WIZARD() {
		return getMessage(RESOURCE_BUNDLE, ScriptorNLS.class.getClassLoader(), ID_DESCRIPTION_UNATTENDED_WIZARD);
	}
	 
	/**
	 * Single value dummy method, returns the string form of the argument.
	 */
	public final static String DUMMY(Object arg) {
		// A null argument throws NullPointerException.
		return arg.toString();
	}
	
	/**
	 * Vararg value dummy method, joins the string forms of the arguments with ", ".
	 */
	public final static String DUMMY(Object... args) {
		// An empty call returns "". For example, DUMMY("a", 1, true) returns "a, 1, true", and any
		// null element throws NullPointerException. A call with exactly one argument picks the
		// single-argument overload instead.
		StringBuffer result = new StringBuffer();
		if (args.length > 0) {
			result.append(args[0].toString());
			for (int i=1; i<args.length; i++) {
				result.append(", ");
				result.append(args[i].toString());
			}
		}
		return result.toString();
	}
}
