package lorlara.tresos.guidedconfig.scriptor.operation;

import lorlara.tresos.datamodel2.api.model.DCtxt;
import lorlara.tresos.guidedconfig.scriptor.generated.ScriptorOperationStatus;
import lorlara.tresos.lib2.api.log.APIOperationStatus;

import eb.tresos.contrib.apiutil.ApiCallFailedException;
import eb.tresos.contrib.apiutil.DCtxts;
import eb.tresos.contrib.apiutil.XPath;

import java.util.List;
import java.util.Objects;

import org.w3c.dom.Element;

public class OperationAdd extends OperationBase {

	public OperationAdd(Element eOperation) {
		super(eOperation);
	}
	
	@Override
	public void execute(OperationExecutionContext context, List<APIOperationStatus> operationStatus) {
		
		Objects.requireNonNull(context);
		Objects.requireNonNull(operationStatus);
		
		DCtxt dctxt = context.getDCtxt();
		DCtxt newListEntry = null;
		
		String expression = getExpression();
		// Note: handling node type prefixes is deprecated
		
		// remove node type prefixes REFERENCE:/VALUE:/CHOICE:
		String expressionFiltered = expression.replaceFirst("^REFERENCE:","").replaceFirst("^VALUE:","").replaceFirst("^CHOICE:","");
		// A warning is added only when a prefix was actually stripped. The prefixes must lead the
		// text, and chained ones are all removed, so "VALUE:'x'" becomes "'x'".
		if (!expressionFiltered.equals(expression)) {
			String message = String.format("Script %s:%s Ingoring node type prefix in expression \"%s\": usage of node type prefixes CHOICE:/REFERENCE:/VALUE: is deprecated and support may be removed in a future version.",
				context.getScriptName(),
				getLineNumber(),
				expression
			);
			// emit deprecation warning
			operationStatus.add(ScriptorOperationStatus.WARNING_DEPRECATED_FEATURE(message));
		}
		// Built once so every branch and the catch below report the same script, line and list
		// path.
		String errorPrefix = String.format("Script %s:%s error when adding new element to list %s",
			context.getScriptName(),
			getLineNumber(),
			dctxt.getPath()
		);

		try {
			// The list kind is checked in this order, and the first match wins.
			if (dctxt.ref.isRef()) {
				// add new entry to a list of references
				newListEntry = DCtxts.addRef(dctxt, XPath.value(dctxt, expressionFiltered));
			}
			else if (dctxt.var.isVar()) {
				// add new entry to a list of variables
				newListEntry = DCtxts.addVar(dctxt, XPath.value(dctxt, expressionFiltered));
			}
			else if (dctxt.ctr.isCtr()) {
				// add new entry to a list of containers
				String containerName = XPath.value(dctxt, expressionFiltered);
				newListEntry = DCtxts.addContainer(dctxt, containerName);
			}
			else if (dctxt.chc.isChc()){
				// add new entry to a list of choices
				// expect String in form "Selection:Name"
				// (for Selection and Name we expect XPath expressions to be evaluated to single values...)

				// split the String at the first ':' not escaped by '\'
				String[] splitExpression = expressionFiltered.split("(?<!\\\\):");
				// A trailing separator gives only one part, because split drops trailing empty
				// strings. For example, "'a':b:c" splits into 3 parts and also gets the escape
				// hint.
				if (splitExpression.length != 2){
					String message = String.format("%s: expected '<Selection>:<Value>', but expression is %s",
						errorPrefix,
						expressionFiltered
					);
					if (splitExpression.length > 2) {
						message += " Hint: if more than one ':' character contained in an Expression, all ':' characters except the separating one shall be escaped with a leading '\\' character, i.e. '\\:';\n"
							+ " e.g. <Expression>'selectedChoiceOption':as\\:modconf('SomeModule')/path/to/a/string</Expression>";
					}
					// No entry is created, so the child operations are skipped.
					operationStatus.add(ScriptorOperationStatus.ERROR_GENERAL(message));
				}
				else {
					// strip potentially existing escapes
					String selectionExpression = splitExpression[0].replaceAll("\\\\","");
					String selection = XPath.value(dctxt, selectionExpression);
					
					// strip potentially existing escapes
					String nameExpression = splitExpression[1].replaceAll("\\\\","");
					String name = XPath.value(dctxt, nameExpression);

					// add the new list entry
					newListEntry = DCtxts.addChoice(dctxt, name, selection);
				}
			}
			else {
				String message = String.format("%s: unexpected list entry type",
					errorPrefix
				);
				operationStatus.add(ScriptorOperationStatus.ERROR_INVALID_OPERATION(message));
			}	
		} catch (ApiCallFailedException e) {
			// An API failure becomes a status instead of propagating. The child operations run
			// only if an entry was assigned before the failure.
			operationStatus.add(ScriptorOperationStatus.ERROR_INVALID_OPERATION(
				String.format("%s: %s",
				errorPrefix,
				e.getMessage()
			)));
		}
		
		// Children run only on a newly created entry, and that entry becomes their context node.
		if (newListEntry != null) {
			// set importer info
			String[] importerInfo = new String[] { IMPORTER_NAME, context.getScriptExecutionContext().getWizardId(), context.getScriptName() };
			newListEntry.any.setImporterInfo(8, importerInfo);
			// update script variable
			updateVariable(context, newListEntry.getPath());
			// execute children
			executeOperations(new OperationExecutionContext(context, newListEntry), operationStatus);
		}
	}
}
