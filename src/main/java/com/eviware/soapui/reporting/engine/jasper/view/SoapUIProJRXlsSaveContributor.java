/*
 * Lets a JasperReports viewer save a report as an XLS workbook. accept limits the file chooser to
 * directories and names ending in .xls in any case. save adds the extension when it is missing,
 * asks before replacing an existing file, then exports with JRXlsExporter. One shared instance is
 * reachable both through the public field and through getInstance.
 */
package com.eviware.soapui.reporting.engine.jasper.view;

import java.io.File;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimpleOutputStreamExporterOutput;
import net.sf.jasperreports.poi.export.JRXlsExporter;
import net.sf.jasperreports.view.JRSaveContributor;

public class SoapUIProJRXlsSaveContributor extends JRSaveContributor {

    private static final String EXTENSION_XLS = ".xls";

    public static final SoapUIProJRXlsSaveContributor INSTANCE = new SoapUIProJRXlsSaveContributor();

    public static SoapUIProJRXlsSaveContributor getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean accept(File file) {
        boolean accept = false;
        // Directories pass so the user can still browse into folders in the chooser.
        if (file.isDirectory()) {
            accept = true;
        } else {
            String extension = file.getName().toLowerCase();
            if (extension.endsWith(EXTENSION_XLS)) {
                accept = true;
            }
        }
        return accept;
    }

    @Override
    public String getDescription() {
        return "XLS (*.xls)";
    }

    @Override
    public void save(JasperPrint jasperPrint, File file) throws JRException {
        File actualFile = file;
        // This check is case-sensitive, unlike accept, so "report.XLS" becomes
        // "report.XLS.xls".
        if (!file.getName().endsWith(EXTENSION_XLS)) {
            actualFile = new File(file.getAbsolutePath() + EXTENSION_XLS);
        }
        // Exports only if the target file is new or the user confirms replacing it; on cancel,
        // save returns without writing or reporting anything.
        if (!actualFile.exists() || JOptionPane.showConfirmDialog(null, MessageFormat.format(
                ResourceBundle.getBundle("net/sf/jasperreports/view/viewer").getString("file.exists"),
                new Object[] { actualFile.getName() }), ResourceBundle.getBundle("net/sf/jasperreports/view/viewer")
                .getString("save"), JOptionPane.OK_CANCEL_OPTION) == JOptionPane.YES_OPTION) {

            JRXlsExporter exporter = new JRXlsExporter();
            exporter.setExporterInput(new SimpleExporterInput(jasperPrint));
            exporter.setExporterOutput(new SimpleOutputStreamExporterOutput(actualFile));
            // Export failures reach the caller as JRException.
            exporter.exportReport();
        }
    }

}
