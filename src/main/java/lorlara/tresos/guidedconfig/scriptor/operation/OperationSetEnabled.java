/*
 * Enables or disables the current data node according to a script condition. The expression is
 * evaluated as an XPath boolean against the current context: true enables the node and false
 * disables it. The same result is stored as "true" or "false" in the operation's variable.
 */
package lorlara.tresos.guidedconfig.scriptor.operation;

import lorlara.tresos.datamodel2.api.model.DCtxt;
import lorlara.tresos.guidedconfig.scriptor.generated.ScriptorOperationStatus;
import lorlara.tresos.lib2.api.log.APIOperationStatus;

import eb.tresos.contrib.apiutil.ApiCallFailedException;
import eb.tresos.contrib.apiutil.DCtxts;

import java.util.List;
import java.util.Objects;

import org.w3c.dom.Element;

public class OperationSetEnabled extends OperationBase{
	public OperationSetEnabled(Element eOperation){
		super(eOperation);
	}

	/* doc inherited */
	@Override
	public void execute(OperationExecutionContext context,
			List<APIOperationStatus> operationStatus) {
		Objects.requireNonNull(context);
		Objects.requireNonNull(operationStatus);

		try {
			DCtxt dctxt = context.getDCtxt();
			boolean value = dctxt.xpath.isTrue(this.getExpression());
			if(value){
				DCtxts.setEnabled(dctxt);
			}
			else{
				DCtxts.setDisabled(dctxt);
			}
			// Reached only when the enable or disable call succeeded; on failure the variable
			// keeps its earlier value and an error is recorded instead.
			updateVariable(context, Boolean.toString(value));
		} catch (ApiCallFailedException e) {
			operationStatus.add(ScriptorOperationStatus.ERROR_INVALID_OPERATION(String.format("Script %s:%s Error: %s",context.getScriptName(), this.getLineNumber(),e.getMessage())));
		}
	}

}
