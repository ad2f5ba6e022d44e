/*
 * Builds Swing views of a test step result, from a one-line summary text to a full
 * message-exchange display. getPanel and getInspector wrap the summary from createTextArea, and
 * the inspector rebuilds its scrolling component each time it is asked for one. createTabbedPane
 * and createInspectorPanel show the same content in two layouts: request and response editors,
 * then optional Messages, XPath Assertions and Properties sections. Each optional section appears
 * only when its data exists. Those sections draw on getAssertedXPaths and getProperties. Every
 * public entry point first checks canHandle and throws IllegalArgumentException when it returns
 * false.
 */
package com.eviware.soapui.ui;

import com.eviware.soapui.impl.wsdl.panels.request.StringToStringMapTableModel;
import com.eviware.soapui.impl.wsdl.support.MessageExchangeRequestMessageEditor;
import com.eviware.soapui.impl.wsdl.support.MessageExchangeResponseMessageEditor;
import com.eviware.soapui.model.iface.MessageContainer;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.testsuite.AssertedXPath;
import com.eviware.soapui.model.testsuite.RequestAssertedMessageExchange;
import com.eviware.soapui.model.testsuite.ResponseAssertedMessageExchange;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.DateUtil;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.components.ExpandablePanelInspector;
import com.eviware.soapui.support.components.JComponentInspector;
import com.eviware.soapui.support.components.JInspectorPanel;
import com.eviware.soapui.support.swing.JTableFactory;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.tools.history.ComparedTestStepResult;
import com.welvitro.ready.ui.components.designkit.tables.TableCellSize;
import com.welvitro.ready.ui.components.designkit.tabs.SBTabbedPane;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextArea;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextAreaFactory;
import com.welvitro.ready.ui.inspector.InspectorPanel;
import com.welvitro.ready.ui.swing.TextPaneFactory;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Provides panels and inspectors that show a {@link com.eviware.soapui.model.testsuite.TestStepResult}.
 * The message exchange view consists of request and response editors and, where available, messages,
 * XPath assertion and property sub-tabs.
 */
public class TestStepResultPanelProvider {

    /**
     * Localized texts for this class; the same WrongResultType error text is used by all three
     * methods that reject a result.
     */
    private static final MessageSupport messages = MessageSupport.getMessages( TestStepResultPanelProvider.class );
    private static final Logger log = LogManager.getLogger( TestStepResultPanelProvider.class );

    /**
     * These names serve both as editor headers or tab titles and as the keys passed to
     * setCurrentInspector, so renaming one changes which section gets selected.
     */
    private static final String REQUEST_SECTION = "Request";
    private static final String RESPONSE_SECTION = "Response";
    private static final String MESSAGE_EXCHANGE_SECTION = "Message Exchange";

    /**
     * Method that determines whether this panel can handle given {@link TestStepResult}.
     * @param testStepResult Test Step result instance
     * @param <T> Type of given Test Step result
     * @return Whether it can handle it or not
     */
    public <T extends TestStepResult> boolean canHandle( T testStepResult ) {
        // Any non-null result is accepted, so the IllegalArgumentException paths below are reached
        // only for null.
        if( testStepResult != null ) {
            return true;
        }
        return false;
    }

    /**
     * Provides panel for this instance of {@code TestStepResultPanelProvider}.
     * @param testStepResult Test Step result result instance
     * @param <T> Type of given Test Step result
     * @return Panel for this instance
     * @throws IllegalArgumentException If called on instance that cannot handle it, so {@link #canHandle(TestStepResult)}
     * returns {@code false}
     */
    public <T extends TestStepResult> JPanel getPanel( T testStepResult ) {
        // The check must come before createTextArea, which dereferences the result and its test
        // step.
        if( canHandle( testStepResult ) ) {
            // MigLayout constraints give one column with an 8 px left inset that grows to fill the
            // width, and one row with an 8 px top inset.
            JPanel jPanel = new SBPanel( new MigLayout( "", "8[grow, fill]0", "8[]0" ) );
            SBTextArea textArea = createTextArea( testStepResult );
            jPanel.add( textArea );
            return jPanel;
        }

        // getPanel adds no scroll bars, unlike getInspectorComponent.
        throw new IllegalArgumentException( messages.get( "TestStepResultPanelProvider.Error.WrongResultType" ) );
    }

