// Stand-in for the host platform's report viewer window: the JasperReports viewer with the program's save formats.
package com.eviware.soapui.reporting.engine.jasper.view;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.swing.JRViewer;
import net.sf.jasperreports.swing.JRViewerToolbar;

public class SoapUIProJasperViewer extends JFrame {
    private final JRViewer viewer;

    public SoapUIProJasperViewer(JasperPrint print, boolean exitOnClose) {
        viewer = new JRViewer(print) {
            @Override
            protected JRViewerToolbar createToolbar() {
                JRViewerToolbar toolbar = super.createToolbar();
                toolbar.addSaveContributor(SoapUIProJRXlsSaveContributor.getInstance());
                toolbar.addSaveContributor(new SoapUIProJREmbeddedImagesXmlSaveContributor(Locale.getDefault(), null));
                return toolbar;
            }
        };
        setTitle(print.getName());
        setDefaultCloseOperation(exitOnClose ? WindowConstants.EXIT_ON_CLOSE : WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().add(viewer, BorderLayout.CENTER);
        setSize(new Dimension(900, 800));
        setLocationRelativeTo(null);
    }

    public JRViewer getViewer() {
        return viewer;
    }

    public void setFitWidthZoomRatio() {
        viewer.setFitWidthZoomRatio();
    }
}
