package eb.tresos.contrib.apiutil;

import lorlara.tresos.datamodel2.api.model.CtxtException;
import lorlara.tresos.datamodel2.api.model.DCtxt;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

/**
 * Common other helper functions related to {@link DCtxt}s.
 *
 */
public class DCtxts {
    /**
     * Convenience method to check if a DCtxt is optional.
     *
     * @param dctxt
     *            dctxt to query attribute from
     * @return true if attribute "OPTIONAL" exists and is true, false otherwise
     */
    public static boolean isOptional(DCtxt dctxt) {
        Objects.requireNonNull(dctxt);
        // A missing "OPTIONAL" attribute counts as not optional because of the false default.
        return dctxt.attr.getBool("OPTIONAL", false);
    }

    /**
     * Only optional nodes can be toggled. A non-optional node, or a choice whose getChoice()
     * returns null, raises ApiCallFailedException.
     */
    public static void setEnabled(DCtxt dctxt) throws ApiCallFailedException {
        Objects.requireNonNull(dctxt);
        setOptionalAttribute(dctxt, true);
    }

    public static void setDisabled(DCtxt dctxt) throws ApiCallFailedException {
        Objects.requireNonNull(dctxt);
        setOptionalAttribute(dctxt, false);
    }

    /**
     * Helper function to avoid duplicate code in setEnabled() and
     * setDisabled().
     *
     * @param dctxt
     *            context node to enable/disable
     * @param enabledDisabled
     *            if true, node is enabled, otherwise, it is disabled
     * @throws ApiCallFailedException
     *             if the underlying API calls fail
     */
    private static void setOptionalAttribute(DCtxt dctxt, boolean enabledDisabled) throws ApiCallFailedException {
        if ((dctxt.chc.isChc()) && (!dctxt.any.isLst())) {
            // switch context from chc to the chosen node.
            // for replicated nodes the context should remain on the chc node
            DCtxt choice = dctxt.chc.getChoice();
            if (null == choice) {
                String message = String.format(
                        "internal error: Chc.getChoice() returned null on node %s, which is unexpected.",
                        dctxt.getPath());
                throw new ApiCallFailedException(message);
            }
            // From here on, isOptional and setEnable act on the chosen node, so its OPTIONAL
            // attribute decides, not the choice's.
            dctxt = choice;
        }
        if (isOptional(dctxt)) {
            // setEnable reports failure only through its return value, which is turned into an
            // exception so callers cannot miss it.
            if (!dctxt.any.setEnable(enabledDisabled)) {
                String message = String.format("Failed to enable/disable node %s", dctxt.getPath());
                // Reached when an optional list refuses setEnable; the hint is appended to the
                // message.
                if (dctxt.any.isLst()) {
                    message += " Hint: Lists cannot be enabled/disabled independently of their OPTIONAL attribute.";
                }
                throw new ApiCallFailedException(message);
            }
        } else {
            String message = String.format("Node %s is not optional and can therefore not be enabled/disabled.",
                    dctxt.getPath());
            throw new ApiCallFailedException(message);
        }

    }

    /**
     * Sets the value of a DCtxt. Depending on the node type, this may be either
     * a RENAME, a SHORT-NAME or INNERTEXT operation, or any other operation
     * performed to set the value, for VAR and REF nodes. For CHC nodes, the
     * value specifies the required choice selection.
     *
     * @param dctxt
     *            DCtxt that shall be changed.
     * @param value
     *            the value to set it to.
     * @throws ApiCallFailedException
     */
    public static void setValue(DCtxt dctxt, String value) throws ApiCallFailedException {
        // Passes writeOnlyIfDiffers=true, so the write is skipped when the current value already
        // matches.
        setValue(dctxt, value, true);
    }

    /**
     * Sets the value of a DCtxt. Depending on the node type, this may be either
     * a RENAME, a SHORT-NAME or INNERTEXT operation, or any other operation
     * performed to set the value, for VAR and REF nodes. For CHC nodes, the
     * value specifies the required choice selection.
     * <p>
     * If the new value is identical to the current value, nothing is done.
     *
     * @param dctxt
     *            DCtxt that shall be changed.
     * @param value
     *            the value to set it to.
     * @throws ApiCallFailedException
     */
    public static void setValueIfDiffers(DCtxt dctxt, String value) throws ApiCallFailedException {
        // Passes writeOnlyIfDiffers=true, so the write is skipped when the current value already
        // matches.
        setValue(dctxt, value, true);
    }

