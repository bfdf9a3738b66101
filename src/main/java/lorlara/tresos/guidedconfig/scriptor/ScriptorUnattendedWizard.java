/*
 * Reads a script file into a DOM whose elements remember their source line, then runs every Script
 * element as a ForEach operation on the configuration and collects the statuses in one list. run
 * calls readScript first. A read failure ends the run with a single general error, and no
 * operation runs. Otherwise every Script, in document order, shares one OperationExecutionContext
 * built from the wizard id, the configuration context of ECUConfigContext, the project name and
 * the script's file name. An IllegalArgumentException from one Script becomes a validation status
 * naming file and line, and the next Script still runs.
 */
package lorlara.tresos.guidedconfig.scriptor;

import lorlara.tresos.guidedconfig.api.context.ECUConfigContext;
import lorlara.tresos.guidedconfig.scriptor.generated.ScriptorOperationStatus;
import lorlara.tresos.guidedconfig.scriptor.generated.nls.ScriptorNLS;
import lorlara.tresos.guidedconfig.scriptor.operation.OperationExecutionContext;
import lorlara.tresos.guidedconfig.scriptor.operation.OperationForEach;
import lorlara.tresos.lib2.api.log.APIOperationStatus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The wizard that the host runs without user interaction: it runs every Script element of a script
 * file on the configuration and returns the statuses of its operations.
 */
public class ScriptorUnattendedWizard {

	private String wizardId;

	public ScriptorUnattendedWizard(String wizardId) {
		this.wizardId = wizardId;
	}

	public String getTitle() {
		return ScriptorNLS.TITLE_UNATTENDED_WIZARD();
	}

	public String getDescription() {
		return ScriptorNLS.DESCRIPTION_UNATTENDED_WIZARD();
	}

	/**
	 * Runs each Script element of the file on the configuration root of the project.
	 */
	public List<APIOperationStatus> run(String projectName, File script) {
		// OperationForEach.execute appends to this list and run returns it as is, so an empty list
		// means no operation reported anything.
		List<APIOperationStatus> operationStatus = new ArrayList<APIOperationStatus>();
		Document document;
		try {
			document = readScript(script);
		} catch (IOException | SAXException | ParserConfigurationException e) {
			operationStatus.add(ScriptorOperationStatus.ERROR_GENERAL(
				String.format("Script %s cannot be read: %s", script.getName(), e.getMessage())));
			return operationStatus;
		}
		OperationExecutionContext context = new OperationExecutionContext(
			new ScriptExecutionContext(wizardId),
			ECUConfigContext.getInstance().getDCtxt(),
			projectName,
			script.getName());
		// getElementsByTagName searches the whole tree in document order, so Script elements at
		// any depth are run, not only children of the root.
		NodeList scripts = document.getElementsByTagName("Script");
		for (int index = 0; index < scripts.getLength(); index++) {
			Element eScript = (Element) scripts.item(index);
			try {
				new OperationForEach(eScript).execute(context, operationStatus);
			} catch (IllegalArgumentException e) {
				operationStatus.add(ScriptorOperationStatus.ERROR_SCRIPT_VALIDATION(
					String.format("Script %s:%s %s", script.getName(), eScript.getUserData("lineNumber"), e.getMessage())));
			}
		}
		return operationStatus;
	}

	/**
	 * Reads the script into a DOM whose elements carry their line number as user data "lineNumber".
	 */
	private static Document readScript(File script) throws IOException, SAXException, ParserConfigurationException {
		// The DOM is built by hand from SAX events because only SAX hands a Locator to the
		// handler, and that is where the line numbers come from.
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		SAXParserFactory.newInstance().newSAXParser().parse(script, new DefaultHandler() {
			private Locator locator;
			// The node that new elements and text are appended to. It starts at the document,
			// moves down on each start tag and moves back up on each end tag.
			private Node current = document;

			@Override
			public void setDocumentLocator(Locator locator) {
				this.locator = locator;
			}

			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes) {
				Element element = document.createElement(qName);
				for (int index = 0; index < attributes.getLength(); index++) {
					element.setAttribute(attributes.getQName(index), attributes.getValue(index));
				}
				// Stored as an Integer without a data handler, so it is not carried along if the
				// node is cloned or imported.
				element.setUserData("lineNumber", locator.getLineNumber(), null);
				current = current.appendChild(element);
			}

			@Override
			public void endElement(String uri, String localName, String qName) {
				// Without this step, the following siblings would nest inside the element that
				// just closed.
				current = current.getParentNode();
			}

			@Override
			public void characters(char[] ch, int start, int length) {
				// Every character run becomes a text node, including whitespace between tags, and
				// a parser may split one text into several calls, which gives adjacent text nodes.
				current.appendChild(document.createTextNode(new String(ch, start, length)));
			}
		});
		return document;
	}
}
