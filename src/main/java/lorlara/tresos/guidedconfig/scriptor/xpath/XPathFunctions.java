package lorlara.tresos.guidedconfig.scriptor.xpath;

import lorlara.tresos.datamodel2.asc.attribute.VariantAttribute;
import lorlara.tresos.datamodel2.data.attribute.IAttribute;
import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.xpath.CacheableXPathFunction;
import lorlara.tresos.datamodel2.data.node.xpath.XPathFunctionHelpers;
import lorlara.tresos.lib2.util.InvalidOperationException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.jxpath.ri.EvalContext;

/**
 * The {@link XPathFunctions} provides custom XPath functions which are usable
 * in any XPath related data query. <br>
 * All the public static methods in this class can be specified in XPath
 * expression to access the field values.
 */
public class XPathFunctions extends XPathFunctionHelpers implements CacheableXPathFunction {
        
        /**
         * XPath function to get the import information of a data node.
         * @param ctxt
         * @param contextDCtxt
         * @return the import information string if the node has one, else empty string.
         */
        public static String getImporterInfo(EvalContext ctxt, Object contextDCtxt) throws InvalidOperationException {
                // A node without import info yields null here; it is mapped to "" so the XPath
                // caller always gets a string, never null.
                INode node = toINode(ctxt, contextDCtxt);
                String output = node.getAttributeValueAsString(IAttributeConstants.ATTR_IMPORT_INFO);
                if (output == null) {
                        output = "";
                }
                return output;
        }
        
        /**
         * Returns the formula of the first post-build variant condition whose matching criterion
         * ref equals the key. Returns "" when the key is not a String, when "VARIANTS" is missing
         * or not a VariantAttribute, or when nothing matches.
         */
        public static String getVariantCondition(EvalContext ctxt, Object contextDCtxt, Object pbvcKeyObject) throws InvalidOperationException {
                String result = "";
                INode node = toINode(ctxt, contextDCtxt);
                if (pbvcKeyObject instanceof String) {
                        String pbvcKey = (String) pbvcKeyObject;
                        IAttribute attr = node.getAttribute("VARIANTS");
                		if (attr instanceof VariantAttribute) {
                        	VariantAttribute va = (VariantAttribute) attr;
                        	for (VariantAttribute.PostBuildVariantCondition pbvc : va.getPbvConditions()) {
                        		// The key is on the left, so a null criterion ref counts as no
                        		// match.
                        		if (pbvcKey.equals(pbvc.getMatchingCriterionRef())) {
                        			result = pbvc.getCondition().getFormula();
                        			break;
                        		}
                        	}
                        }
                }
                return result;
        }
        
        /**
         * Lists the matching criterion refs of all post-build variant conditions in their stored
         * order, duplicates included. The list is empty, never null, when "VARIANTS" is missing or
         * not a VariantAttribute.
         */
        public static List<String> getVariantCriterionRefs(EvalContext ctxt, Object contextDCtxt) throws InvalidOperationException {
                INode node = toINode(ctxt, contextDCtxt);
                List<String> result = new ArrayList<>();
                IAttribute attr = node.getAttribute("VARIANTS");
        		if (attr instanceof VariantAttribute) {
                	VariantAttribute va = (VariantAttribute) attr;
                	for (VariantAttribute.PostBuildVariantCondition pbvc : va.getPbvConditions()) {
                		result.add(pbvc.getMatchingCriterionRef());
                	}
                }
                return result;
        }
}
