// Stand-in for the host platform's report repository of one template: files and subreports named relative to the
// template's folder (the reports folder for templates kept in the project), subreport .jrxml files compiled on use.
package com.eviware.soapui.reporting.engine.jasper;

import com.eviware.soapui.reporting.support.ReportTemplate;

import java.io.File;
import java.nio.file.Path;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRRuntimeException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperReportsContext;
import net.sf.jasperreports.engine.xml.JRXmlLoader;
import net.sf.jasperreports.repo.DefaultRepositoryService;
import net.sf.jasperreports.repo.RepositoryContext;
import net.sf.jasperreports.repo.ReportResource;
import net.sf.jasperreports.repo.Resource;

public class SoapUIJReportRepositoryService extends DefaultRepositoryService {
    private final Path folder;

    public SoapUIJReportRepositoryService(JasperReportsContext context, ReportTemplate template) {
        super(context);
        folder = template.getPath() != null && new File(template.getPath()).getParentFile() != null
                ? new File(template.getPath()).getParentFile().toPath()
                : SoapUIJasperReportManager.getReportsFolder();
    }

    @Override
    protected File resolveFile(RepositoryContext context, String location) {
        File file = super.resolveFile(context, location);
        if (file == null && location != null && !new File(location).isAbsolute()) {
            File inFolder = folder.resolve(location).toFile();
            return inFolder.isFile() ? inFolder : null;
        }
        return file;
    }

    @Override
    public <K extends Resource> K getResource(RepositoryContext context, String uri, Class<K> resourceType) {
        if (ReportResource.class.equals(resourceType) && uri != null) {
            File source = resolveFile(context, uri.endsWith(".jrxml") ? uri : uri.replaceFirst("\\.jasper$", "") + ".jrxml");
            if (source != null) {
                try {
                    ReportResource resource = new ReportResource();
                    resource.setReport(JasperCompileManager.getInstance(jasperReportsContext)
                            .compile(JRXmlLoader.load(source)));
                    return resourceType.cast(resource);
                } catch (JRException e) {
                    throw new JRRuntimeException(e);
                }
            }
        }
        return super.getResource(context, uri, resourceType);
    }
}
