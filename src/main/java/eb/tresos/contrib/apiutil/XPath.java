package eb.tresos.contrib.apiutil;

import lorlara.tresos.datamodel2.api.model.DCtxt;
import lorlara.tresos.guidedconfig.api.context.ECUConfigContext;

import java.util.List;
import java.util.Objects;

/**
 * Work related to {@link DCtxt} XPath lookups.
 *
 */
public class XPath {
    /**
     * Obtains the node with the specified XPath 1.0 relative expression counted
     * from the passed context.
     *
     * @param baseDCtxt
     *            the context from which the XPath lookup is computed.
     * @param xpath
     *            the XPath 1.0 expression.
     * @return the DCtxt.
     * @throws ApiCallFailedException
     *             if the result of DCtxt.xpath.get() is null.
     */
    public static DCtxt dctxt(DCtxt baseDCtxt, String xpath) throws ApiCallFailedException {
        // Both arguments must be non-null; a null xpath fails here instead of inside the lookup.
        Objects.requireNonNull(baseDCtxt);
        Objects.requireNonNull(xpath);

        DCtxt result = baseDCtxt.xpath.get(xpath);

        // A lookup that finds nothing comes back as null and is turned into an exception, so the
        // returned DCtxt is never null.
        if (null == result) {
            String message = String.format("Could not obtain node for XPath '%s' from context node '%s': DCtxt.get() returned null", xpath, baseDCtxt.getPath());
            throw new ApiCallFailedException(message);
        }

        return result;
    }

    /**
     * Equivalent to dctxt(DCtxt baseDCtxt, String xpath) with configuration
     * root node as context.
     *
     * @param xpath
     *            the XPath 1.0 path relative to the current context, e.g. "",
     *            "..", etc.
     * @return the DCtxt.
     * @throws ApiCallFailedException
     *             if the XPath cannot be found.
     */
    public static DCtxt dctxt(String xpath) throws ApiCallFailedException {
        // The base is the configuration root of the current ECUConfigContext instance, so the path
        // is always resolved from there and never from a caller's node.
        DCtxt baseDCtxt = ECUConfigContext.getInstance().getDCtxt();
        return dctxt(baseDCtxt, xpath);
    }

    /**
     * Equivalent to dctxts(DCtxt dctxt, String xpath) with the configuration
     * root as context.
     *
     * @param xpath
     *            the XPath 1.0 target selection.
     * @return the DCtxts.
     * @throws ApiCallFailedException
     *             if the result of DCtxt.xpath.getAll() is null.
     */
    public static List<DCtxt> dctxts(String xpath) throws ApiCallFailedException {
        // Uses the same configuration root as dctxt(String).
        return dctxts(ECUConfigContext.getInstance().getDCtxt(), xpath);
    }

    /**
     * Return the equivalent of DCtxt.xpath.getAll() where null is not allowed.
     *
     * @param xpath
     *            the XPath 1.0 target selection.
     * @param dctxt
     *            the DCtxt relative to which the XPath selection is computed.
     * @return the DCtxts.
     * @throws ApiCallFailedException
     *             if the result of DCtxt.xpath.getAll() is null.
     */
    public static List<DCtxt> dctxts(DCtxt dctxt, String xpath) throws ApiCallFailedException {
        Objects.requireNonNull(dctxt);
        Objects.requireNonNull(xpath);

        List<DCtxt> dataContexts = dctxt.xpath.getAll(xpath);

        // Only a null result throws. An empty list is returned as is, so callers must still handle
        // zero matches.
        if (null == dataContexts) {
            String message = String.format("Could not obtain nodes for XPath selection '%s' from node '%s': DCtxt.getAll() returned null.", xpath,
                    dctxt.getPath());
            throw new ApiCallFailedException(message);
        }

        return dataContexts;
    }

    /**
     * Equivalent to value(DCtxt baseDCtxt, String xpath) called with the
     * configuration root node as data context.
     *
     * @param xpath
     *            the XPath 1.0 path relative to the current context, e.g. "",
     *            "..", etc.
     * @return the value of the element, never null.
     * @throws ApiCallFailedException
     *             if the DCtxt.xpath.getValue() call fails.
     */
    public static String value(String xpath) throws ApiCallFailedException {
        // Uses the same configuration root as dctxt(String).
        return value(ECUConfigContext.getInstance().getDCtxt(), xpath);
    }

    /**
     * Helper function to avoid getValue() returning null
     *
     * @param baseDCtxt
     *            data context from which XPath is evaluated
     * @param xpath
     *            the expression to evaluate, relative to data context. A
     *            non-null string is returned
     * @return the value of the node
     *
     * @throws ApiCallFailedException
     *             if the DCtxt.xpath.getValue() call fails.
     */
    public static String value(DCtxt baseDCtxt, String xpath) throws ApiCallFailedException {
        Objects.requireNonNull(baseDCtxt);
        Objects.requireNonNull(xpath);

        String configNodeValue = baseDCtxt.xpath.getValue(xpath);

        // Only null throws; an empty string is returned unchanged.
        if (null == configNodeValue) {
            String message = String.format("getValue() on data node '%s' returned null for XPath expression '%s'",
                    baseDCtxt.getPath(), xpath);
            throw new ApiCallFailedException(message);
        }

        return configNodeValue;
    }

}
