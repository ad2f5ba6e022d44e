/*
 * Toolbar action that, for a licensed user with an open project, shows that project's reporting
 * panel inside a CustomReportingDialog through ToolbarActionAssistant. A null project ends the
 * action before anything is built. The overrides mark the action as license-dependent and turn off
 * its start-trial tooltip.
 */
package com.welvitro.ready.ui.actions.toolbar;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.project.ProProjectReportingPanel;
import com.welvitro.ready.license.annotation.RequiresLicense;
import com.welvitro.ready.module.ToolbarActionAssistant;

import java.awt.Component;

import javax.swing.JComponent;

public class ReportingAction extends OpenProjectDependentModalDialogToolbarAction
{

	public ReportingAction()
	{
		super( "Reporting", null );
	}

	/**
	 * With promptForValidLicense set, the user is asked for a valid license if none is present.
	 */
	@RequiresLicense( promptForValidLicense = true )
	@Override
	public void perform( WsdlProjectPro target, Object param )
	{
		// There is no project to report on, so no panel or dialog is created.
		if( target == null )
		{
			return;
		}
		JComponent reportingPanel = new ProProjectReportingPanel( target );
		CustomReportingDialog dialog = new CustomReportingDialog( "Reporting", reportingPanel );
		new ToolbarActionAssistant().showDialog( dialog );
	}

	@Override
	protected Component buildComponent( WsdlProjectPro target )
	{
		// This path returns the bare reporting panel, without the dialog and its Save and Cancel
		// buttons that perform adds.
		return new ProProjectReportingPanel( target );
	}

	@Override
	public boolean isLicenseDependent()
	{
		return true;
	}

	@Override
	public boolean needShowStartTrialTooltip()
	{
		return false;
	}

}
