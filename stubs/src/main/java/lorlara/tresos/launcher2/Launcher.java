/*
 * Stand-in for the host's command line (not the host's code): opens a configuration as a project,
 * registers the plug-in's XPath functions, runs a script through the plug-in's unattended wizard,
 * and prints the statuses and the configuration after the run.
 */
package lorlara.tresos.launcher2;

import lorlara.tresos.datamodel2.api.model.DCtxt;
import lorlara.tresos.guidedconfig.api.context.ECUConfigContext;
import lorlara.tresos.guidedconfig.scriptor.ScriptorUnattendedWizard;
import lorlara.tresos.guidedconfig.scriptor.xpath.XPathFunctions;
import lorlara.tresos.launcher2.project.ProjectManager;
import lorlara.tresos.lib2.api.log.APIOperationStatus;

import java.io.File;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.runtime.IStatus;

public class Launcher {

    /** The id under which the host runs the wizard; written to the importer info of changed nodes. */
    static final String WIZARD_ID = "scriptor.unattended";

    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            System.err.println("usage: Launcher <configuration.xml> <script.xml>");
            System.exit(2);
        }
        File configuration = new File(args[0]);
        String projectName = configuration.getName().replaceFirst("\\.xml$", "");
        ProjectManager.open(projectName, configuration);
        DCtxt.registerFunctions("scriptor", XPathFunctions.class);

        ScriptorUnattendedWizard wizard = new ScriptorUnattendedWizard(WIZARD_ID);
        System.out.println(wizard.getTitle());
        System.out.println(wizard.getDescription());
        for (APIOperationStatus status : wizard.run(projectName, new File(args[1]))) {
            System.out.printf("%s %s: %s%n", severity(status.getSeverity()), status.getCode(), status.getMessage());
        }

        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
        transformer.transform(new DOMSource(ECUConfigContext.getInstance().getDCtxt().getElement()),
                new StreamResult(System.out));
    }

    private static String severity(int severity) {
        switch (severity) {
        case IStatus.ERROR:
            return "ERROR";
        case IStatus.WARNING:
            return "WARNING";
        case IStatus.INFO:
            return "INFO";
        default:
            return "OK";
        }
    }
}
