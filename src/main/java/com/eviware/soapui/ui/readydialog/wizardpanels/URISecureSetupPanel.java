/*
 * Security-test wizard step that turns the entered URL rows into REST services. On proceed it
 * builds one service per non-blank row inside a new fileless project and stores the resulting
 * interfaces in the wizard context under the imported-APIs key for later steps. It also records an
 * analytics event. Each time the step is displayed, it first calls removeCurrentProject.
 */
package com.eviware.soapui.ui.readydialog.wizardpanels;

import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.support.HttpUtils;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.support.SoapUITools;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.wowwizard.security.ChooseUrlInNewSecurityTestWizardEvent;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.WizardDialog;

import java.net.MalformedURLException;
import java.util.Collection;
import java.util.LinkedHashSet;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A Wizard panel which allows the user to enter URLs and HTTP methods, and
 * turns them into REST services of a fileless project.
 */
public class URISecureSetupPanel extends URLSetupPanelBase {

	private static final Logger log = LoggerFactory.getLogger(URISecureSetupPanel.class);

	@Override
	public void onDisplay() {
		removeCurrentProject();
	}

	@Override
	public boolean proceed() {
		// The analytics event receives the total row count, blank rows included, not the number of
		// services that were built.
		getContext().put(WizardDialog.IMPORTED_APIS_KEY, getRestServicesFromEnteredValues());
		Analytics.getAnalyticsManager().trackEvent(new ChooseUrlInNewSecurityTestWizardEvent(urlPanels.size()));
		return true;
	}

	protected Collection<Interface> getRestServicesFromEnteredValues() {
		WsdlProject project = SoapUITools.createFilelessProject(ApplicationEnvironment.getWorkspace());
		// Insertion order follows the row order, and a service object that comes back for two rows
		// is stored only once.
		Collection<Interface> restServices = new LinkedHashSet<>();

		for (int i = 0; i < urlPanels.size(); i++) {
			try {
				String uri = urlPanels.get(i).getUrlField().getText().trim();
				if (!StringUtils.isBlank(uri)) {
					// Each row's selected HTTP method is passed along with its URL, and all rows
					// share the one project created above.
					RestRequest restRequest = restServiceBuilder.createRestServiceWithMethod(project, HttpUtils.completeUrlWithHttpIfProtocolIsMissing(uri),
							(RestRequestInterface.HttpMethod) urlPanels.get(i).getMethodComboBox().getSelectedItem(), false);
					restServices.add(restRequest.getRestMethod().getResource().getService());
				}
			} catch (MalformedURLException e) {
				log.error(e.getMessage(), e);
			}
		}

		return restServices;
	}
}
