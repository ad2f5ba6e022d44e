// Stand-in for the host platform's generator of report templates: a new JRXML report for a template, or one
// that extends an existing report.
package com.eviware.soapui.reporting.engine.jasper;

import com.eviware.soapui.config.PropertyConfig;
import com.eviware.soapui.config.ReportLevelTypesConfig;
import com.eviware.soapui.config.ReportTemplateConfig;
import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.config.ScopeTypeConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.reporting.support.ReportTemplate;

import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;

public class ReportTemplateGenerator {
    public static final String EMPTY_TEMPLATE_NAME = "Empty Template";

    static String emptyJrxml(String name) {
        String escaped = escape(name);
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<jasperReport name=\"" + escaped + "\" language=\"java\" pageWidth=\"595\" pageHeight=\"842\""
                + " columnWidth=\"555\" leftMargin=\"20\" rightMargin=\"20\" topMargin=\"20\" bottomMargin=\"20\">\n"
                + "\t<title height=\"40\">\n"
                + "\t\t<element kind=\"staticText\" x=\"0\" y=\"0\" width=\"555\" height=\"30\" fontSize=\"18.0\">\n"
                + "\t\t\t<text><![CDATA[" + name.replace("]]>", "]]]]><![CDATA[>") + "]]></text>\n"
                + "\t\t</element>\n"
                + "\t</title>\n"
                + "</jasperReport>\n";
    }

    public static ReportTemplate getEmptyTemplate() {
        ReportTemplateConfig config = ReportTemplateConfig.Factory.newInstance();
        config.setName(EMPTY_TEMPLATE_NAME);
        config.setReportType(ReportTypeConfig.COMMON);
        config.setReportLevel(ReportLevelTypesConfig.SUBREPORT);
        config.setScope(ScopeTypeConfig.PROJECT);
        config.setData(emptyJrxml(EMPTY_TEMPLATE_NAME));
        return new ReportTemplate(config);
    }

    /**
     * Gives a new template a report of its own: a copy of the base report's JRXML or, without one, an
     * empty report titled with the template's name.
     */
    public static void generateReportTemplate(ModelItem modelItem, WsdlProjectPro project, ReportTemplate template,
                                              ReportTemplate base) throws IOException {
        if (base != null && base.getData() != null) {
            template.setData(renamed(base.getData(), template.getName()));
        } else {
            template.setData(emptyJrxml(template.getName()));
        }
    }

    /**
     * The extending template holds the JRXML of the report it extends; it gets its own report name,
     * which none of the existing reports may have.
     */
    public static void expandReportTemplate(ModelItem modelItem, WsdlProjectPro project, ReportTemplate template,
                                            List<ReportTemplate> oldReports) throws IOException {
        for (ReportTemplate old : oldReports) {
            if (old != template && old.getName().equals(template.getName())) {
                throw new IOException("A report named " + template.getName() + " already exists");
            }
        }
        if (template.getData() == null) {
            generateReportTemplate(modelItem, project, template, null);
        } else {
            template.setData(renamed(template.getData(), template.getName()));
        }
    }

    /**
     * Makes the template's report ready to fill for the item: the property expansions in its JRXML are
     * expanded in the item's context, unless they are to be kept for editing.
     */
    public static void expandReportTemplate(ModelItem modelItem, ReportTemplate template, boolean keepExpansions) {
        if (!keepExpansions && template.getData() != null) {
            template.setData(PropertyExpander.expandProperties(modelItem, template.getData()));
        }
    }

    /**
     * The value of a report parameter, its property expansions expanded in the item's context.
     */
    public static String expandReportProperties(ModelItem modelItem, PropertyConfig property) {
        return PropertyExpander.expandProperties(modelItem, property.getValue());
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String renamed(String jrxml, String name) {
        return jrxml.replaceFirst("(<jasperReport\\b[^>]*?\\bname=\")[^\"]*(\")",
                "$1" + Matcher.quoteReplacement(escape(name)) + "$2");
    }
}
