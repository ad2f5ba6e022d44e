// Stand-in for the host platform's facts about an element of a project file that its icon depends on: its config
// type and the type, HTTP method or operation kind it names.
package com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.util;

import com.eviware.soapui.config.GraphQLOperationGroupEnumConfig;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;

public class InformationForGettingIcon {
    private final XmlObject config;

    public InformationForGettingIcon(XmlObject config) {
        this.config = config;
    }

    public Class<?> getJavaClass() {
        return config.schemaType().getJavaClass();
    }

    private String attribute(XmlObject element, String name) {
        try (XmlCursor cursor = element.newCursor()) {
            return cursor.getAttributeText(new QName(name));
        }
    }

    public String getMockServiceType() {
        return String.valueOf(attribute(config, "type"));
    }

    public String getRestMethod() {
        return attribute(config, "method");
    }

    public String getTestStepType() {
        return attribute(config, "type");
    }

    /**
     * A GraphQL operation is a query or a mutation as the group that holds it says.
     */
    public GraphQLOperationGroupEnumConfig.Enum getGraphQLOperation() {
        try (XmlCursor cursor = config.newCursor()) {
            return cursor.toParent() ? GraphQLOperationGroupEnumConfig.Enum.forString(attribute(cursor.getObject(), "type"))
                    : null;
        }
    }
}
