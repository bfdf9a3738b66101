package lorlara.tresos.guidedconfig.scriptor.operation;

import lorlara.tresos.datamodel2.api.model.DCtxt;
import lorlara.tresos.guidedconfig.scriptor.ScriptExecutionContext;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

// wrapper class that decouples distinct scripts executions (provides one
// context for every script execution and sub context for every sub script)
public class OperationExecutionContext {

	private ScriptExecutionContext scriptExecutionContext;
	private DCtxt dctxt;
	private String scriptName;
	private String projectName;
	// script / operation execution context specific variables
	private HashMap<String, String> variables;
	
	/**
	 * Creates a root context, and every root context starts with an empty variable map.
	 */
	public OperationExecutionContext(ScriptExecutionContext scriptExecutionContext, DCtxt dctxt, String projectName, String scriptName) {

		this.dctxt = Objects.requireNonNull(dctxt);
		this.scriptExecutionContext = Objects.requireNonNull(scriptExecutionContext);
		this.scriptName = Objects.requireNonNull(scriptName);
		this.projectName = Objects.requireNonNull(projectName);
		
		// start an empty variable map for every script execution
		this.variables = new HashMap<String, String>();
	}

	public OperationExecutionContext(OperationExecutionContext parent, DCtxt dctxt) {
		
		// operation context inherits all attributes from the parent context (e.g. if <Operations> tag contains Operations)
		this.dctxt = Objects.requireNonNull(dctxt);
		// Fails with NullPointerException when the parent or any of its fields is null.
		this.scriptExecutionContext = Objects.requireNonNull(parent.scriptExecutionContext);
		this.scriptName = Objects.requireNonNull(parent.scriptName);
		this.projectName = Objects.requireNonNull(parent.projectName);
		
		// share parent level operation variable map
		this.variables = Objects.requireNonNull(parent.variables);

		// sync the XPath contexts variable map with the script execution context variables
		for (Map.Entry<String, String> entry : variables.entrySet()) {
			// Each node's XPath context holds its own variables, so copying them in lets
			// expressions on the new node see values set earlier.
			this.dctxt.xpath.setVariable(entry.getKey(), entry.getValue());
		}
	}
	
	public ScriptExecutionContext getScriptExecutionContext() {
		return scriptExecutionContext;
	}
	
	public DCtxt getDCtxt() {
		return dctxt;
	}
	
	public String getScriptName() {
		return scriptName;
	}
	
	public Map<String, String> getVariables() {
		return variables;
	}

	public String getProjectName() {
		return projectName;
	}
}