    /**
     * Sets the value of a DCtxt. Depending on the node type, this may be either
     * a RENAME, a SHORT-NAME or INNERTEXT operation, or any other operation
     * performed to set the value, for VAR and REF nodes. For CHC nodes, the
     * value specifies the required choice selection.
     * <p>
     * If the new value is identical to the current value, nothing is done, if
     * the parameter writeOnlyIfDiffers is true. If it is false, the value is
     * written regardless.
     *
     * @param dctxt
     *            DCtxt that shall be changed.
     * @param value
     *            the value to set it to.
     * @param writeOnlyIfDiffers
     *            if true, value is set only if it is different from the
     *            current. if false, value is set in any case
     * @throws ApiCallFailedException
     */
    public static void setValue(DCtxt dctxt, String value, boolean writeOnlyIfDiffers) throws ApiCallFailedException {
        // A null importer info leaves any importer info already on the node unchanged.
        setValue(dctxt, value, writeOnlyIfDiffers, null);
    }

    /**
     * Sets the value of a DCtxt. Depending on the node type, this may be either
     * a RENAME, a SHORT-NAME or INNERTEXT operation, or any other operation
     * performed to set the value, for VAR and REF nodes. For CHC nodes, the
     * value specifies the required choice selection.
     *
     * @param dctxt
     *            DCtxt that shall be changed.
     * @param value
     *            the value to set it to.
     * @param writeOnlyIfDiffers
     *            if true, value is set only if it is different from the
     *            current. if false, value is set in any case
     * @param importerInfo
     *            the information strings to be set as part of the import, or
     *            null to leave the importer info untouched
     *
     * @throws ApiCallFailedException
     */
    public static void setValue(DCtxt dctxt, String value, boolean writeOnlyIfDiffers, String[] importerInfo)
            throws ApiCallFailedException {
        Objects.requireNonNull(dctxt);
        // The value must not be null, because each setter below calls equals on it.
        Objects.requireNonNull(value);

        // Discard return value
        dctxt.chc.toChoice();

        // Dispatch is on the node kind. Any kind other than the four handled here raises
        // ApiCallFailedException with the numeric kind in the message.
        switch (dctxt.getKind()) {
        case 3: // variable
            setVar(dctxt, value, writeOnlyIfDiffers, importerInfo);
            break;

        case 2: // choice
            setChcSelection(dctxt, value, writeOnlyIfDiffers, importerInfo);
            break;

        case 1: // container
            setCtrNameOrShortName(dctxt, value, writeOnlyIfDiffers, importerInfo);
            break;

        case 4: // reference
            setRef(dctxt, value, writeOnlyIfDiffers, importerInfo);
            break;
        default:
            String message = String.format("node %s is of unsupported type %d", dctxt.getPath(), dctxt.getKind());
            throw new ApiCallFailedException(message);
        }

    }

    /**
     * private helpers for setValue().
     *
     * @param dctxt
     * @param value
     */

    private static void setVar(DCtxt dctxt, String value, boolean writeOnlyIfDiffers, String[] importerInfo)
            throws ApiCallFailedException {
        // Before setting the value, check if it is in the range of allowed
        // values

        // If variable has an enumeration range, retrieve the allowed values
        List<String> allowedValues = null;
        // A null range means there is no enumeration, so the value goes to setValue unchecked.
        String[] range = dctxt.var.getRange();

        if (range != null) {
            allowedValues = Arrays.asList(range);

            // An empty range is treated like no range, because the membership check needs at least
            // one allowed value. For example, range ["A","B"] rejects "C", while range [] accepts
            // "C".
            if ((allowedValues.size() >= 1) && !(allowedValues.contains(value))) {
                String message = String.format(
                        "Cannot set enumeration variable '%s' to value '%s' as it is not in list [%s] of allowed values.",
                        dctxt.getPath(), value, String.join(", ", allowedValues));
                throw new ApiCallFailedException(message);
            }
        }

        // The current value is read only to decide whether to skip. A null current value never
        // equals the new value, so it forces a write.
        String currentValue = dctxt.var.getValue();
        if ((!writeOnlyIfDiffers) || (!value.equals(currentValue))) {
            if (!dctxt.var.setValue(value)) {
                throw new ApiCallFailedException(makeSetValueErrorMessage(dctxt, value));
            }
            // Importer info is written only after a successful value write, never when the write
            // is skipped as unchanged.
            if (null != importerInfo) {
                setImporterInfo(dctxt, importerInfo);
            }
        }
    }

