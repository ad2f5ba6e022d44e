/*
 * Clones the selected test suites into a destination project chosen through a
 * MultiSoapUINGDestinationPanel. showDialog opens a CopyDialog. When OK is pressed, the dialog
 * checks the license, has the destination panel generate names and resolve the target project, and
 * then, for each suite, imports the interfaces the suite requires but the target lacks before
 * importing the suite itself. Finally it selects the target project, records an analytics event
 * and hides the dialog. The move action subclasses this class and reuses the same dialog,
 * destination panel and interface-copy step.
 */
package com.eviware.soapui.impl.actions.multi.soapuing;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.WsdlTestSuitePro;
import com.eviware.soapui.impl.wsdl.actions.testsuite.CloneTestSuiteAction;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.support.UISupport;

import java.awt.Frame;
import java.util.List;

import javax.swing.JPanel;

public class MultiTestSuiteCopyAction extends MultiTestSuiteBaseAction {

    /**
     * Holds the display name given to the constructor, "Clone Test Suites" by default. okClick
     * passes it to the name generation.
     */
    protected String dialogCaptionName;



    public MultiTestSuiteCopyAction() {
        // The id is the class's toString, which has the form "class " followed by the fully
        // qualified class name.
        this(MultiTestSuiteCopyAction.class.toString(), "Clone Test Suites", "Clone the selected test suites" );
    }


    public MultiTestSuiteCopyAction( String id, String name, String description  ) {
        super( id, name, description );
        dialogCaptionName = name;
    }

    //===[ Methods ]====================================================================

    protected void showDialog(Object param) {
        CopyDialog copyDialog = new CopyDialog();
        copyDialog.setSourceManagerCaption("A list of test suites to be cloned");
        copyDialog.setOkActionName( "Clone" );
        copyDialog.setVisible(true);
    }

    /**
     * Returns the shared list itself, not a copy, as a raw List; buildDestinationContent passes it
     * to the destination panel.
     */
    protected List getSelectedItemsList() {
        return testSuiteProList;
    }


    //===[ Inner Class ]================================================================

    protected class CopyDialog extends BaseTestSuiteDialog {

        /**
         * Assigned only in buildDestinationContent. okClick dereferences it, so the destination
         * content must already be built when OK is pressed.
         */
        protected MultiSoapUINGDestinationPanel destinationHelper;

        public CopyDialog() {
            this( UISupport.getMainFrame(), "Clone Test Suites" );
        }

        public CopyDialog( Frame parent, String caption ) {
            super(parent, caption);
        }

        protected JPanel buildDestinationContent(){
            destinationHelper = new MultiSoapUINGDestinationPanel(false, false);
            return destinationHelper.createHelperDestinationPanel(getSelectedItemsList());
        }

        protected JPanel buildSettingPanel() {
            return null;
        }

        /**
         * If the license check or name generation fails, the method returns early and leaves the
         * dialog open with nothing imported.
         */
        protected void okClick() {
            if( !checkLicense() ) {
                return;
            }

            // The workspace comes from the first suite, so the list must not be empty; get(0) on
            // an empty list throws IndexOutOfBoundsException.
            WorkspaceImpl workspace = testSuiteProList.get(0).getProject().getWorkspace();

            if( !destinationHelper.generateNewNodeNames(MultiSoapUINGDestinationPanel.GenerateNameLevel.PROJECT_LEVEL, workspace, dialogCaptionName) ) {
                return;
            }

            WsdlProject targetProject = destinationHelper.getRealTargetProject(workspace);
            // The missing interfaces are imported before each suite, so they already exist in the
            // target when the suite arrives.
            for (WsdlTestSuitePro curSourceTestSuite : testSuiteProList) {
                copyAPIInterfaceIfNeeded(curSourceTestSuite, targetProject);
                targetProject.importTestSuite(curSourceTestSuite, curSourceTestSuite.getName(), -1, true, null );
            }

            UISupport.select( targetProject );
            Analytics.trackAction(ReadyApiActions.MULTI_TEST_SUITE_COPY);
            setVisible( false );
        }

        /**
         * Each missing interface is imported into the target and appended to the target-interface
         * list of the same InterfaceData. That object is returned whether or not anything was
         * missing, and okClick ignores the return value.
         */
        protected CloneTestSuiteAction.InterfaceData copyAPIInterfaceIfNeeded(WsdlTestSuite curSourceTestSuite, WsdlProject targetProject) {
            CloneTestSuiteAction.InterfaceData interfaceData = CloneTestSuiteAction.getRequiredInterfaces(curSourceTestSuite,targetProject);
            if( interfaceData.getMissingInterfaces().size() > 0 ) {
                for( Interface iface : interfaceData.getMissingInterfaces() ) {
                    AbstractInterface<?, ? extends Operation> newInterface =
                            targetProject.importInterface( (AbstractInterface<?, ? extends Operation>)iface, true, true );
                    interfaceData.getTargetInterfaces().add( newInterface );
                }
                return interfaceData;
            }
            return interfaceData;
        }


        @Override
        protected String getHelpUrl() {
            return "/soapui/managing/suites.html";
        }

        @Override
        protected String getHelpLinkText() {
            return "Learn more about managing test suites";
        }

    }

}
