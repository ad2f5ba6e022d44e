/*
 * Builds the tree label for one side of a three-way XML merge node. The current mode selects the
 * ours, theirs or result copy, and the name, value and parent are read from that copy. toString
 * joins name and value, masks password-like values and shortens long ones.
 */
package com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.ui;

import com.eviware.soapui.model.support.TestPropertyUtils;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.MergeTreeNode;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.internal.ConfigTreeNode;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.internal.InternalXmlTreeNode;

import org.apache.commons.lang3.StringUtils;

public class XmlUITreeNode extends BaseUIMergeTreeNode<InternalXmlTreeNode> implements MergeTreeNode {

    /**
     * Labels cut the value to this width minus the ellipsis allowance: 70 - 1 = 69 characters.
     */
    private static final int MAX_STRING_LENGTH = 70;
    private static final int ELLIPSIS_CHAR_LENGTH = 1;

    public XmlUITreeNode(InternalXmlTreeNode node) {
        super(node);
    }

    @Override
    public String toString() {
        // Container nodes show only their name. A leaf shows "name: 'value'", or null when name
        // and value are both empty.
        String name = StringUtils.defaultString(getName());
        if (isContainerNode()) {
            return name;
        }

        boolean shouldHide = shouldHideValue();
        String value = StringUtils.defaultString(getDisplayedValue(shouldHide));
        value = com.eviware.soapui.support.StringUtils.truncate(value, MAX_STRING_LENGTH - ELLIPSIS_CHAR_LENGTH);

        return name.isEmpty() && value.isEmpty() ? null : String.format("%s: '%s'", name, value);
    }

    public String getDisplayedValue(boolean shouldHide) {
        return shouldHide ? "**************" : getValue();
    }

    public boolean shouldHideValue() {
        String name = StringUtils.defaultString(getName()).toLowerCase();
        String value = getValue();
        
        return shouldHideValue(name, value);
    }

    /**
     * Blank values are never masked. Otherwise the value is masked when its own lowercased name
     * counts as a password property. It is also masked when the node is named "value" and its
     * parent has Java property name "Property" and a lowercased label that counts as a password
     * property, as for the value child of a password-like property entry.
     */
    private boolean shouldHideValue(String name, String value) {
        if (StringUtils.isBlank(value)) {
            return false;
        }

        ConfigTreeNode parentNode = getParentNode();
        String parentName = parentNode == null ? ""
                : StringUtils.defaultString(parentNode.toString()).toLowerCase();

        if (TestPropertyUtils.isPasswordProperty(name) || ("value".equals(name)
                && parentNode != null
                && "Property".equals(parentNode.getJavaPropertyName())
                && TestPropertyUtils.isPasswordProperty(parentName))) {
            return true;
        }

        return false;
    }

    /**
     * The name is the selected copy's toString. A null mode or a missing copy gives null, which
     * the label shows as empty.
     */
    public String getName() {
        UITreeNode.Mode mode = getMode();

        if (mode != null) {
            switch (mode) {
                case OURS:
                    return node.getOurs() == null ? null : node.getOurs().toString();
                case THEIRS:
                    return node.getTheirs() == null ? null : node.getTheirs().toString();
                case RESULT:
                    return node.getResult() == null ? null : node.getResult().toString();
            }
        }

        return null;
    }

    @Override
    public String getValue() {
        UITreeNode.Mode mode = getMode();

        if (mode == null) {
            return null;
        }

        switch (mode) {
            case OURS:
                return node.getOursValue();
            case THEIRS:
                return node.getTheirsValue();
            case RESULT:
                return node.getResultValue();
        }

        return null;
    }

    /**
     * The parent comes from the same copy as the name and value, so masking checks the parent on
     * the side being shown.
     */
    private ConfigTreeNode getParentNode() {
        UITreeNode.Mode mode = getMode();

        if (mode != null) {
            switch (mode) {
                case OURS:
                    return node.getOurs() == null ? null : node.getOurs().getParent();
                case THEIRS:
                    return node.getTheirs() == null ? null : node.getTheirs().getParent();
                case RESULT:
                    return node.getResult() == null ? null : node.getResult().getParent();
            }
        }

        return null;
    }
}
