/*
 * Writes the result of the operation's XPath expression into the current data node and mirrors it
 * into the operation's variable. The value is evaluated relative to the current context. It is
 * then stored together with an importer description made of the importer name, the wizard ID and
 * the script name.
 */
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

public class OperationSetValue extends OperationBase{
    public OperationSetValue(Element eOperation){
        super(eOperation);
    }

    /* doc inherited */
    @Override
    public void execute(OperationExecutionContext context,
            List<APIOperationStatus> operationStatus) {
        Objects.requireNonNull(context);
        Objects.requireNonNull(operationStatus);

        String importerInfo[] = new String[] { IMPORTER_NAME, /* importer ID */ context.getScriptExecutionContext().getWizardId(), /* configuration name (if applicable), otherwise null */ context.getScriptName()};
        
        try{
            DCtxt dctxt = context.getDCtxt();

            String value = XPath.value(dctxt, this.getExpression());
            DCtxts.setValue(dctxt, value, true, importerInfo);
            // Runs after setValue, so a failed write leaves the variable unchanged. A failed
            // evaluation or write is reported as an invalid-operation status rather than thrown.
            updateVariable(context, value);
        } catch (ApiCallFailedException e){
            operationStatus.add(ScriptorOperationStatus.ERROR_INVALID_OPERATION(String.format("Script %s:%s Error: %s",context.getScriptName(), this.getLineNumber(),e.getMessage())));
        }
    }
}
