/*
 * Functional and load-test wizard step that collects the non-blank URL rows into the wizard
 * context without building any services. URLs and their methods go into two lists stored under
 * "URLs" and "Methods", where the same index pairs a URL with its method. The module type given at
 * construction picks which analytics event is sent.
 */
package com.eviware.soapui.ui.readydialog.wizardpanels;

import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.wowwizard.functional.ChooseUrlEvent;
import com.welvitro.analytics.impl.events.wowwizard.loadtest.ChooseUrlForLoadTestEvent;
import com.welvitro.ready.core.module.ModuleType;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * A Wizard panel which allows the user to enter URLs and HTTP methods. The
 * non-blank entries are stored in the wizard context.
 */
public class URISetupPanel extends URLSetupPanelBase {

	private ModuleType moduleType;

	public URISetupPanel() {
	}

	public URISetupPanel(ModuleType moduleType) {
		// Runs the base constructor, which builds the rows; the module type is set afterwards and
		// is read only in proceed.
		this();
		this.moduleType = moduleType;
	}

	@Override
	public boolean proceed() {
		List<String> enteredUrls = new ArrayList<>();
		List<RestRequestInterface.HttpMethod> enteredMethods = new ArrayList<>();

		for (int i = 0; i < urlPanels.size(); i++) {
			String uri = urlPanels.get(i).getUrlField().getText().trim();
			if (!StringUtils.isBlank(uri)) {
				enteredUrls.add(uri);
				enteredMethods.add((RestRequestInterface.HttpMethod) urlPanels.get(i).getMethodComboBox().getSelectedItem());
			}
		}

		// Both lists always have the same length, because a URL and its method are added together.
		getContext().put("URLs", enteredUrls);
		getContext().put("Methods", enteredMethods);
		sendAnalytics(enteredUrls.size());
		return true;
	}

	private void sendAnalytics(int urlCount) {
		// With no module type, as after the no-arg constructor, no event is sent; module types
		// other than the two below also send nothing.
		if (moduleType == null) {
			return;
		}

		switch (moduleType) {
		case SOAPUI_NG:
			Analytics.getAnalyticsManager().trackEvent(new ChooseUrlEvent(urlCount));
			break;
		case LOADUI_NG:
			Analytics.getAnalyticsManager().trackEvent(new ChooseUrlForLoadTestEvent(urlCount));
			break;
		default:
			break;
		}
	}
}
