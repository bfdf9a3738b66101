/*
 * Stand-in for the host's data context (not the host's code): a node of the configuration, here an
 * element of the stand-in's XML configuration file, with the views and the XPath that the plug-in
 * uses.
 */
package lorlara.tresos.datamodel2.api.model;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.xml.namespace.NamespaceContext;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;
import javax.xml.xpath.XPathFunction;
import javax.xml.xpath.XPathFunctionException;

import lorlara.tresos.datamodel2.data.node.IAttributeConstants;

import org.apache.commons.jxpath.JXPathContext;
import org.apache.commons.jxpath.ri.JXPathContextReferenceImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DCtxt {

    private static final XPathFactory XPATH_FACTORY = XPathFactory.newInstance();

    /** Classes whose public static methods are XPath functions, by their prefix. */
    private static final Map<String, Class<?>> FUNCTIONS = new HashMap<>();

    private static final NamespaceContext NAMESPACES = new NamespaceContext() {
        @Override
        public String getNamespaceURI(String prefix) {
            return "urn:" + prefix;
        }

        @Override
        public String getPrefix(String namespaceURI) {
            return namespaceURI.substring("urn:".length());
        }

        @Override
        public Iterator<String> getPrefixes(String namespaceURI) {
            return List.of(getPrefix(namespaceURI)).iterator();
        }
    };

    private Element element;
    private final Map<String, String> variables = new HashMap<>();

    public final Attr attr = new Attr();
    public final Any any = new Any();
    public final Var var = new Var();
    public final Ref ref = new Ref();
    public final Ctr ctr = new Ctr();
    public final Chc chc = new Chc();
    public final Query xpath = new Query();

    public DCtxt(Element element) {
        this.element = Objects.requireNonNull(element);
    }

    /** Makes the public static methods of a class callable in XPath as prefix:method. */
    public static void registerFunctions(String prefix, Class<?> functions) {
        FUNCTIONS.put(prefix, functions);
    }

    public Element getElement() {
        return element;
    }

    public boolean hasModel() {
        return element.hasAttribute("type");
    }

    public String getType() {
        return element.getAttribute("type");
    }

    public int getKind() {
        switch (getType()) {
        case "CTR":
            return 1;
        case "CHC":
            return 2;
        case "VAR":
            return 3;
        case "REF":
            return 4;
        case "LST":
        case "MAP":
            return 5;
        default:
            return 0;
        }
    }

    public String getPath() {
        StringBuilder path = new StringBuilder();
        for (Node node = element; node.getParentNode() instanceof Element; node = node.getParentNode()) {
            path.insert(0, "/" + node.getNodeName());
        }
        return "ASPath:" + (path.length() == 0 ? "/" : path);
    }

    /** The parent node, or null on a module configuration and on the configuration root. */
    public DCtxt getParent() {
        Node parent = element.getParentNode();
        return parent.getParentNode() instanceof Element ? new DCtxt((Element) parent) : null;
    }

    public String getSchemaPath() {
        return element.getAttribute("SCHEMA");
    }

    /** The child elements of that name, or all of them where name is null. */
    public static List<Element> children(Element parent, String name) {
        List<Element> result = new ArrayList<>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && (name == null || name.equals(node.getNodeName()))) {
                result.add((Element) node);
            }
        }
        return result;
    }

    private Element child(String name) {
        List<Element> found = children(element, name);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Appends a new child node of that name and type. */
    private DCtxt addEntry(String name, String type) {
        Element entry = element.getOwnerDocument().createElement(name);
        entry.setAttribute("type", type);
        element.appendChild(entry);
        return new DCtxt(entry);
    }

    /** A view on the node as one kind; on a list or map, on its entries as that kind. */
    public abstract class View {
        final String type;

        View(String type) {
            this.type = type;
        }

        boolean is() {
            return type.equals(getKind() == 5 ? element.getAttribute("ELEMENT") : getType());
        }

        boolean isEntryList() {
            return getKind() == 5 && is();
        }

        public boolean delete() {
            if (!type.equals(getType())) {
                return false;
            }
            element.getParentNode().removeChild(element);
            return true;
        }
    }

    public abstract class Value extends View {
        Value(String type) {
            super(type);
        }

        public String getValue() {
            return type.equals(getType()) ? element.getTextContent() : null;
        }

        public boolean setValue(String value) {
            if (!type.equals(getType())) {
                return false;
            }
            element.setTextContent(value);
            return true;
        }

        /** Appends an entry of the given value to this list; entries bear the list's name. */
        public DCtxt addValue(String value) {
            if (!isEntryList()) {
                return null;
            }
            DCtxt entry = addEntry(element.getNodeName(), type);
            entry.element.setTextContent(value);
            return entry;
        }
    }

    public class Var extends Value {
        Var() {
            super("VAR");
        }

        public boolean isVar() {
            return is();
        }

        /** The allowed values, or null where the variable has no RANGE. */
        public String[] getRange() {
            return element.hasAttribute("RANGE") ? element.getAttribute("RANGE").trim().split("\\s+") : null;
        }
    }

    public class Ref extends Value {
        Ref() {
            super("REF");
        }

        public boolean isRef() {
            return is();
        }
    }

    public class Ctr extends View {
        Ctr() {
            super("CTR");
        }

        public boolean isCtr() {
            return is();
        }

        public String getName() {
            return element.getNodeName();
        }

        /** Renames the node; false where a sibling has that name already. */
        public boolean setName(String name) {
            if (new DCtxt((Element) element.getParentNode()).child(name) != null) {
                return false;
            }
            element = (Element) element.getOwnerDocument().renameNode(element, null, name);
            return true;
        }

        public DCtxt addCtr(String name) {
            return isEntryList() && child(name) == null ? addEntry(name, "CTR") : null;
        }
    }

    public class Chc extends View {
        Chc() {
            super("CHC");
        }

        public boolean isChc() {
            return is();
        }

        /** The chosen node of this choice, or null. */
        public DCtxt getChoice() {
            List<Element> chosen = "CHC".equals(getType()) ? children(element, null) : List.of();
            return chosen.isEmpty() ? null : new DCtxt(chosen.get(0));
        }

        /** Moves this context from a chosen node up to its choice, and returns it. */
        public DCtxt toChoice() {
            if (element.getParentNode() instanceof Element
                    && "CHC".equals(((Element) element.getParentNode()).getAttribute("type"))) {
                element = (Element) element.getParentNode();
            }
            return DCtxt.this;
        }

        public String getSelection() {
            DCtxt choice = getChoice();
            return choice == null ? null : choice.getElement().getNodeName();
        }

        public Collection<String> getAvailableSelections() {
            return Arrays.asList(element.getAttribute("SELECTIONS").trim().split("\\s+"));
        }

        /** Puts an empty container of the selection in place of the chosen node. */
        public boolean setSelection(String selection) {
            if (!"CHC".equals(getType()) || !getAvailableSelections().contains(selection)) {
                return false;
            }
            while (element.hasChildNodes()) {
                element.removeChild(element.getFirstChild());
            }
            addEntry(selection, "CTR");
            return true;
        }

        public DCtxt addChc(String name, String selection) {
            if (!isEntryList() || child(name) != null || !getAvailableSelections().contains(selection)) {
                return null;
            }
            DCtxt entry = addEntry(name, "CHC");
            entry.element.setAttribute("SELECTIONS", element.getAttribute("SELECTIONS"));
            entry.chc.setSelection(selection);
            return entry;
        }
    }

    public class Any {
        public boolean isLst() {
            return "LST".equals(getType());
        }

        public boolean isMap() {
            return "MAP".equals(getType());
        }

        /** Writes ENABLE; a list cannot be enabled on its own. */
        public boolean setEnable(boolean enable) {
            if (!hasModel() || getKind() == 5) {
                return false;
            }
            element.setAttribute("ENABLE", Boolean.toString(enable));
            return true;
        }

        public boolean setImporterInfo(int kind, String[] importerInfo) {
            if (!hasModel()) {
                return false;
            }
            element.setAttribute(IAttributeConstants.ATTR_IMPORT_INFO, String.join(",", importerInfo));
            return true;
        }
    }

    public class Attr {
        public boolean getBool(String name, boolean defaultValue) {
            return element.hasAttribute(name) ? Boolean.parseBoolean(element.getAttribute(name)) : defaultValue;
        }

        public String getString(String name, String defaultValue) {
            return element.hasAttribute(name) ? element.getAttribute(name) : defaultValue;
        }

        public boolean setString(String name, String value) {
            element.setAttribute(name, value);
            return true;
        }
    }

    public class Query {
        /** The first node that the expression selects, or null. */
        public DCtxt get(String expression) {
            List<DCtxt> all = getAll(expression);
            return all == null || all.isEmpty() ? null : all.get(0);
        }

        /** The nodes that the expression selects, or null where it fails. */
        public List<DCtxt> getAll(String expression) {
            NodeList nodes = (NodeList) evaluate(expression, XPathConstants.NODESET);
            if (nodes == null) {
                return null;
            }
            List<DCtxt> result = new ArrayList<>();
            for (int index = 0; index < nodes.getLength(); index++) {
                if (nodes.item(index) instanceof Element) {
                    result.add(new DCtxt((Element) nodes.item(index)));
                }
            }
            return result;
        }

        /** The string value, or null where the expression fails or selects no node. */
        public String getValue(String expression) {
            try {
                NodeList nodes = (NodeList) newXPath().evaluate(expression, element, XPathConstants.NODESET);
                return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
            } catch (XPathExpressionException notANodeSet) {
                return (String) evaluate(expression, XPathConstants.STRING);
            }
        }

        public boolean isTrue(String expression) {
            return Boolean.TRUE.equals(evaluate(expression, XPathConstants.BOOLEAN));
        }

        public void setVariable(String name, String value) {
            variables.put(name, value);
        }

        private Object evaluate(String expression, QName type) {
            try {
                return newXPath().evaluate(expression, element, type);
            } catch (XPathExpressionException failed) {
                return null;
            }
        }

        private javax.xml.xpath.XPath newXPath() {
            javax.xml.xpath.XPath xpath = XPATH_FACTORY.newXPath();
            xpath.setNamespaceContext(NAMESPACES);
            xpath.setXPathVariableResolver(name -> variables.get(name.getLocalPart()));
            xpath.setXPathFunctionResolver((name, arity) -> function(name, arity, element));
            return xpath;
        }
    }

    /** as:modconf, doc:field and the registered functions, on the document of the context node. */
    private static XPathFunction function(QName name, int arity, Element context) {
        String prefix = NAMESPACES.getPrefix(name.getNamespaceURI());
        String function = prefix + ":" + name.getLocalPart();
        if (function.equals("as:modconf") && arity == 1) {
            return args -> {
                Element module = new DCtxt(context.getOwnerDocument().getDocumentElement()).child(args.get(0).toString());
                return nodes(module == null ? List.of() : List.of(module));
            };
        }
        if (function.equals("doc:field") && arity == 6) {
            return args -> {
                NodeList nodes = (NodeList) args.get(0);
                Node node = nodes.getLength() == 0 ? null : nodes.item(0);
                Node field = node instanceof Element ? ((Element) node).getAttributeNode(args.get(1) + "." + args.get(3)) : null;
                return nodes(field == null ? List.of() : List.of(field));
            };
        }
        Class<?> functions = FUNCTIONS.get(prefix);
        if (functions == null) {
            return null;
        }
        for (Method method : functions.getMethods()) {
            if (method.getName().equals(name.getLocalPart()) && method.getParameterCount() == arity + 1) {
                return args -> {
                    List<Object> callArgs = new ArrayList<>();
                    callArgs.add(((JXPathContextReferenceImpl) JXPathContext.newContext(context)).getAbsoluteRootContext());
                    callArgs.addAll(args);
                    try {
                        Object result = method.invoke(null, callArgs.toArray());
                        return result instanceof Collection ? values((Collection<?>) result) : result;
                    } catch (IllegalAccessException | InvocationTargetException | ParserConfigurationException e) {
                        throw new XPathFunctionException(e.getCause() == null ? e : e.getCause());
                    }
                };
            }
        }
        return null;
    }

    /** A collection as a node set, one element a value. */
    private static NodeList values(Collection<?> values) throws ParserConfigurationException {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = (Element) document.appendChild(document.createElement("values"));
        List<Node> nodes = new ArrayList<>();
        for (Object value : values) {
            nodes.add(root.appendChild(document.createElement("value")));
            nodes.get(nodes.size() - 1).setTextContent(String.valueOf(value));
        }
        return nodes(nodes);
    }

    private static NodeList nodes(List<? extends Node> nodes) {
        return new NodeList() {
            @Override
            public Node item(int index) {
                return index < nodes.size() ? nodes.get(index) : null;
            }

            @Override
            public int getLength() {
                return nodes.size();
            }
        };
    }
}
