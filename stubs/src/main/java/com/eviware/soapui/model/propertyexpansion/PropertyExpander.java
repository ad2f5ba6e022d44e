// Stand-in for the host platform's property expansion: "${name}" and "${#Project#name}" are replaced by the
// value of that custom property of the item's project; unknown properties expand to "".
package com.eviware.soapui.model.propertyexpansion;

import com.eviware.soapui.config.PropertyConfig;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.support.ModelSupport;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PropertyExpander {
    private static final Pattern EXPANSION = Pattern.compile("\\$\\{(?:#Project#)?([^}]+)}");
    private static final PropertyExpander DEFAULT_EXPANDER = new PropertyExpander();

    public static PropertyExpander getDefaultExpander() {
        return DEFAULT_EXPANDER;
    }

    public String expand(ModelItem context, String content) {
        if (content == null) {
            return null;
        }
        WsdlProject project = (WsdlProject) ModelSupport.getModelItemProject(context);
        Matcher matcher = EXPANSION.matcher(content);
        StringBuilder result = new StringBuilder();
        while (matcher.find()) {
            matcher.appendReplacement(result, Matcher.quoteReplacement(valueOf(project, matcher.group(1))));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    private static String valueOf(WsdlProject project, String name) {
        if (project == null) {
            return "";
        }
        return project.getConfig().getPropertyList().stream().filter(property -> name.equals(property.getName()))
                .map(PropertyConfig::getValue).findFirst().orElse("");
    }
}
