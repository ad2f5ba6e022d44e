/*
 * Drives a scripted onboarding tour: an ordered array of steps with a cursor, advanced by next(),
 * which button actions and mouse clicks also call. Step ids have a project placeholder replaced by
 * the guide's project id at construction. After each move, recalculate counts only the steps with
 * a non-blank message to give the UI's step count and position. prepareWorkspace imports the
 * bundled project, replacing any project with the same id, and reveals the module node. setup and
 * restore apply and revert the settings.
 */
package com.eviware.soapui.support.onboarding;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.tree.nodes.WorkspaceTreeNode;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.swing.TreeUtils;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.core.module.ModuleType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.regex.Pattern;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.apache.commons.lang3.StringUtils;

public class OnBoardingGuide implements ActionListener, MouseListener
{
	/**
	 * Replaced as literal text, not as a regex, in each step id.
	 */
	public final static String PROJECT_ID_HOLDER = "#PROJECT_ID#";
	private final OnBoardingStep[] steps;
	private final String finishButtonText;
	private int current = 0;
	private int uiCount;
	/**
	 * Stays -1 until a step with a message becomes current, and keeps its last value while the
	 * cursor is on a step without a message.
	 */
	private int uiCurrent = -1;
	private final String projectPath;
	private final SettingEntry[] settings;
	private final String projectId;
	private final ModuleType moduleType;

	public OnBoardingGuide( OnBoardingStep[] steps, String projectPath, String projectId, String finishButtonText, ModuleType moduleType, SettingEntry... settings )
	{
		this.finishButtonText = finishButtonText;
		this.projectId = projectId;
		this.steps = prepareSteps( steps );
		this.projectPath = projectPath;
		this.settings = settings;
		this.moduleType = moduleType;
	}

	/**
	 * Builds new step objects with rewritten ids; message, params and post-step action are passed
	 * along from the originals.
	 */
	private OnBoardingStep[] prepareSteps( OnBoardingStep[] steps )
	{
		int n = steps.length;
		OnBoardingStep[] result = new OnBoardingStep[n];
		for( int i = 0; i < n; i++ )
		{
			OnBoardingStep step = steps[i];
			result[i] = new OnBoardingStep( step.type, prepareId( step.id ), step.message, step.params, step.postStepAction );
		}
		return result;
	}

	private String prepareId( String id )
	{
		if( id == null )
		{
			return null;
		}
		// Pattern.quote makes the '#' placeholder literal; for example, "#PROJECT_ID#-tree" with
		// projectId "p1" becomes "p1-tree".
		return id.replaceAll( Pattern.quote( PROJECT_ID_HOLDER ), projectId );
	}

	/**
	 * The cursor starts before step 0, so the first next() lands on step 0 and getCurrentStep
	 * returns null until then.
	 */
	void start()
	{
		current = -1;
		recalculate();
	}

	/**
	 * Returns false once the cursor moves past the last step, and the cursor keeps growing on
	 * later calls.
	 */
	boolean next()
	{
		current++;
		recalculate();
		if( current < steps.length )
		{
			return true;
		}
		return false;
	}

	int currentUiStepIndex()
	{
		return uiCurrent;
	}

	int uiStepCount()
	{
		return uiCount;
	}

	OnBoardingStep getCurrentStep()
	{
		if( current < 0 || current >= steps.length )
		{
			return null;
		}
		return steps[current];
	}

	/**
	 * Example: messages "a", "", "b" with current 2 give uiCount 2 and uiCurrent 1; with current
	 * 1, uiCurrent keeps its earlier value.
	 */
	private void recalculate()
	{
		uiCount = 0;
		for( int i = 0; i < steps.length; i++ )
		{
			if( StringUtils.isNotBlank( steps[i].message ) )
			{
				uiCount++;
				if( i == current )
				{
					uiCurrent = uiCount - 1;
				}
			}
		}
	}

	void prepareWorkspace()
	{
		Workspace workspace = ApplicationEnvironment.getWorkspace();
		// If a workspace cannot be created, the error is logged and OnBoarding.exit is called.
		if( workspace == null )
		{
			try
			{
				workspace = ApplicationEnvironment.createWorkspace();
			}
			catch( SoapUIException e )
			{
				Logging.logError(e);
				OnBoarding.exit();
			}
		}
		ModelItem modelItem = ModelSupport.findModelItemById( projectId, workspace );
		if( modelItem != null )
		{
			Project project = ( Project )modelItem;
			ApplicationEnvironment.getWorkspace().removeProject( project );
		}
		// Selection of added projects is switched off for the import and switched back on in
		// finally, even if the import throws.
		WorkspaceTreeNode.disableAddedProjectSelection();
		WsdlProject project;
		try
		{
			project = (WsdlProject)workspace.importProject( OnBoarding.class.getResourceAsStream( projectPath ) );
		}
		finally
		{
			WorkspaceTreeNode.enableAddedProjectSelection();
		}
		// Selects and shows the module node, then expands its subtree in the main navigator tree.
		ModelItem moduleModelItem = getModuleModelItem( project );
		UISupport.selectAndShow( moduleModelItem );
		TreePath treePath = ApplicationEnvironment.getNavigator().getTreePath( moduleModelItem );
		JTree mainTree = ApplicationEnvironment.getNavigator().getMainTree();
		TreeUtils.expandAll( mainTree, treePath, true );
	}

	private ModelItem getModuleModelItem( WsdlProject project )
	{
		// SOAPUI_NG maps to the functional item, LOADUI_NG to the load tests item, and any other
		// type to the project itself.
		switch( moduleType )
		{
		case SOAPUI_NG:
			return project.getFunctionalModelItem();
		case LOADUI_NG:
			return project.getLoadTestsModelItem();
		default:
			return project;
		}
	}

	public void setup()
	{
		// Settings are applied in array order; restore goes through them in the same order.
		for( SettingEntry setting : settings )
		{
			setting.setup();
		}
	}

	public void restore()
	{
		for( SettingEntry setting : settings )
		{
			setting.restore();
		}
	}

	@Override
	public void actionPerformed( ActionEvent e )
	{
		// Each action event advances one step; the end-of-steps result is ignored, as it is for
		// clicks.
		next();
	}

	@Override
	public void mouseClicked( MouseEvent e )
	{
		next();
	}

	@Override
	public void mousePressed( MouseEvent e )
	{

	}

	@Override
	public void mouseReleased( MouseEvent e )
	{

	}

	@Override
	public void mouseEntered( MouseEvent e )
	{

	}

	@Override
	public void mouseExited( MouseEvent e )
	{

	}

	public OnBoardingStep[] getSteps()
	{
		// A copy of the array, so callers cannot reorder or replace the guide's steps.
		return steps.clone();
	}

	public String getFinishButtonText()
	{
		return finishButtonText;
	}
}
