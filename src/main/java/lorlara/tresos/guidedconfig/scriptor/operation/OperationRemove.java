/*
 * Deletes the data node at the current context when the script runs this operation. A failed
 * delete is not rethrown. Instead it becomes an invalid-operation entry in the status list, naming
 * the script, the operation's line and the failure message.
 */
package lorlara.tresos.guidedconfig.scriptor.operation;

import lorlara.tresos.guidedconfig.scriptor.generated.ScriptorOperationStatus;
import lorlara.tresos.lib2.api.log.APIOperationStatus;

import eb.tresos.contrib.apiutil.ApiCallFailedException;
import eb.tresos.contrib.apiutil.DCtxts;

import java.util.List;
import java.util.Objects;

import org.w3c.dom.Element;

public class OperationRemove extends OperationBase{
	public OperationRemove(Element eOperation){
		super(eOperation);
	}

	/* doc inherited */
	@Override
	public void execute(OperationExecutionContext context,
			List<APIOperationStatus> operationStatus) {
		Objects.requireNonNull(context);
		Objects.requireNonNull(operationStatus);

		try {
			DCtxts.delete(context.getDCtxt());
		} catch (ApiCallFailedException aex){
			operationStatus.add(ScriptorOperationStatus.ERROR_INVALID_OPERATION(String.format("Script %s:%s Error: %s",context.getScriptName(), this.getLineNumber(),aex.getMessage())));
		}

	}

}
