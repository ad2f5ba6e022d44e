/*
 * Moves the selected test suites rather than cloning them, reusing the copy action's dialog,
 * destination panel and interface-copy step. On OK, each suite is imported into the target project
 * and then removed from its own project. Unlike the clone dialog, the analytics event is recorded
 * before any check, and a fixed caption is passed to name generation.
 */
package com.eviware.soapui.impl.actions.multi.soapuing;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuitePro;
import com.eviware.soapui.support.UISupport;

public class MultiTestSuiteMoveAction extends MultiTestSuiteCopyAction{

    public MultiTestSuiteMoveAction() {
        // The name becomes dialogCaptionName in the parent constructor, so it matches the literal
        // later passed to generateNewNodeNames.
        super( MultiTestSuiteMoveAction.class.toString(), "Move Test Suites", "Move the selected test suites" );
    }

    @Override
    protected void showDialog(Object param) {
        MoveDialog moveDialog = new MoveDialog();
        moveDialog.setSourceManagerCaption("A list of test suites to be moved");
        moveDialog.setOkActionName( "Move" );
        moveDialog.setVisible(true);
    }


    private class MoveDialog extends CopyDialog {

        public MoveDialog() {
            super(UISupport.getMainFrame(), "Move Test Suites");
        }

        @Override
        protected void okClick() {
            // Recorded first, so the event is logged even when the license check or name
            // generation stops the move.
            Analytics.trackAction(ReadyApiActions.MULTI_TEST_SUITE_MOVE);
            if( !checkLicense() ) {
                return;
            }

            WorkspaceImpl workspace = testSuiteProList.get(0).getProject().getWorkspace();

            if( !destinationHelper.generateNewNodeNames(MultiSoapUINGDestinationPanel.GenerateNameLevel.PROJECT_LEVEL, workspace, "Move Test Suites") ) {
                return;
            }

            WsdlProject targetProject = destinationHelper.getRealTargetProject(workspace);
            // Each suite is removed only after importTestSuite has read it, so the source still
            // exists while it is being copied.
            for (WsdlTestSuitePro curSourceTestSuite : testSuiteProList) {
                copyAPIInterfaceIfNeeded(curSourceTestSuite, targetProject);
                targetProject.importTestSuite(curSourceTestSuite, curSourceTestSuite.getName(), -1, true, null );
                curSourceTestSuite.getProject().removeTestSuite(curSourceTestSuite);
            }

            UISupport.select( targetProject );
            setVisible( false );
        }


        /**
         * Returns the same URL as CopyDialog, and the link text is inherited unchanged.
         */
        @Override
        protected String getHelpUrl() {
            return "/soapui/managing/suites.html";
        }

    }
}
