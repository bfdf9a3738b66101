/*
 * Stand-in for the host's XPath evaluation context (not the host's code): the stand-in's XPath
 * passes a new one as the first argument of every registered function.
 */
package org.apache.commons.jxpath.studio.ri;

public class EvalContext {
}
