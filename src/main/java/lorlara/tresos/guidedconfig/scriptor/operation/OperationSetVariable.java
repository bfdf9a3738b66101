/*
 * Evaluates the operation's XPath expression against the current data context and stores the
 * resulting string in the operation's variable, without changing the data model. If evaluation
 * fails, the variable is left untouched. An invalid-operation entry with the script name, line and
 * message is appended to the status list instead.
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

public class OperationSetVariable extends OperationBase{
	public OperationSetVariable(Element eOperation){
		super(eOperation);
	}

	/* doc inherited */
	@Override
	public void execute(OperationExecutionContext context,
			List<APIOperationStatus> operationStatus) {
		Objects.requireNonNull(context);
		Objects.requireNonNull(operationStatus);
		try{
			DCtxt dctxt = context.getDCtxt();
			String value = XPath.value(dctxt, this.getExpression());
			updateVariable(context, value);
		} catch (ApiCallFailedException e){
			operationStatus.add(ScriptorOperationStatus.ERROR_INVALID_OPERATION(String.format("Script %s:%s Error: %s",context.getScriptName(), this.getLineNumber(),e.getMessage())));
		}
	}

}
