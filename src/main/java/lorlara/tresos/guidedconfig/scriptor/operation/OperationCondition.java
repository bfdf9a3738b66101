/*
 * Evaluates a boolean XPath expression on the context node and stores "true" or "false" under the
 * Id. Child operations run only when the result is true.
 */
package lorlara.tresos.guidedconfig.scriptor.operation;

import lorlara.tresos.datamodel2.api.model.DCtxt;
import lorlara.tresos.lib2.api.log.APIOperationStatus;

import java.util.List;
import java.util.Objects;

import org.w3c.dom.Element;

public class OperationCondition extends OperationBase {

	public OperationCondition(Element eOperation) {
		super(eOperation);
	}
	
	@Override
	public void execute(OperationExecutionContext context, List<APIOperationStatus> operationStatus) {
		
		Objects.requireNonNull(context);
		Objects.requireNonNull(operationStatus);
		
		DCtxt dctxt = context.getDCtxt();
		boolean result = dctxt.xpath.isTrue(getExpression());
		
		// The variable is set before the children run, so their expressions can refer to it.
		updateVariable(context, Boolean.toString(result));
		if (result) executeOperations(context, operationStatus);
	}
}
