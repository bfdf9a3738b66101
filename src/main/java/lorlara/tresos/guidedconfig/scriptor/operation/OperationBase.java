/*
 * Base class for script operations, parsed from an Operation DOM element. The constructor reads
 * the Id, the line number and the expression, and builds child operations recursively through
 * getOperation. Children come from direct Operation elements and from the element's own Operations
 * wrapper, in document order. Subclasses implement execute, and usually call updateVariable and
 * executeOperations. Together, the children's execute calls share one status list and the
 * context's variable map.
 */
package lorlara.tresos.guidedconfig.scriptor.operation;

import lorlara.tresos.datamodel2.api.model.DCtxt;
import lorlara.tresos.guidedconfig.scriptor.generated.ScriptorOperationStatus;
import lorlara.tresos.lib2.api.log.APIOperationStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class OperationBase {

	protected final static String IMPORTER_NAME = "Scriptor";
	
	/**
	 * Set to empty strings before parsing, so the getters return "" rather than null when nothing
	 * is found.
	 */
	private String m_id;
	private String m_Expression;
	private String m_linenumber;
	private List<OperationBase> m_Operations;
	
	public OperationBase(Element eOperation) {
		m_id = "";
		m_Expression = "";
		m_linenumber = "";

		Objects.requireNonNull(eOperation);
		// Under the DOM rules, a missing attribute reads as "", and updateVariable then stores
		// nothing.
		setId(eOperation.getAttribute("Id"));
		
		// Only present if the parser attached the user data "lineNumber". Otherwise the line
		// number stays "".
		Object objLineNum = eOperation.getUserData("lineNumber");
		
		if( objLineNum != null )
		{
			m_linenumber = objLineNum.toString();
		}
		
		m_Operations = new ArrayList<OperationBase>();
		
		NodeList nOperationList = eOperation.getChildNodes();
		if (nOperationList != null && nOperationList.getLength() > 0) {
			// collect Operation elements that are direct children
			for (int index=0; index < nOperationList.getLength(); index++) {
				Node nChild = nOperationList.item(index);
				if (nChild.getNodeType() == Node.ELEMENT_NODE) {
					Element eChild = (Element)nChild;
					if (eChild.getTagName().equals("Operation")) {
						OperationBase operation = getOperation(eChild); 
						if (operation != null) m_Operations.add(operation);
					}
				}
			}
		}
		
		// getElementsByTagName returns every descendant in document order. The parent check keeps
		// nested operations' wrappers out, and the break means only the first direct Operations
		// wrapper is used.
		NodeList nOperationsList = eOperation.getElementsByTagName("Operations");
		for (int opsIndex = 0; nOperationsList != null && opsIndex < nOperationsList.getLength(); opsIndex++) {
			Node nOperations = nOperationsList.item(opsIndex);
			// only the operation's own <Operations>, not one of a nested operation
			if (nOperations.getParentNode() == eOperation) {
				Element eOperations = (Element)nOperations;
				NodeList childs = eOperations.getChildNodes();
				for (int index=0; index < childs.getLength(); index++) {
					Node nChild = childs.item(index);
					if (nChild.getNodeType() == Node.ELEMENT_NODE) {
						Element eChild = (Element)nChild;
						// Unlike the loop above, this one does not filter on tag name. Any other
						// element inside Operations makes getOperation throw
						// IllegalArgumentException.
						OperationBase operation = getOperation(eChild); 
						if (operation != null) m_Operations.add(operation);
					}
				}
				break;
			}
		}

		// get expression from sub-element or attribute
		String nodeExpression = null;
		// The first direct Expression child wins. Expression elements of nested operations are
		// skipped.
		NodeList nodeList = eOperation.getElementsByTagName("Expression");
		for (int index = 0; index < nodeList.getLength() && nodeExpression == null; index++) {
			// only the operation's own sub-element, not one of a nested operation
			if (nodeList.item(index).getParentNode() == eOperation) {
				nodeExpression = nodeList.item(index).getTextContent();
			}
		}
		
		// Giving the expression both as an attribute and as a sub-element is rejected. An empty
		// attribute counts as absent.
		String attrExpression = eOperation.getAttribute("Expression");
		if( attrExpression.isEmpty() == false ){
			if( nodeExpression != null ){
				throw new IllegalArgumentException(getClass().getSimpleName().replace("Operation","Operation ")+" shall have Expression only in attribute OR as sub-element. Expression in attribute: " + attrExpression + ". Expression in sub-element: " + nodeExpression);
			}
			nodeExpression = attrExpression;
		}
		
		if( nodeExpression == null ){
			// When a Script element has no expression, it defaults to the Scriptor module's
			// configuration. A Remove operation defaults to "". Every other type fails at
			// construction.
			if( eOperation.getTagName().equals("Script") ){
				nodeExpression = "as:modconf('Scriptor')";	// select self if no expression is given
			}
			else {	
				// Remove operation may have no Expression.
				if( (this instanceof OperationRemove) == false ){
					// fast fail for other operation types, we assume Expressions are mandatory for them				
					throw new IllegalArgumentException(getClass().getSimpleName().replace("Operation","Operation ")+" shall have a valid Expression in attribute OR as sub-element.");
				}
				nodeExpression = "";
			}
		}
		
		// remove cdata markers from node expression
		nodeExpression = nodeExpression.replace("<![CDATA[","").replace("]]>", "");
		setExpression( nodeExpression );
	}
		
	/**
	 * Matches the Type attribute without regard to case, so "ForEach" and "FOREACH" both map to
	 * OperationForEach. An unknown or missing type returns null, and callers silently skip it.
	 */
	private static OperationBase getOperation( Element eChild) {
		if (eChild == null) throw new NullPointerException("Operation.getOperation(null)");
		if (!eChild.getTagName().equals("Operation")) {
			throw new IllegalArgumentException(String.format("Element %s is not an Operation", eChild.getTagName()));
		}
		String type = eChild.getAttribute("Type");
		OperationBase op = null;
		if (type.toLowerCase().equals("foreach")) op = new OperationForEach(eChild);
		else if (type.toLowerCase().equals("setvalue")) op = new OperationSetValue(eChild);
		else if (type.toLowerCase().equals("condition")) op = new OperationCondition(eChild);
		else if (type.toLowerCase().equals("setenabled")) op = new OperationSetEnabled(eChild);
		else if (type.toLowerCase().equals("remove")) op = new OperationRemove(eChild);
		else if (type.toLowerCase().equals("add")) op = new OperationAdd(eChild);
		else if (type.toLowerCase().equals("generatemodule")) op = new OperationGenerateModule(eChild);
		else if (type.toLowerCase().equals("setvariable")) op = new OperationSetVariable(eChild);
		else if (type.toLowerCase().equals("assert")) op = new OperationAssert(eChild);
		else if (type.toLowerCase().equals("setvariant")) op = new OperationSetVariant(eChild);
		else if (type.toLowerCase().equals("removevariant")) op = new OperationRemoveVariant(eChild);
		// unknown operation types yield null
		return op;
	}
	public String getId() {
		return m_id;
	}
	private void setId(String m_id) {
		this.m_id = m_id;
	}
	public String getExpression() {
		return m_Expression;
	}
	private void setExpression(String m_Expression) {
		this.m_Expression = m_Expression;
	}

	public List<OperationBase> getOperations() {
		return m_Operations;
	}

	public String getLineNumber()
	{
		return m_linenumber;
	}
	

	
	public abstract void execute(OperationExecutionContext context, List<APIOperationStatus> operationStatus );
	
	/**
	 * If the context node has no model, one ERROR_INVALID_OPERATION is reported and no child runs.
	 * Otherwise the children run in order, on the same context and status list.
	 */
	public void executeOperations(OperationExecutionContext context, List<APIOperationStatus> operationStatus) {
		
		Objects.requireNonNull(context);
		Objects.requireNonNull(operationStatus);
		
		DCtxt dctxt = context.getDCtxt();
		String path = dctxt.getPath();
		if (dctxt.hasModel() == false) {
			String message = String.format("Script %s:%s '%s' is an invalid configuration node.",
				context.getScriptName(),
				getLineNumber(),
				Objects.toString(path, "<None>")
			);
			operationStatus.add(ScriptorOperationStatus.ERROR_INVALID_OPERATION(message));
			return;
		}
		
		for (OperationBase operation : m_Operations) {
			operation.execute(context, operationStatus);
		}
	}

	/**
	 * With no Id, this does nothing. Otherwise the result goes into the shared variable map, so
	 * later sub-contexts can copy it, and into the current node's XPath variables, where later
	 * expressions on this node can read it.
	 */
	public void updateVariable(OperationExecutionContext context, String result) {
		String id = this.getId();
		if (id != null && id.length() > 0) {
			// store the operation result value also in the scripts variable map and add variable to XPath contexts variable map
			// such that the variable is accessible within XPath expressions
			context.getVariables().put(id, result);
			context.getDCtxt().xpath.setVariable(id, result);
		}
	}
	
	/**
	 * Whitespace runs collapse to single spaces, for example "OperationForEach(id:n, numOp:2):a/b
	 * c".
	 */
	@Override
	public String toString() {
		return String.format("%s(id:%s, numOp:%d):%s", 
				this.getClass().getSimpleName(), 
				m_id,
				m_Operations.size(),
				m_Expression.
					trim().
					replaceAll("(\\r|\\n|\\s)+", " ")
				);
	}	   		
}