    private static void setChcSelection(DCtxt dctxt, String chcSelection, boolean writeOnlyIfDiffers,
            String[] importerInfo) throws ApiCallFailedException {
        // With writeOnlyIfDiffers true, a null current selection throws before any write. With
        // false, the current selection is never read.
        if ((!writeOnlyIfDiffers) || (!getChcSelection(dctxt).equals(chcSelection))) {
            setChcSelectionHelper(dctxt, chcSelection, importerInfo);
        }
    }

    private static void setCtrNameOrShortName(DCtxt dctxt, String nameOrShortName, boolean writeOnlyIfDiffers,
            String[] importerInfo) throws ApiCallFailedException {
        // To distinguish whether to rename the node or set the SHORT-NAME
        // attribute, check if the parent is a list
        DCtxt parent = dctxt.xpath.get("..");
        // A null parent also leads to the SHORT-NAME branch.
        if ((parent != null) && (5 == parent.getKind())) {
            // rename node
            String currentName = dctxt.ctr.getName();
            if ((!writeOnlyIfDiffers) || (!nameOrShortName.equals(currentName))) {
                if (!dctxt.ctr.setName(nameOrShortName)) {
                    throw new ApiCallFailedException(makeSetValueErrorMessage(dctxt, nameOrShortName));
                }
                if (null != importerInfo) {
                    setImporterInfo(dctxt, importerInfo);
                }
            }

        } else {
            // set SHORT_NAME attribute
            String attr = "SHORT-NAME";
            // Unlike the rename branch, a missing SHORT-NAME throws through getAttrName when
            // writeOnlyIfDiffers is true, instead of being overwritten.
            if ((!writeOnlyIfDiffers) || (!getAttrName(dctxt, attr).equals(nameOrShortName))) {
                if (!dctxt.attr.setString(attr, nameOrShortName)) {
                    throw new ApiCallFailedException(makeSetValueErrorMessage(dctxt, nameOrShortName));
                }
                if (null != importerInfo) {
                    setImporterInfo(dctxt, importerInfo);
                }
            }
        }

    }

    /**
     * Reads a string attribute and throws when it is missing, so callers can call equals on the
     * result.
     */
    private static String getAttrName(DCtxt dctxt, String attr) throws ApiCallFailedException {
        String name = dctxt.attr.getString(attr, null);
        if (name == null) {
            throw new ApiCallFailedException(makeGetValueErrorMessage(dctxt));
        }
        return name;
    }

    private static void setImporterInfo(DCtxt dctxt, String[] importerInfo) throws ApiCallFailedException {
        Objects.requireNonNull(dctxt);
        Objects.requireNonNull(importerInfo);

        // A false return is turned into an exception listing the importer info joined with commas.
        if (!dctxt.any.setImporterInfo(8, importerInfo)) {
            String message = String.format("Any.setImporterInfo() failed for DCtxt %s and importer info [%s]",
                    dctxt.getPath(), String.join(",", importerInfo));
            throw new ApiCallFailedException(message);
        }

    }

    private static void setRef(DCtxt dctxt, String refPath, boolean writeOnlyIfDiffers, String[] importerInfo)
            throws ApiCallFailedException {

        String currentValue = dctxt.ref.getValue();
        // As with variables, a null current reference value forces a write.
        if ((!writeOnlyIfDiffers) || (!refPath.equals(currentValue))) {
            if (!dctxt.ref.setValue(refPath)) {
                throw new ApiCallFailedException(makeSetValueErrorMessage(dctxt, refPath));
            }
            if (null != importerInfo) {
                setImporterInfo(dctxt, importerInfo);
            }
        }
    }
    
    private static String makeGetValueErrorMessage(DCtxt dctxt) {
        return String.format("Failed to obtain value from %s", dctxt.getPath());
    }

    private static String makeSetValueErrorMessage(DCtxt dctxt, String value) {
        return String.format("Failed to set '%s' to value '%s'", dctxt.getPath(), value);
    }
    