    /**
     * Provides inspector for this instance of {@code TestStepResultPanelProvider}, labelled with the test step name.
     * @param testStepResult Test Step result result instance
     * @param <T> Type of given Test Step result
     * @return Inspector for this instance
     * @throws IllegalArgumentException If called on instance that cannot handle it, so {@link #canHandle(TestStepResult)}
     * returns {@code false}
     */
    public <T extends TestStepResult> InspectorPanel getInspector( T testStepResult ) {
        if( canHandle( testStepResult ) ) {
            // The anonymous inspector keeps a reference to the result and builds its view lazily;
            // release, setLabel and getBackgroundColor add no behaviour.
            return new InspectorPanel() {
                @Override
                public Object getSource() {
                    return testStepResult;
                }

                @Override
                public void release() {
                }

                @Override
                public JComponent getComponent() {
                    // Each call builds a new text area and scroll pane, so repeated calls return
                    // separate components.
                    return getInspectorComponent( testStepResult );
                }

                @Override
                public String getLabel() {
                    // The label depends on getTestStep being non-null, which canHandle does not
                    // check.
                    return testStepResult.getTestStep().getName();
                }

                @Override
                public void setLabel( String label ) {
                }

                @Override
                public boolean isLabelEditable() {
                    return false;
                }

                @Override
                public Color getBackgroundColor() {
                    return null;
                }
            };
        }
        throw new IllegalArgumentException( messages.get( "TestStepResultPanelProvider.Error.WrongResultType" ) );
    }

