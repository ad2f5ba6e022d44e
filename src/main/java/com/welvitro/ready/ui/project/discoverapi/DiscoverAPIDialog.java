/*
 * Dialog for picking how to discover a REST API and adding the result to a project. buildContent
 * creates a DiscoverApiPanel and restores the last chosen method from settings keyed by this
 * class's simple name. handleOk stores the choice under the same key and then runs addApi. addApi
 * closes the dialog and then either hands interactive methods to DiscoverRestResourcesProAction or
 * discovers requests synchronously and turns them into services through ModelBuilder.
 */
package com.welvitro.ready.ui.project.discoverapi;

import com.eviware.soapui.actions.DiscoverRestResourcesProAction;
import com.eviware.soapui.impl.rest.discovery.DiscoveredRequest;
import com.eviware.soapui.impl.rest.discovery.ModelBuilder;
import com.eviware.soapui.impl.rest.discovery.RestDiscoveryMethod;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.actions.project.SimpleDialog;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.project.adding.LaunchApiDiscoveryEvent;

import java.awt.Component;
import java.util.List;

import javax.swing.BorderFactory;

public class DiscoverAPIDialog extends SimpleDialog {
    private static final String TITLE = "Discover API";
    private static final String OK_BUTTON_TEXT = "Add API";
    private static final int EMPTY_BORDER_MARGIN = 20;
    private final WsdlProject project;
    /**
     * Assigned only in buildContent, so handleOk and addApi rely on the content having been built
     * first.
     */
    private DiscoverApiPanel discoverApiPanel;

    public DiscoverAPIDialog(WsdlProject project) {
        super(TITLE, null, null, true);
        this.project = project;
    }

    @Override
    protected Component buildContent() {
        discoverApiPanel = new DiscoverApiPanel();
        discoverApiPanel.setBorder(BorderFactory.createEmptyBorder(EMPTY_BORDER_MARGIN, EMPTY_BORDER_MARGIN, EMPTY_BORDER_MARGIN, EMPTY_BORDER_MARGIN));
        // The prefix is the simple class name, so the setting key becomes
        // "DiscoverAPIDialog@discoveryType".
        discoverApiPanel.load(getSettingsPrefix());
        setOkButtonLabel(OK_BUTTON_TEXT);
        return discoverApiPanel;
    }

    private String getSettingsPrefix() {
        return getClass().getSimpleName();
    }

    /**
     * The analytics event is tracked before the null check, so it is recorded even when no project
     * exists; in that case false is returned and the dialog is not disposed.
     */
    public boolean addApi() {
        Analytics.getAnalyticsManager().trackEvent(new LaunchApiDiscoveryEvent());

        if (project == null) {
            return false;
        }
        dispose();

        DiscoverRestResourcesProAction action = new DiscoverRestResourcesProAction();

        RestDiscoveryMethod method = discoverApiPanel.getSelectedMethod().getRestDiscoveryMethod();

        // Browser and proxy discovery are delegated to the action; the cast requires the project
        // to be a WsdlProjectPro.
        if (method == RestDiscoveryMethod.INTERNAL_BROWSER || method == RestDiscoveryMethod.PROXY) {
            action.perform((WsdlProjectPro) project, method);
            return true;
        }

        // The other methods run discovery on the calling thread against the project's workspace
        // and return the collected requests.
        List<DiscoveredRequest> discoveredRequests = discoverApiPanel.getSelectedMethod().discoverResourcesSynchronously(project.getWorkspace());
        ModelBuilder modelBuilder = new ModelBuilder();
        // Recording is switched on only while the requests are added; with an empty list nothing
        // is added, but generateServices still runs.
        modelBuilder.setRecording(true);
        for (DiscoveredRequest request : discoveredRequests) {
            modelBuilder.addRequest(request);
        }
        modelBuilder.setRecording(false);

        modelBuilder.generateServices(project);

        return true;
    }

    @Override
    protected boolean handleOk() {
        // Uses the same key that getSettingsPrefix gives to load, so the next opening preselects
        // this choice; the dialog's outcome is whatever addApi returns.
        discoverApiPanel.save(getClass().getSimpleName());

        return addApi();
    }
}