    /**
     * private helper functions for set/getChcSelection().
     *
     * @param dctxt
     * @return the current choice selection
     */

    private static String getChcSelection(DCtxt dctxt) throws ApiCallFailedException {
        // A null selection is reported as a read failure rather than returned, so callers can call
        // equals on the result.
        String ret = dctxt.chc.getSelection();
        if (ret == null) {
            throw new ApiCallFailedException(makeGetValueErrorMessage(dctxt));
        } else {
            return ret;
        }
    }

    private static void setChcSelectionHelper(DCtxt dctxt, String chcSelection, String[] importerInfo)
            throws ApiCallFailedException {
        // The selection is checked against the available selections first, so an invalid one gets
        // a message listing every valid option rather than just a false from setSelection.
        Collection<String> availableSelections = dctxt.chc.getAvailableSelections();
        if (availableSelections.contains(chcSelection)) {
            if (!dctxt.chc.setSelection(chcSelection)) {
                throw new ApiCallFailedException(makeSetValueErrorMessage(dctxt, chcSelection));
            }
            if (null != importerInfo) {
                setImporterInfo(dctxt, importerInfo);
            }

        } else {
            String message = String.format("'%s' is not in list [%s] of available selections for node %s", chcSelection,
                    String.join(", ", availableSelections), dctxt.getPath());
            throw new ApiCallFailedException(message);

        }
    }

    /**
     * Obtains the summary of a comment of a node, in English locale using the
     * XPath functionality.
     * <p>
     * If the summary is null, an exception is thrown.
     *
     * @param dctxt
     * @return the summary
     * @throws CtxtException
     * @throws ApiCallFailedException
     */
    public static String getCommentSummary(DCtxt dctxt) throws CtxtException, ApiCallFailedException {
        // Reads field 'label' at index 0 of COMMENTS as text/plain in locale 'en'. When no such
        // value exists, getValue yields null and the method throws.
        String summaryQuery = "doc:field(., 'COMMENTS', 0, 'label', 'text/plain', 'en')";
        String summary = dctxt.xpath.getValue(summaryQuery);
        if (summary == null) {
            throw new ApiCallFailedException(
                    String.format("Could not obtain summary for comment on node '%s'", dctxt.getPath()));
        }
        return summary;
    }

    /**
     * Obtains the description of a comment of a node, in English locale using
     * the XPath functionality.
     *
     * If the description is null, an exception is thrown.
     *
     * @param dctxt
     * @return the description
     * @throws CtxtException
     * @throws ApiCallFailedException
     */
    public static String getCommentDescription(DCtxt dctxt) throws CtxtException, ApiCallFailedException {
        // This is the same query as getCommentSummary, but for field 'desc'.
        String descriptionQuery = "doc:field(., 'COMMENTS', 0, 'desc', 'text/plain', 'en')";
        String description = dctxt.xpath.getValue(descriptionQuery);
        if (description == null) {
            throw new ApiCallFailedException(
                    String.format("Could not obtain description for comment on node '%s'", dctxt.getPath()));
        }
        return description;
    }

    /**
     * Deletes the referred node.
     *
     * @param dctxt
     * @throws ApiCallFailedException
     */
    public static void delete(DCtxt dctxt) throws ApiCallFailedException {
        Objects.requireNonNull(dctxt);

        // The context is replaced by chc.toChoice() before deletion, so the kind of that node
        // decides which delete call is made.
        if (dctxt.chc.isChc()) {
            dctxt = dctxt.chc.toChoice();
        }

        int kind = dctxt.getKind();
        boolean deleted = false;
        // Kinds not listed here leave deleted false, so they end in the same exception as a
        // refused delete.
        switch (kind) {
        case 3: // variable
            deleted = dctxt.var.delete();
            break;
        case 2: // choice
            deleted = dctxt.chc.delete();
            break;
        case 4: // reference
            deleted = dctxt.ref.delete();
            break;
        case 1: // container
            deleted = dctxt.ctr.delete();
            break;
        }

        if (!deleted) {
            throw new ApiCallFailedException(String.format("Failed to delete node %s of type %d", dctxt.getPath(), kind));

        }

    }

