/*
 * Outline editor view over the request captured by a mock response test step, reading the step's
 * "Request" property and adding a right-click menu to the outline tree. The popup holds a
 * "Transfer to..." menu at position 0 and an "Add Assertion..." menu at position 1. Each time it
 * opens, the listener lazily creates the transfer-from action, fills the assertion menu once, and
 * rebuilds the transfer menu from the test case's current steps and writable properties. Choosing
 * a target may first prompt to create a properties step or target property, then creates the
 * transfer and refreshes the document from the outline.
 */
package com.eviware.soapui.support.editor.views.xml.outline;

import com.eviware.soapui.impl.wsdl.panels.teststeps.actions.AddXPathContentAssertionAction;
import com.eviware.soapui.impl.wsdl.panels.teststeps.actions.AddXPathCountAssertionAction;
import com.eviware.soapui.impl.wsdl.panels.teststeps.actions.AddXPathExistenceAssertionAction;
import com.eviware.soapui.impl.wsdl.panels.teststeps.actions.AddXPathRegExContentAssertionAction;
import com.eviware.soapui.impl.wsdl.panels.teststeps.actions.TransferFromPropertyAction;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMockResponseTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlPropertiesTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.editor.views.xml.outline.support.AbstractOutlineTreeTable;
import com.eviware.soapui.support.editor.views.xml.outline.support.OutlineTreeNode;
import com.eviware.soapui.support.editor.xml.XmlEditor;
import com.eviware.soapui.support.propertyexpansion.scrollmenu.ScrollableMenu;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class MockRequestTestStepXmlOutlineEditorView extends XmlOutlineEditorView
{
    private final WsdlMockResponseTestStep mockResponseStep;
    /**
     * Filled with XPath assertion actions on the first popup only; its component count shows
     * whether that has happened.
     */
    private JMenu addAssertionMenu;
    /**
     * Created on the first popup and then shared; invokers read the selected node from it and call
     * createTransfer on it, and they are reachable only through a menu built after it exists.
     */
    private TransferFromPropertyAction transferFromPropertyAction;

    public MockRequestTestStepXmlOutlineEditorView( XmlEditor xmlEditor,
            WsdlMockResponseTestStep mockResponseStep )
    {
        super( xmlEditor, null );
        this.mockResponseStep = mockResponseStep;

    }

    @Override
    public TestProperty getMessageProperty()
    {
        return mockResponseStep.getTestStep().getProperty( "Request" );
    }

    @Override
    protected void addPopupMenuTo( AbstractOutlineTreeTable treeToReturn )
    {
        JPopupMenu popup = new JPopupMenu();
        addAssertionMenu = new JMenu( "Add Assertion..." );

        // Placeholder only; popupMenuWillBecomeVisible swaps it for a freshly built transfer menu
        // at index 0 before the popup shows.
        popup.add( new JMenu( "Transfer to..." ) );
        // Pinned at index 1 so index 0 stays free for the transfer menu.
        popup.add( addAssertionMenu, 1 );
        popup.addPopupMenuListener( new ResponsePopupMenuListener() );
        treeToReturn.setComponentPopupMenu( popup );
    }

    public class ResponsePopupMenuListener implements PopupMenuListener
    {
        @Override
        public void popupMenuCanceled( PopupMenuEvent arg0 )
        {
        }

        @Override
        public void popupMenuWillBecomeInvisible( PopupMenuEvent arg0 )
        {
        }

        @Override
        public void popupMenuWillBecomeVisible( PopupMenuEvent event )
        {
            if( transferFromPropertyAction == null )
            {
                transferFromPropertyAction = new TransferFromPropertyAction( mockResponseStep,
                        MockRequestTestStepXmlOutlineEditorView.this );
            }

            if( addAssertionMenu.getMenuComponentCount() == 0 )
            {
                addAssertionMenu.add( new AddXPathContentAssertionAction( mockResponseStep,
                        MockRequestTestStepXmlOutlineEditorView.this ) );
                addAssertionMenu
                        .add( new AddXPathCountAssertionAction( mockResponseStep, MockRequestTestStepXmlOutlineEditorView.this ) );
                addAssertionMenu.add( new AddXPathExistenceAssertionAction( mockResponseStep,
                        MockRequestTestStepXmlOutlineEditorView.this ) );
                addAssertionMenu.add( new AddXPathRegExContentAssertionAction( mockResponseStep,
                        MockRequestTestStepXmlOutlineEditorView.this ) );
            }

            // Rebuilt on every opening so steps and properties added or renamed since the last
            // popup are listed.
            ScrollableMenu transferMenu = new ScrollableMenu( "Transfer to..." );
            WsdlTestCase testCase = mockResponseStep.getTestCase();
            for( int c = 0; c < testCase.getTestStepCount(); c++ )
            {
                WsdlTestStep testStep = testCase.getTestStepAt( c );
                // The mock response step is left out, since its own request is the source of the
                // transfer.
                if( testStep == mockResponseStep.getTestStep() )
                {
                    continue;
                }

                // Numbers follow the step's position from one, so the third step reads "Step 3:
                // [name]" and the skipped step leaves a gap.
                ScrollableMenu menu = new ScrollableMenu( "Step " + (c + 1) + ": [" + testStep.getName() + "]" );
                for( String name : testStep.getPropertyNames() )
                {
                    // Read-only properties cannot receive a transfer, so they are not offered.
                    if( !testStep.getProperty( name ).isReadOnly() )
                    {
                        menu.add( new TransferToPropertyActionInvoker( testStep, name ) );
                    }
                }

                // Properties steps also offer a "Create new..." header for adding a fresh target
                // property.
                if( testStep instanceof WsdlPropertiesTestStep )
                {
                    menu.addHeader( new TransferToPropertyActionInvoker( testStep ) );
                }

                // Steps with no writable property and no create option are dropped rather than
                // shown as empty submenus.
                if( menu.getMenuComponentCount() > 0 )
                {
                    transferMenu.add( menu );
                }
            }

            transferMenu.addHeader( new TransferToPropertyActionInvoker() );
            transferMenu.addHeader( transferFromPropertyAction );

            JPopupMenu popupMenu = (JPopupMenu)event.getSource();
            // Replaces the previous transfer menu at position 0, leaving the assertion menu in
            // place.
            popupMenu.remove( 0 );
            popupMenu.insert( transferMenu, 0 );
        }
    }

    /**
     * Menu action for one transfer target. With a step and property it transfers directly, with
     * only a step it creates a new property on it, and with neither it first creates a properties
     * step; the values chosen while prompting are stored back on this instance.
     */
    public class TransferToPropertyActionInvoker extends AbstractAction
    {
        private WsdlTestStep targetStep;
        private String targetProperty;

        public TransferToPropertyActionInvoker( WsdlTestStep targetStep, String targetProperty )
        {
            super( "Property [" + targetProperty + "]" );
            this.targetStep = targetStep;
            this.targetProperty = targetProperty;
        }

        public TransferToPropertyActionInvoker( WsdlTestStep testStep )
        {
            super( "Create new..." );
            this.targetStep = testStep;
        }

        public TransferToPropertyActionInvoker()
        {
            super( "Add Properties Step..." );
        }

        @Override
        public void actionPerformed( ActionEvent e )
        {
            // Records whether the step was made here, so a cancelled property prompt can remove it
            // again.
            boolean created = false;
            WsdlTestCase testCase = mockResponseStep.getTestCase();

            if( targetStep == null )
            {
                // Suggests the first unused default name: if "Properties 1" and "Properties 2"
                // exist, the suggestion is "Properties 3".
                String stepName = "Properties 1";
                int cnt = 1;
                while( testCase.getTestStepByName( stepName ) != null )
                {
                    stepName = "Properties " + ( ++cnt );
                }

                stepName = UISupport.prompt( "Specify name of Properties step to create", "Create Properties Step",
                        stepName );
                // Re-prompts while the name is taken; cancelling gives null, which ends the loop
                // and makes the action do nothing.
                while( stepName != null && testCase.getTestStepByName( stepName ) != null )
                {
                    stepName = UISupport.prompt( "Name is taken, specify unique name of Properties Step to create",
                            "Create Properties Step", stepName );
                }

                if( stepName == null )
                {
                    return;
                }

                targetStep = testCase.addTestStep( "properties", stepName );
                created = true;
            }

            if( targetProperty == null && targetStep instanceof WsdlPropertiesTestStep )
            {
                WsdlPropertiesTestStep step = ( WsdlPropertiesTestStep )targetStep;
                OutlineTreeNode selectedNode = transferFromPropertyAction.getSelectedNode();
                // The selected outline node's name is suggested only when the step has no property
                // of that name yet.
                if( selectedNode != null && step.getProperty( selectedNode.getNodeName() ) == null )
                {
                    targetProperty = selectedNode.getNodeName();
                }

                targetProperty = UISupport.prompt( "Specify name of target property to create", "Create target property",
                        targetProperty );
                while( targetProperty != null && step.getProperty( targetProperty ) != null )
                {
                    targetProperty = UISupport.prompt(
                            "Name is taken, specify unique name of target property to create", "Create target property",
                            targetProperty );
                }

                // Cancelling the property prompt undoes a step created by this same call, so no
                // empty step is left behind.
                if( targetProperty == null )
                {
                    if( created )
                    {
                        testCase.removeTestStep( targetStep );
                    }

                    return;
                }
            }

            // The outline is written back to the document only when the transfer was actually
            // created.
            if( transferFromPropertyAction.createTransfer( targetStep.getName(), targetProperty ) )
            {
                updateDocumentContentsFromOutline( null );
            }
        }
    }
}
