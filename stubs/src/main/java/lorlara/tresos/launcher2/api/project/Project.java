/*
 * Stand-in for the host's project (not the host's code): a configuration file opened by
 * ProjectManager. Its code generator is not run here: generate only reports what it was asked.
 */
package lorlara.tresos.launcher2.api.project;

import lorlara.tresos.datamodel2.api.model.DCtxt;
import lorlara.tresos.datamodel2.data.node.DataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.lib2.api.log.APIOperationStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Project {

    public enum GenerateOption {
        /** The ids of the modules to generate, separated by spaces. */
        GENERATE_MODULE
    }

    private final Document document;

    public Project(Document document) {
        this.document = document;
        document.setUserData(Project.class.getName(), this, null);
    }

    /** The project that holds the node. */
    public static Project get(DCtxt dctxt) {
        return (Project) dctxt.getElement().getOwnerDocument().getUserData(Project.class.getName());
    }

    public List<ModuleConfiguration> getModuleConfigurations() {
        List<ModuleConfiguration> result = new ArrayList<>();
        for (Element module : DCtxt.children(document.getDocumentElement(), null)) {
            result.add(new ModuleConfiguration(module));
        }
        return result;
    }

    public void generate(String mode, Map<GenerateOption, String> options, APIOperationStatus status) {
        System.out.println("generate " + mode + ": " + options.get(GenerateOption.GENERATE_MODULE).trim());
    }

    public DataModel getDataModel() {
        return new DataModel();
    }

    public class DataModel {
        /** The nodes at an ASPath such as ASPath:/Can/CanGeneral. */
        public List<INode> getNodes(String asPath, PathPointer.TargetModel target) {
            List<Element> nodes = List.of(document.getDocumentElement());
            for (String name : asPath.replaceFirst("^ASPath:", "").split("/")) {
                if (!name.isEmpty()) {
                    List<Element> next = new ArrayList<>();
                    for (Element node : nodes) {
                        next.addAll(DCtxt.children(node, name));
                    }
                    nodes = next;
                }
            }
            List<INode> result = new ArrayList<>();
            for (Element node : nodes) {
                result.add(new DataNode(node));
            }
            return result;
        }
    }
}
