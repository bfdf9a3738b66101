/*
 * Runs the child operations once for each node that the expression selects. Each node gets its own
 * sub-context, which shares the script variables. An ApiCallFailedException is turned into an
 * ERROR_INVALID_OPERATION status instead of being thrown.
 */
package lorlara.tresos.guidedconfig.scriptor.operation;

import lorlara.tresos.datamodel2.api.model.DCtxt;
import lorlara.tresos.guidedconfig.scriptor.generated.ScriptorOperationStatus;
import lorlara.tresos.lib2.api.log.APIOperationStatus;

import eb.tresos.contrib.apiutil.ApiCallFailedException;
import eb.tresos.contrib.apiutil.XPath;

import java.util.List;
import java.util.Objects;

import org.w3c.dom.Element;

public class OperationForEach extends OperationBase {

	public OperationForEach(Element eOperation) {
		super(eOperation);
	}
	
	@Override
	public void execute(OperationExecutionContext context, List<APIOperationStatus> operationStatus) {
		
		Objects.requireNonNull(context);
		Objects.requireNonNull(operationStatus);
		
		try {
			// get the expression evaluating to node
			String expression = getExpression();
			// An empty expression selects only the context node itself, so the children run once
			// on it.
			if( expression == null || expression.length() == 0 ){
				// if expression is empty, then iterate over the context node itself
				expression = ".";
			}
			final List<DCtxt> data = XPath.dctxts(context.getDCtxt(), expression);
			for (DCtxt node : data) {
				// The Id variable holds the current node's path while its children run. After the
				// loop it keeps the last node's path. If nothing is selected, it is left
				// untouched.
				updateVariable(context, node.getPath());
				executeOperations(new OperationExecutionContext(context, node), operationStatus);
			}
		} catch (ApiCallFailedException e) {
			operationStatus.add(ScriptorOperationStatus.ERROR_INVALID_OPERATION(
				String.format("Script %s:%s Error: %s",
				context.getScriptName(),
				getLineNumber(),
				e.getMessage()
			)));
		}
	}

}