    /**
     * Adds a new variable/enumeration member to the specified list.
     *
     * @param list
     *            the list to add the entry to.
     * @param value
     *            the value of the new entry.
     * @return the data context representing the newly added node.
     * @throws ApiCallFailedException
     *             if any of the described failures occurs.
     */
    public static DCtxt addVar(DCtxt list, String value) throws ApiCallFailedException {
        Objects.requireNonNull(list);
        Objects.requireNonNull(value);

        // Inserting is allowed only into lists or maps. The element-type check below then uses the
        // list's own var, ref, ctr or chc view.
        throwIfNotListOrMap(list);

        // If the var view does not report isVar, nothing is inserted.
        if (!list.var.isVar()) {
            throw new ApiCallFailedException(String.format("elements of list %s are not of type '%s'", list.getPath(),
                    "variable"));
        }

        // actually do the insertion

        DCtxt ret = list.var.addValue(value);

        // addValue signals failure with null; this is turned into an exception, so the returned
        // DCtxt is never null.
        if (null != ret) {
            return ret;
        } else {
            throw new ApiCallFailedException(String.format("insertion of value '%s' into list %s failed", //
                    value, list.getPath()));
        }

    }

    /**
     * Adds a new reference to the specified list.
     *
     * @param list
     *            the list to add the entry to.
     * @param value
     *            the reference target expression.
     * @return the data context representing the newly added node.
     * @throws ApiCallFailedException
     *             if any of the described failures occurs.
     */
    public static DCtxt addRef(DCtxt list, String value) throws ApiCallFailedException {
        Objects.requireNonNull(list);
        Objects.requireNonNull(value);

        throwIfNotListOrMap(list);

        if (!list.ref.isRef()) {
            throw new ApiCallFailedException(String.format("elements of list %s are not of type '%s'", list.getPath(),
                    "reference"));
        }

        DCtxt ret = list.ref.addValue(value);

        if (null != ret) {
            return ret;
        } else {
            throw new ApiCallFailedException(String.format("insertion of reference '%s' into list %s failed", //
                    value, list.getPath()));
        }

    }

    /**
     * Adds a new container to the specified list.
     *
     * @param list
     *            the list to add the entry to.
     * @param name
     *            the name of the newly inserted node
     * @return the data context representing the newly added node.
     * @throws ApiCallFailedException
     *             if any of the described failures occurs.
     */
    public static DCtxt addContainer(DCtxt list, String name) throws ApiCallFailedException {
        Objects.requireNonNull(list);
        Objects.requireNonNull(name);

        throwIfNotListOrMap(list);

        if (!list.ctr.isCtr()) {
            throw new ApiCallFailedException(String.format("elements of list %s are not of type '%s'", list.getPath(),
                    "container"));
        }

        DCtxt ret = list.ctr.addCtr(name);

        if (null != ret) {
            return ret;
        } else {
            throw new ApiCallFailedException(String.format("insertion of container '%s' into list %s failed", //
                    name, list.getPath()));
        }

    }

    /**
     * Adds a new choice member to the specified list.
     *
     * @param list
     *            the list to add the entry to.
     * @param name
     *            the name of the newly inserted node
     * @param selection
     *            the choice selection
     * @return the data context representing the newly added node.
     * @throws ApiCallFailedException
     *             if any of the described failures occurs.
     */
    public static DCtxt addChoice(DCtxt list, String name, String selection) throws ApiCallFailedException {
        Objects.requireNonNull(list);
        Objects.requireNonNull(name);
        Objects.requireNonNull(selection);

        throwIfNotListOrMap(list);

        if (!list.chc.isChc()) {
            throw new ApiCallFailedException(String.format("elements of list %s are not of type '%s'", list.getPath(),
                    "choice"));
        }

        // Both name and selection are required. A null result from addChc is turned into an
        // exception that names both.
        DCtxt ret = list.chc.addChc(name, selection);

        if (null != ret) {
            return ret;
        } else {
            throw new ApiCallFailedException(String.format( //
                    "insertion of choice '%s' with selection '%s' into list %s failed", //
                    name, selection, list.getPath()));
        }

    }

    private static void throwIfNotListOrMap(DCtxt list) throws ApiCallFailedException {
        // Maps are accepted as well as lists. The message reports getType(), not the numeric kind.
        if (!list.any.isLst() && !list.any.isMap()) {
            throw new ApiCallFailedException(String.format("Nodes can only be inserted into a list or map, but %s is of type %s", list.getPath(), list.getType()));
        }
    }

}
