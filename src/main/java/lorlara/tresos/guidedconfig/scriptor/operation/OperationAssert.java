/*
 * Checks a boolean XPath expression against the context node. If an Id is set, it stores "true" or
 * "false" as a variable. When the result is false, it reports ERROR_GENERAL with the script, line,
 * node path and expression. It never runs child operations.
 */
package lorlara.tresos.guidedconfig.scriptor.operation;

import lorlara.tresos.datamodel2.api.model.DCtxt;
import lorlara.tresos.guidedconfig.scriptor.generated.ScriptorOperationStatus;
import lorlara.tresos.lib2.api.log.APIOperationStatus;

import java.util.List;
import java.util.Objects;

import org.w3c.dom.Element;

public class OperationAssert extends OperationBase {
	
	public OperationAssert(Element eOperation) {
		super(eOperation);
	}

	@Override
	public void execute(OperationExecutionContext context, List<APIOperationStatus> operationStatus) {
		
		Objects.requireNonNull(context);
		Objects.requireNonNull(operationStatus);

		DCtxt dctxt = context.getDCtxt();
		boolean result = dctxt.xpath.isTrue(getExpression());
		
		// The variable is stored even when the assertion fails, so later operations can still test
		// its value.
		updateVariable(context, Boolean.toString(result));
		if (!result) {
			operationStatus.add(ScriptorOperationStatus.ERROR_GENERAL(
				String.format("Script %s:%s assertion failed on node %s with expression %s",
					context.getScriptName(),
					getLineNumber(),
					dctxt.getPath(),
					getExpression()
				)
			));
		}
	}
}
