/*
 * Stand-in for the host's VARIANTS attribute (not the host's code): the post-build variant
 * conditions of a node.
 */
package lorlara.tresos.datamodel2.asc.attribute;

import lorlara.tresos.datamodel2.data.attribute.IAttribute;

import java.util.ArrayList;
import java.util.List;

public class VariantAttribute implements IAttribute {

    private final String name;
    private String shortLabel;
    private boolean isDefault;
    private final List<PostBuildVariantCondition> pbvConditions = new ArrayList<>();

    public VariantAttribute(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getShortLabel() {
        return shortLabel;
    }

    public void setShortLabel(String shortLabel) {
        this.shortLabel = shortLabel;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setToDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public List<PostBuildVariantCondition> getPbvConditions() {
        return pbvConditions;
    }

    public void addPbvCond(PostBuildVariantCondition condition) {
        pbvConditions.add(condition);
    }

    /** A condition of the node for one variant criterion. */
    public static class PostBuildVariantCondition {

        private final String matchingCriterionRef;
        private final Condition condition = new Condition();

        public PostBuildVariantCondition(String matchingCriterionRef, String formula) {
            this.matchingCriterionRef = matchingCriterionRef;
            condition.addFormulaPart(formula);
        }

        public String getMatchingCriterionRef() {
            return matchingCriterionRef;
        }

        public Condition getCondition() {
            return condition;
        }
    }

    /** A formula, built from its parts. */
    public static class Condition {

        private final List<String> formulaParts = new ArrayList<>();

        public String getFormula() {
            return String.join("", formulaParts);
        }

        public void clearFormulaParts() {
            formulaParts.clear();
        }

        public void addFormulaPart(String part) {
            formulaParts.add(part);
        }
    }
}
