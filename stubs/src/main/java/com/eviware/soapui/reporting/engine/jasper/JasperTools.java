// Stand-in for the host platform's Jasper helpers: the global style template that project reports share.
package com.eviware.soapui.reporting.engine.jasper;

import java.nio.file.Files;
import java.nio.file.Path;

import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JRDesignReportTemplate;
import net.sf.jasperreports.engine.design.JasperDesign;

public class JasperTools {
    public static final String GLOBAL_STYLE_TEMPLATE = "styles.jrtx";

    /**
     * Adds the reports folder's style template to the design, when the folder holds one.
     */
    public static void addGlobalStyleTemplate(JasperDesign design) {
        Path styles = SoapUIJasperReportManager.getReportsFolder().resolve(GLOBAL_STYLE_TEMPLATE);
        if (Files.isRegularFile(styles)) {
            String location = styles.toAbsolutePath().toString().replace("\\", "\\\\").replace("\"", "\\\"");
            design.addTemplate(new JRDesignReportTemplate(new JRDesignExpression("\"" + location + "\"")));
        }
    }
}
