/*
 * Opens an HTTP monitor window for one project, with a toolbar above two tabs: the traffic log,
 * and coverage built from the monitored traffic when a valid license for the checked module
 * exists. The constructor builds the coverage side first, so the listener it creates already
 * exists when the monitor's overridden start attaches it. A URL connection adapter with a
 * recording model builder is registered with the global dispatcher on construction. onClose
 * unregisters it and stops and releases the monitor and the coverage objects.
 */
package com.eviware.soapui.impl.wsdl.panels.monitor;

import com.eviware.soapui.impl.coverage.CoverageConfig;
import com.eviware.soapui.impl.coverage.ProjectCoverage;
import com.eviware.soapui.impl.coverage.panels.EnableableCoveragePanel;
import com.eviware.soapui.impl.rest.discovery.ModelBuilder;
import com.eviware.soapui.impl.rest.discovery.internalbrowser.URLConnectionAdapter;
import com.eviware.soapui.impl.rest.discovery.internalbrowser.URLConnectionDispatcher;
import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.monitor.MonitorListenerAdapter;
import com.eviware.soapui.impl.wsdl.monitor.SoapMonitor;
import com.eviware.soapui.impl.wsdl.monitor.WsdlMonitorMessageExchange;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.ui.support.DefaultDesktopPanel;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.StaticLicenseFacade;
import com.welvitro.ready.license.ui.action.EnterMissingLicenseAction;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.tabs.SBTabbedPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class ProSoapMonitorDesktopPanel extends DefaultDesktopPanel implements SoapMonitorContainer {

    private SoapMonitor soapMonitor;
    /**
     * Set only on the licensed path of buildCoveragePanel and stays null otherwise, hence the null
     * check in onClose.
     */
    private ProjectCoverage coverage;
    private final WsdlProject project;
    /**
     * Holds the coverage panel only when it was created successfully; the tab itself may show a
     * label or a license button instead.
     */
    private EnableableCoveragePanel coveragePanel;
    /**
     * Created together with the coverage panel; on the unlicensed path it stays null, and start
     * then skips adding it because the license check fails.
     */
    private ProSoapMonitorDesktopPanel.InternalSoapMonitorListener soapMonitorListener;
    private URLConnectionAdapter urlConnectionAdapter;


    public ProSoapMonitorDesktopPanel(final WsdlProject project, int sourcePort, String incomingRequestWss,
                                      String incomingResponseWss, boolean setAsProxy, String ssl) {
        super("HTTP Monitor [" + project.getName() + "]", null, new SBPanel(new BorderLayout()));
        this.project = project;
        JPanel p = (JPanel)getComponent();

        SBTabbedPane tabs = new SBTabbedPane();
        JXToolBar toolbar = UISupport.createToolbar();

        // Must run before the SoapMonitor is created below, because it fills coverage, the
        // coverage panel and soapMonitorListener, which start relies on. The local holds whatever
        // the coverage tab should show.
        Component coveragePanel = buildCoveragePanel();

        ModelBuilder modelBuilder = new ModelBuilder();
        modelBuilder.setRecording(true);
        urlConnectionAdapter = new URLConnectionAdapter(modelBuilder);
        // Registered with the process-wide dispatcher singleton; it stays registered until onClose
        // removes it.
        URLConnectionDispatcher.getInstance().addListener(urlConnectionAdapter);
        soapMonitor = new SoapMonitor(project, sourcePort, incomingRequestWss, incomingResponseWss,
                toolbar, setAsProxy, ssl) {

            // coverage tracking is only hooked in when a Pro license is present
            @Override
            public void start() {
                super.start();
                if (StaticLicenseFacade.isValidLicensePresent(LicensedModule.SoapUIPro)) {
                    addSoapMonitorListener(soapMonitorListener);
                }
            }
        };

        tabs.add(soapMonitor, "Traffic Log");
        tabs.add(coveragePanel, "Monitor Coverage");
        toolbar.add(UISupport.createToolbarButton(new ShowOnlineHelpAction("/projects/discover/about.html")));
        p.add(toolbar, BorderLayout.NORTH);
        p.add(UISupport.createTabPanel(tabs, true), BorderLayout.CENTER);

        p.setPreferredSize(new Dimension(700, 600));
    }

    /**
     * Returns what the Monitor Coverage tab shows. With a license and successful creation it is
     * the coverage panel. If creating the coverage objects throws, it is a plain error label.
     * Without a license it is a button bound to the missing-license action.
     */
    private Component buildCoveragePanel(){
        if(StaticLicenseFacade.isValidLicensePresent(LicensedModule.SoapUIPro)){
            CoverageConfig coverageConfig = new CoverageConfig(project);
            try {
                coverage = new ProjectCoverage(project, coverageConfig, false);
                coveragePanel = new EnableableCoveragePanel(null, coverage, false, "/testing/coverage/index.html", "SoapMonitor");
                soapMonitorListener = new InternalSoapMonitorListener();
                return coveragePanel;
            } catch (Exception e) {
                e.printStackTrace();
                return new JLabel("Failed to create Coverage Panel");
            }
        }
        return SBButtonBuilder.createSecondaryButton().setAction(EnterMissingLicenseAction.getInstance()).build();
    }

    @Override
    public SoapMonitor getSoapMonitor() {
        return soapMonitor;
    }

    private final class InternalSoapMonitorListener extends MonitorListenerAdapter {

        public void onMessageExchange(WsdlMonitorMessageExchange messageExchange) {
            try {
                // Exchanges without a resolved operation are skipped, and nothing is recorded
                // while the panel's coverage toggle is off. Exceptions are printed here so this
                // callback returns normally to the monitor.
                if (coveragePanel.isCoverageEnabled() && messageExchange.getOperation() != null) {
                    coverage.accumulateMessageExchange(messageExchange);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onClose(boolean canCancel) {
        // Only a running monitor in a cancellable close asks for confirmation, and declining
        // returns false with everything left open. In every other case teardown proceeds and the
        // method returns true.
        if (soapMonitor.isRunning() && canCancel) {
            if (!UISupport.confirm("Close and stop HTTP Monitor", "Close HTTP Monitor")) {
                return false;
            }
        }

        // Stop first, then detach the coverage listener before releasing the monitor, and finally
        // unregister the adapter added in the constructor.
        soapMonitor.stop();
        soapMonitor.removeSoapMonitorListener(soapMonitorListener);
        soapMonitor.release();
        URLConnectionDispatcher.getInstance().removeListener(urlConnectionAdapter);

        if(coveragePanel != null){
            coveragePanel.release();
        }

        if(coverage != null) {
            coverage.release();
        }

        return true;
    }

    @Override
    public boolean dependsOn(ModelItem modelItem) {
        // Identity comparison: only this exact project instance makes the panel dependent.
        if(modelItem == project) {
            return true;
        }

        return false;
    }

    public WsdlProject getProject() {
        return project;
    }
}