    /**
     * A vertical bar is always shown and a horizontal bar only on overflow; the empty border
     * removes the scroll pane's default frame.
     */
    protected JComponent addScrollBars( JPanel panel ) {
        CommonJScrollPane scrollPane = new CommonJScrollPane( panel, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
        scrollPane.setBorder( BorderFactory.createEmptyBorder() );
        return scrollPane;
    }

    /**
     * Builds the same summary as getPanel but wraps it in addScrollBars, so long texts scroll
     * inside the inspector.
     */
    protected <T extends TestStepResult> JComponent getInspectorComponent( T testStepResult ) {
        if( canHandle( testStepResult ) ) {
            JPanel jPanel = new SBPanel( new MigLayout( "", "8[grow, fill]0", "8[]0" ) );
            SBTextArea textArea = createTextArea( testStepResult );
            jPanel.add( textArea );
            return addScrollBars( jPanel );
        }
        throw new IllegalArgumentException( messages.get( "TestStepResultPanelProvider.Error.WrongResultType" ) );
    }

    /**
     * A ComparedTestStepResult switches the views to a current-versus-baseline layout instead of
     * request-versus-response.
     */
    protected boolean isComparisonView( TestStepResult testStepResult ) {
        return testStepResult instanceof ComparedTestStepResult;
    }

    /**
     * The tabs are added in a fixed order: the message split first, then Messages, XPath
     * Assertions and Properties, and each of the last three only when it has data.
     */
    protected <T extends TestStepResult> SBTabbedPane createTabbedPane( T testStepResult, MessageExchange messageExchange ) {
        SBTabbedPane tabbedPane = new SBTabbedPane();
        JSplitPane messageSplit = new JSplitPane( JSplitPane.HORIZONTAL_SPLIT );

        MessageExchangeRequestMessageEditor leftMessageEditor = new MessageExchangeRequestMessageEditor( messageExchange, false );
        MessageExchangeResponseMessageEditor rightMessageEditor = new MessageExchangeResponseMessageEditor( messageExchange, false );

        // In the comparison view the left and right editors are relabelled Current and Baseline,
        // and the tab is named Diff instead of Message Exchange.
        if( isComparisonView( testStepResult ) ) {
            leftMessageEditor.setEditorHeader( "Current" );
            rightMessageEditor.setEditorHeader( "Baseline" );
        } else {
            leftMessageEditor.setEditorHeader( REQUEST_SECTION );
            rightMessageEditor.setEditorHeader( RESPONSE_SECTION );
        }

        messageSplit.add( leftMessageEditor );
        messageSplit.add( rightMessageEditor );
        // A weight of 0.5 splits extra width equally, so both editors grow together when the pane
        // is resized.
        messageSplit.setResizeWeight( .5 );
        messageSplit.setBorder( BorderFactory.createEmptyBorder() );
        if( isComparisonView( testStepResult ) ) {
            tabbedPane.addTab( "Diff", messageSplit );
        } else {
            tabbedPane.addTab( MESSAGE_EXCHANGE_SECTION, messageSplit );
        }

        // The Messages tab is skipped entirely when getMessages returns an empty array.
        if( testStepResult.getMessages().length > 0 ) {
            JPanel errorMessageTab = new SBPanel( new MigLayout( "", "0[grow, fill]0", "0[grow, fill]0" ) );
            JTextPane errorMessageArea = TextPaneFactory.createSimple();
            errorMessageArea.setEditable( false );

            // A 10-point space above each paragraph separates the messages, because every message
            // becomes its own paragraph.
            SimpleAttributeSet attributeSet = new SimpleAttributeSet();
            StyleConstants.setSpaceAbove( attributeSet, 10 );
            errorMessageArea.setParagraphAttributes( attributeSet, false );

            StyledDocument errorMessageDocument = errorMessageArea.getStyledDocument();

            try {
                for( String string : testStepResult.getMessages() ) {
                    // Inserting at the current length appends. For messages "a" and "b" the
                    // document ends up as "a\nb\n".
                    errorMessageDocument.insertString( errorMessageDocument.getLength(), string + "\n", null );
                }
            }
            catch( BadLocationException exception ) {
                // A failed insert is logged and the tab is still added, with whatever text was
                // inserted before the failure.
                log.error( exception.getMessage(), exception );
            }

            errorMessageTab.add( errorMessageArea );
            tabbedPane.add( "Messages", errorMessageTab );
        }

        // Only the message exchange is searched for asserted XPaths; the result itself is not.
        List<AssertedXPath> assertedXPaths = getAssertedXPaths( messageExchange );

        if( assertedXPaths.size() > 0 )
        {
            JPanel xPathPanel = new SBPanel( new MigLayout( "", "0[grow, fill]0", "0[grow, fill]0" ) );
            // The model is created with one row per XPath, so the setValueAt calls below hit
            // existing rows. An empty model would make them throw.
            DefaultTableModel tableModel = new DefaultTableModel( assertedXPaths.size(), 2 );
            tableModel.setColumnIdentifiers( new String[]{"Label", "XPath"} );
            JTable table = JTableFactory.getInstance().makeSBTable( TableCellSize.MEDIUM, tableModel );

            for( int i = 0; i < assertedXPaths.size(); i++ ) {
                tableModel.setValueAt( assertedXPaths.get( i ).getLabel(), i, 0 );
                tableModel.setValueAt( assertedXPaths.get( i ).getPath(), i, 1 );
            }

            CommonJScrollPane scrollPane = new CommonJScrollPane( table );
            xPathPanel.add( scrollPane );
            tabbedPane.add( "XPath Assertions", xPathPanel );
        }

        // The tab appears when the exchange has properties, but its rows come from getProperties
        // on the result. That method adds Timestamp and Time Taken only if the result is itself a
        // MessageContainer with properties.
        if( messageExchange.getProperties() != null ) {
            JPanel propertiesTab = new SBPanel( new MigLayout( "", "0[grow, fill]0", "0[grow, fill]0" ) );
            // The final false is passed to the StringToStringMapTableModel constructor together
            // with the Name and Value column titles.
            JTable jTable = JTableFactory.getInstance().makeSBTable( TableCellSize.MEDIUM, new StringToStringMapTableModel( getProperties( testStepResult ), "Name",
                    "Value", false ) );
            CommonJScrollPane scrollPane = new CommonJScrollPane( jTable );
            propertiesTab.add( scrollPane );
            tabbedPane.addTab( "Properties", propertiesTab );
        }

        return tabbedPane;
    }

    /**
     * Lays out the same sections as createTabbedPane as collapsible inspectors instead of tabs,
     * each indented by a 13 px left border.
     */
    protected <T extends TestStepResult> JInspectorPanel createInspectorPanel( T testStepResult, MessageExchange messageExchange ) {
        ExpandablePanelInspector inspectorPanel = new ExpandablePanelInspector();
        ExpandablePanelInspector messageInspector = new ExpandablePanelInspector();

        MessageExchangeRequestMessageEditor leftMessageEditor = new MessageExchangeRequestMessageEditor( messageExchange, false );
        MessageExchangeResponseMessageEditor rightMessageEditor = new MessageExchangeResponseMessageEditor( messageExchange, false );

        // Callers must handle a null return for comparison results. The editors created above are
        // not used on this path.
        if( isComparisonView( testStepResult ) ) {
            // comparison view has no inspector panel
            return null;
        }

        // Headers are cleared because each editor sits inside an inspector whose title already
        // reads Request or Response.
        leftMessageEditor.setEditorHeader( null );
        rightMessageEditor.setEditorHeader( null );

        // Request and response are nested in their own inspector, which becomes the single Message
        // Exchange section of the outer panel.
        messageInspector.addInspector( new JComponentInspector( leftMessageEditor, REQUEST_SECTION, "", true ) );
        messageInspector.addInspector( new JComponentInspector( rightMessageEditor, RESPONSE_SECTION, "", true ) );
        // Opens the request editor first within the nested inspector.
        messageInspector.setCurrentInspector( REQUEST_SECTION );
        // The 13 px left inset matches the indent given to every other section below.
        messageInspector.setBorder( BorderFactory.createEmptyBorder( 0, 13, 0, 0 ) );

        inspectorPanel.addInspector( new JComponentInspector( messageInspector, MESSAGE_EXCHANGE_SECTION, "", true ) );

        // As in the tabbed view, the Messages section is omitted when there are no messages. Here
        // the messages go into a plain text area, one per line, without paragraph spacing.
        if( testStepResult.getMessages().length > 0 ) {
            JPanel errorMessageTab = new SBPanel( new MigLayout( "", "0[grow, fill]0", "0[grow, fill]0" ) );
            errorMessageTab.setBorder( BorderFactory.createEmptyBorder( 0, 13, 0, 0 ) );

            SBTextArea errorMessageArea = SBTextAreaFactory.createTextArea().build();

            for( String string : testStepResult.getMessages() ) {
                errorMessageArea.append( string + "\n" );
            }

            errorMessageArea.setEditable( false );
            errorMessageTab.add( errorMessageArea );
            inspectorPanel.addInspector( new JComponentInspector( errorMessageTab, "Messages", "", true ) );
        }

        List<AssertedXPath> assertedXPaths = getAssertedXPaths( messageExchange );

        // Same table as in createTabbedPane: pre-sized rows, with labels in column 0 and paths in
        // column 1.
        if( !assertedXPaths.isEmpty() ) {
            JPanel xPathPanel = new SBPanel( new MigLayout( "", "0[grow, fill]0", "0[grow, fill]0" ) );
            xPathPanel.setBorder( BorderFactory.createEmptyBorder( 0, 13, 0, 0 ) );

            DefaultTableModel tableModel = new DefaultTableModel( assertedXPaths.size(), 2 );
            tableModel.setColumnIdentifiers( new String[]{"Label", "XPath"} );

            JTable table = JTableFactory.getInstance().makeSBTable( TableCellSize.MEDIUM, tableModel );

            for( int i = 0; i < assertedXPaths.size(); i++ ) {
                tableModel.setValueAt( assertedXPaths.get( i ).getLabel(), i, 0 );
                tableModel.setValueAt( assertedXPaths.get( i ).getPath(), i, 1 );
            }

            CommonJScrollPane scrollPane = new CommonJScrollPane( table );
            xPathPanel.add( scrollPane );

            inspectorPanel.addInspector( new JComponentInspector( xPathPanel, "XPath Assertions", "", true ) );
        }

        // Same condition and data source as the Properties tab in createTabbedPane.
        if( messageExchange.getProperties() != null ) {
            JPanel propertiesTab = new SBPanel( new MigLayout( "", "0[grow, fill]0", "0[grow, fill]0" ) );
            propertiesTab.setBorder( BorderFactory.createEmptyBorder( 0, 13, 0, 0 ) );
            JTable jTable = JTableFactory.getInstance().makeSBTable( TableCellSize.MEDIUM, new StringToStringMapTableModel( getProperties( testStepResult ), "Name",
                    "Value", false ) );
            CommonJScrollPane scrollPane = new CommonJScrollPane( jTable );
            propertiesTab.add( scrollPane );

            inspectorPanel.addInspector( new JComponentInspector( propertiesTab, "Properties", "", true ) );
        }

        // Selecting Message Exchange last ensures it is the open section whatever optional
        // sections were added after it.
        inspectorPanel.setCurrentInspector( MESSAGE_EXCHANGE_SECTION );
        return inspectorPanel;
    }

    /**
     * Method that collects all asserted XPaths from instance of {@link MessageContainer}
     *
     * @param messageContainer Container of one or more request and/or response messages
     * @return List of asserted XPaths
     */
    protected List<AssertedXPath> getAssertedXPaths( MessageContainer messageContainer ) {
        // The result starts empty, so a container implementing neither interface, or a null
        // container, yields an empty list rather than null.
        List<AssertedXPath> assertedXPaths = new ArrayList<AssertedXPath>();
        if( messageContainer instanceof RequestAssertedMessageExchange ) {
            AssertedXPath[] xPaths = ( ( RequestAssertedMessageExchange )messageContainer ).getAssertedXPathsForRequest();
            if( xPaths != null && xPaths.length > 0 ) {
                assertedXPaths.addAll( Arrays.asList( xPaths ) );
            }
        }

        // This is not an else branch: an exchange implementing both interfaces contributes both
        // sets, request paths first. With two request paths and one response path, the list holds
        // three entries in that order.
        if( messageContainer instanceof ResponseAssertedMessageExchange ) {
            AssertedXPath[] xPaths = ( ( ResponseAssertedMessageExchange )messageContainer ).getAssertedXPathsForResponse();
            if( xPaths != null && xPaths.length > 0 ) {
                assertedXPaths.addAll( Arrays.asList( xPaths ) );
            }
        }
        return assertedXPaths;
    }

    /**
     * Method that collects all custom properties and shows timestamp and time taken
     *
     * @param testStepResult Test Step result result instance
     * @return List of custom properties and shows timestamp and time taken
     */
    protected <T extends TestStepResult> StringToStringMap getProperties( T testStepResult ) {
        StringToStringMap results = new StringToStringMap();

        // Results that are not MessageContainers get an empty map, so the Properties table shows
        // no rows.
        if( testStepResult instanceof MessageContainer ) {
            MessageContainer container = ( MessageContainer )testStepResult;

            StringToStringMap properties = container.getProperties();
            // Timestamp and Time Taken are added only when properties exist. They are put after
            // putAll, so they replace any custom properties with the same names.
            if( properties != null ) {
                results.putAll( properties );
                // The timestamp is read as epoch milliseconds, and Time Taken is written as the
                // raw number returned by getTimeTaken.
                results.put( "Timestamp", DateUtil.formatSimpleWithMillis( new Date( container.getTimestamp() ) ) );
                results.put( "Time Taken", String.valueOf( container.getTimeTaken() ) );
            }
        }
        return results;
    }

    /**
     * Creates text area that shows error or warning messages, if any.
     * Results contain assertion status and test step name.
     *
     * @param testStepResult Test Step result instance
     * @return Read-only text area with the result summary
     */
    protected <T extends TestStepResult> SBTextArea createTextArea( T testStepResult ) {
        // The area is configured as a wrapping, read-only label: not focusable and transparent so
        // the panel background shows through.
        SBTextArea textArea = SBTextAreaFactory.createTextArea().build();
        textArea.setLineWrap( true );
        textArea.setWrapStyleWord( true );
        textArea.setEditable( false );
        textArea.setFocusable( false );
        textArea.setOpaque( false );
        // All three branches start with the same step name and status prefix. Only the trailing
        // error and message text differs.
        if( testStepResult.getMessages().length > 0 ) {
            StringBuffer buf = new StringBuffer();

            // When messages exist, the error goes before them on its own line. For error E and
            // messages "a", "b" the tail is "E\na\nb\n".
            if( testStepResult.getError() != null ) {
                buf.append( testStepResult.getError().toString() ).append( "\n" );
            }

            for( String s : testStepResult.getMessages() ) {
                buf.append( s + "\n" );
            }
            textArea.setText( "Test Step Result: " + "Step [" + testStepResult.getTestStep().getName() + "] ran with assertion status ["
                    + testStepResult.getStatus() + "] " + buf.toString() );
        } else {
            // Without messages, the error text, if any, follows the status directly with no
            // newline.
            if( testStepResult.getError() != null ) {
                textArea.setText( "Test Step Result: " + "Step [" + testStepResult.getTestStep().getName() + "] ran with assertion status ["
                        + testStepResult.getStatus() + "] " + testStepResult.getError().toString() );
            } else {
                // With neither messages nor an error, the text ends with the status in brackets
                // and a trailing space.
                textArea.setText( "Test Step Result: " + "Step [" + testStepResult.getTestStep().getName() + "] ran with assertion status ["
                        + testStepResult.getStatus() + "] " );
            }
        }
        return textArea;
    }
}
