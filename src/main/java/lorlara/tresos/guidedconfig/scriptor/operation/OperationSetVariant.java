/*
 * Adds, replaces or removes post-build variant conditions in the VARIANTS attribute of the data
 * node the script is positioned on. execute parses the expression into a criterion name and a
 * condition value, requires both to be non-empty, and passes them to updateVariant. Subclasses
 * call updateVariant with an empty value to remove a condition. updateVariant looks the node up by
 * its path in the configuration project's data model and edits the attribute. Its true or false
 * result goes into the operation's variable.
 */
package lorlara.tresos.guidedconfig.scriptor.operation;

import lorlara.tresos.datamodel2.api.model.DCtxt;
import lorlara.tresos.datamodel2.asc.attribute.VariantAttribute;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.guidedconfig.scriptor.generated.ScriptorOperationStatus;
import lorlara.tresos.launcher2.api.project.Project;
import lorlara.tresos.launcher2.project.ProjectManager;
import lorlara.tresos.lib2.api.log.APIOperationStatus;
import lorlara.tresos.lib2.api.util.Pair;
import lorlara.tresos.lib2.util.InvalidOperationException;

import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

public class OperationSetVariant extends OperationBase{
    public OperationSetVariant(Element eOperation) {
        super(eOperation);
    }

    /* doc inherited */
    @Override
    public void execute(OperationExecutionContext context,
            List<APIOperationStatus> operationStatus) {
        Objects.requireNonNull(context);
        Objects.requireNonNull(operationStatus);
        /*first the configured variant condition expression is parsed and evaluated*/
        Pair<String, String> expPair = parseVariantExpression(this.getExpression());
        // "Bus/VarA=V1" passes; "VarA" alone has an empty value and is rejected here.
        if(expPair != null && !expPair.getFirst().isEmpty() && !expPair.getLast().isEmpty()){
        	boolean actionPerformed = updateVariant(context, operationStatus, expPair);
        	updateVariable(context, Boolean.toString(actionPerformed));
        }
        else{
        	operationStatus.add(ScriptorOperationStatus.ERROR_SCRIPT_VALIDATION(String.format("Script %s:%s VariantCondition has invalid variant expression",context.getScriptName(),this.getLineNumber())));
        }
    }

    /**
     * A non-empty value means add or replace, and an empty one means remove. Returns true when a
     * condition was added, replaced or removed, and false when the node was not found uniquely or
     * nothing matched.
     */
    protected boolean updateVariant(OperationExecutionContext context,List<APIOperationStatus> operationStatus,Pair<String, String> expPair){
        Objects.requireNonNull(expPair);
        Objects.requireNonNull(expPair.getFirst());
        Objects.requireNonNull(expPair.getLast());
        
        boolean add = !expPair.getLast().isEmpty();
        boolean actionPerformed = false;
        
        DCtxt dctxt = context.getDCtxt();
        
        //obtain ASpath and direct reference to its node		
		String aspath = dctxt.getPath();
		try{
			Project.get(dctxt);
			// The node is resolved in the data model of the project named by the context,
			// excluding the system model; anything other than exactly one data node makes the
			// method return false.
			List<INode> nodes = ProjectManager.getConfigurationProject(context.getProjectName()).getDataModel().getNodes(aspath, PathPointer.TargetModel.NO_SYSTEM);
			if(nodes != null && nodes.size() == 1 && nodes.get(0) instanceof IDataNode){
				IDataNode node = (IDataNode) nodes.get(0);
				
				//add or modify the VARIANTS attribute
				VariantAttribute va = (VariantAttribute) node.getAttribute("VARIANTS");
				VariantAttribute.PostBuildVariantCondition pbvc = null;
				//if VARIANTS attribute is not present in the node we simply create it
				if(va != null){
					for(VariantAttribute.PostBuildVariantCondition pbvciter : va.getPbvConditions()){
						// Conditions are matched by exact, case-sensitive equality between their
						// matching criterion reference and the parsed name.
						if(expPair.getFirst().equals(pbvciter.getMatchingCriterionRef())){
							pbvc = pbvciter;
							break;
						}
					}
					if(pbvc != null ){
						if(add){
							// All formula parts are cleared first, so the replaced condition holds
							// only the new value.
							pbvc.getCondition().clearFormulaParts();
							pbvc.getCondition().addFormulaPart(expPair.getLast());
						}
						else{
							// Removal builds a new attribute with the same name, label and default
							// flag, holding every other condition, and sets it on the node instead
							// of editing the existing list.
							VariantAttribute vaCopy = new VariantAttribute(va.getName());
							vaCopy.setShortLabel(va.getShortLabel());
							vaCopy.setToDefault(va.isDefault());
							for(VariantAttribute.PostBuildVariantCondition pbvciter : va.getPbvConditions()){
								if(pbvciter != pbvc)vaCopy.addPbvCond(pbvciter);
							}
							node.setAttribute(vaCopy, APIOperationStatus.getOkStatus());
						}
						actionPerformed = true;
					}
				}
				else if(add){
					// Reached only when adding; removing from a node without a VARIANTS attribute
					// does nothing and returns false.
					va = new VariantAttribute("VARIANTS");
					node.setAttribute(va, APIOperationStatus.getOkStatus());
				}
				
				// pbvc is null here both when the attribute was just created and when it existed
				// without a matching criterion; in either case the new condition goes into that
				// attribute object.
				if(add && pbvc == null){
					//add post-build variant condition
					va.addPbvCond(new VariantAttribute.PostBuildVariantCondition(expPair.getFirst(), expPair.getLast()));
					actionPerformed = true;
				}				
			}		
		}
        catch(InvalidOperationException ioe){
            // Every call that can fail comes before actionPerformed is set, so a caught failure
            // returns false.
            operationStatus.add(ScriptorOperationStatus.ERROR_INVALID_OPERATION(String.format("Script %s:%s Error %s", context.getScriptName(), this.getLineNumber(),ioe.getMessage())));
        }
        return actionPerformed;
    }
    
    /* pattern used to parse the content of SetVariant operations */
    public static final Pattern SET_PATTTERN = Pattern.compile("^\\s*([/\\w]+)\\s*=?\\s*(\\w*)\\s*$");
    /**
     * parse the condition attribute of the SetVariant operation.
     * @return null if the expression is invalid, pair with first set to the matched bus/variant name, second is set 
     * to the matched condition value or empty if only a variant was matched
     */
    public static Pair<String,String> parseVariantExpression(String expression){
    	Matcher m = SET_PATTTERN.matcher(expression);
    	// The whole string must match; "a-b=1" returns null because "-" is not allowed in the
    	// name.
    	if(!m.matches())return null;
    	switch(m.groupCount()){
    	case 1:
    		return new Pair<String, String>(m.group(1),"");
    	case 2:
    		// Group 2 matched zero characters when no value is given, so the second element is an
    		// empty string, not null.
    		return new Pair<String, String>(m.group(1),m.group(2));		
		default:
			return null;
    	}
    }

}
