/*
 * Removes a post-build variant condition from the current node, reusing the parsing and attribute
 * handling of the set-variant operation. It accepts only a bare variant name with no "=value"
 * part. updateVariant therefore runs with add false and deletes the condition whose criterion
 * equals that name.
 */
package lorlara.tresos.guidedconfig.scriptor.operation;

import lorlara.tresos.guidedconfig.scriptor.generated.ScriptorOperationStatus;
import lorlara.tresos.lib2.api.log.APIOperationStatus;
import lorlara.tresos.lib2.api.util.Pair;

import java.util.List;
import java.util.Objects;

import org.w3c.dom.Element;

public class OperationRemoveVariant extends OperationSetVariant{
    public OperationRemoveVariant(Element eOperation) {
        super(eOperation);
    }

    /* doc inherited */
    @Override
    public void execute(OperationExecutionContext context,
            List<APIOperationStatus> operationStatus) {
        Objects.requireNonNull(context);
        Objects.requireNonNull(operationStatus);
        /*first the configured variant condition expression is parsed and evaluated
         *variants will remain unset 
         */
        Pair<String, String> expPair = parseVariantExpression(this.getExpression());
        // "VarA" passes this check; "VarA=V1" has a non-empty value and is reported as a
        // validation error.
        if(expPair != null && !expPair.getFirst().isEmpty() && expPair.getLast().isEmpty()){
        	boolean actionPerformed = updateVariant(context, operationStatus, expPair);
        	// The variable receives "true" only when a matching condition was found and removed.
        	updateVariable(context, Boolean.toString(actionPerformed));
        }
        else{
        	operationStatus.add(ScriptorOperationStatus.ERROR_SCRIPT_VALIDATION(String.format("Script %s:%s VariantCondition has invalid variant expression",context.getScriptName(),this.getLineNumber())));
        }
    }


}
