/*
 * Stand-in for the host's project manager (not the host's code): opens a configuration file of the
 * stand-in's XML format as a named project.
 */
package lorlara.tresos.launcher2.project;

import lorlara.tresos.guidedconfig.api.context.ECUConfigContext;
import lorlara.tresos.launcher2.api.project.Project;
import lorlara.tresos.lib2.util.InvalidOperationException;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ProjectManager {

    private static final Map<String, Project> PROJECTS = new HashMap<>();

    /** Opens the configuration as the project of that name and makes it the current one. */
    public static Project open(String name, File configuration)
            throws IOException, SAXException, ParserConfigurationException, XPathExpressionException {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(configuration);
        NodeList blanks = (NodeList) XPathFactory.newInstance().newXPath()
                .evaluate("//text()[normalize-space()='']", document, XPathConstants.NODESET);
        for (int index = 0; index < blanks.getLength(); index++) {
            Node blank = blanks.item(index);
            blank.getParentNode().removeChild(blank);
        }
        Project project = new Project(document);
        PROJECTS.put(name, project);
        ECUConfigContext.getInstance().setConfigurationRoot(document.getDocumentElement());
        return project;
    }

    public static Project getConfigurationProject(String name) throws InvalidOperationException {
        Project project = PROJECTS.get(name);
        if (project == null) {
            throw new InvalidOperationException("no project " + name);
        }
        return project;
    }
}
