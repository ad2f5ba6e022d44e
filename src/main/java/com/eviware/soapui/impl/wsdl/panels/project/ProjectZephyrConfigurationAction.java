/*
 * Opens the project's Zephyr mapping dialog, but only after a license check and a check that the
 * shared Zephyr REST client is configured and valid. If either client check fails, it shows an
 * error, opens the Zephyr Squad preferences page and checks again, then stops if the settings are
 * still missing or invalid. The dialog places a source panel above a test case mapping panel. On
 * OK it applies both panels, posts a mapping notification on the event bus and records an
 * analytics event with the number of mapped test cases.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.actions.SoapUIPreferencesAction;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.actions.project.SimpleDialog;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.plugins.zephyr.ProjectMappingNotificationMessage;
import com.eviware.soapui.plugins.zephyr.RestClient;
import com.eviware.soapui.ready.LicenseCheckUtils;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.editor.project.SaveZephyrConfiguration;
import com.welvitro.ready.core.EventBus;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JPanel;

@ActionConfiguration( targetType = WsdlProjectPro.class )
public class ProjectZephyrConfigurationAction extends AbstractSoapUIAction<WsdlProjectPro> {
	private static final MessageSupport messages = MessageSupport.getMessages( ProjectZephyrConfigurationAction.class );
	/**
	 * Set at the start of each perform call, then re-queried after the preferences page closes, so
	 * settings changed there are seen by the second check.
	 */
	private RestClient restClient;
	/**
	 * Both panels are created in buildContent and read in handleOk, so OK handling depends on the
	 * dialog content having been built first.
	 */
	private ZephyrSourcePanel zephyrPanel;
	private TestCasesToZephyrMapPanel zephyrMapPanel;

	public ProjectZephyrConfigurationAction() {
		super( "Map to Zephyr", "Sets project level Zephyr configurations" );
	}

	private boolean showSettingsDialog() {
		return SoapUIPreferencesAction.getInstance().show( "Zephyr Squad" );
	}

	public void perform( final WsdlProjectPro project, Object param ) {
		if( !LicenseCheckUtils.userHasAccessToSoapUING() ) {
			UISupport.showErrorMessage( "No valid license is available for this feature!" );
			return;
		}

		this.restClient = RestClient.getInstance();

		boolean isSettingsConfigured = this.restClient.isConfigured();
		boolean isSettingsValid = this.restClient.isValidConfiguration();
		// An unconfigured client gets the "not configured" message, and a configured but invalid
		// one gets "not valid". In both cases the user gets one pass through the preferences page
		// to correct them.
		if( !isSettingsConfigured || !isSettingsValid ) {
			if( !isSettingsConfigured ) {
				UISupport.showErrorMessage( messages.get( "ProjectZephyrConfigurationAction.ErrorMessage.SettingsAreNotConfigured" ) );
			} else
				UISupport.showErrorMessage( messages.get( "ProjectZephyrConfigurationAction.ErrorMessage.SettingsAreNotValid" ) );

			// The preferences result is ignored, because the client state is queried again right
			// after.
			showSettingsDialog();

			if( !this.restClient.isConfigured() ) {
				UISupport.showErrorMessage( messages.get( "ProjectZephyrConfigurationAction.ErrorMessage.SettingsAreNotConfigured" ) );
				return;
			} else if( !this.restClient.isValidConfiguration() ) {
				UISupport.showErrorMessage( messages.get( "ProjectZephyrConfigurationAction.ErrorMessage.SettingsAreNotValid" ) );
				return;
			}
		}

		showDialog( project );
	}

	private void showDialog( final WsdlProjectPro project ) {
		String name = messages.get( "ProjectZephyrConfigurationAction.Dialog.Name" );
		String description = String.format( messages.get( "ProjectZephyrConfigurationAction.Dialog.Description" ), project.getName() );
		String helpUrl = "/en/integrations/zephyr-squad-integration.html";

		SimpleDialog dialogForm = new SimpleDialog( name, description, helpUrl ) {
			@Override
			protected Component buildContent() {
				JPanel panel = new SBPanel();
				panel.setLayout( new BorderLayout() );

				// The mapping panel is built first because the source panel receives it at
				// construction.
				zephyrMapPanel = new TestCasesToZephyrMapPanel( project );
				zephyrPanel = new ZephyrSourcePanel( project, zephyrMapPanel );

				panel.add( zephyrPanel, BorderLayout.NORTH );
				panel.add( zephyrMapPanel, BorderLayout.CENTER );

				this.setPreferredSize( new Dimension( 720, 480 ) );
				this.setMinimumSize( new Dimension( 720, 480 ) );

				return panel;
			}

			protected boolean handleOk() {
				// If checkFilling fails, handleOk returns false and neither panel is applied. The
				// source panel is applied before the mapping panel, and the notification reads
				// isMappedToZephyr only after both have been applied.
				if( zephyrPanel.checkFilling() ) {
					zephyrPanel.applyChanges();
					zephyrMapPanel.applyChanges();
					EventBus.getEventBus().post( new ProjectMappingNotificationMessage( project.isMappedToZephyr(), project.getId() ) );
					Analytics.getAnalyticsManager().trackEvent( new SaveZephyrConfiguration( zephyrMapPanel.getMappedTestCaseCount() ) );
					return true;
				} else
					return false;
			}
		};

		dialogForm.setVisible( true );
	}

	/**
	 * Implemented by TestCasesToZephyrMapPanel, which reloads its Zephyr test list whenever it
	 * receives a project, version and cycle that differ from the last ones.
	 */
	interface ZephyrParametersUpdater {
		void setZephyrParameters( String projectKey, String version, String cycleKey );
	}

}
