// Stand-in for the host platform's navigator node of a property; only its dragged model item is used.
package com.eviware.soapui.model.tree.nodes;

import com.eviware.soapui.model.testsuite.TestProperty;

public class PropertyTreeNode {
    /**
     * A property carried by drag and drop, with the XPath selected inside its value, if any.
     */
    public static class PropertyModelItem {
        private final TestProperty property;
        private String xpath;

        public PropertyModelItem(TestProperty property, boolean readOnly) {
            this.property = property;
        }

        public TestProperty getProperty() {
            return property;
        }

        public String getXPath() {
            return xpath;
        }

        public void setXPath(String xpath) {
            this.xpath = xpath;
        }
    }
}
