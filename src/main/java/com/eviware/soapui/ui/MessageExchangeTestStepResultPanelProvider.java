/*
 * Builds Swing views of a test step result that carries message exchanges, choosing the layout by
 * how many exchanges it holds. getPanel shows several exchanges as tabs, hands a single one to
 * createTabbedPane, and shows a text area from createTextArea when there are none.
 * getInspectorComponent follows the same three-way split with nested expandable Request and
 * Response inspectors, a single inspector panel or a text area, and then passes the result through
 * addScrollBars. canHandle gates both methods, which throw IllegalArgumentException for any other
 * result type.
 */
package com.eviware.soapui.ui;

import com.eviware.soapui.impl.wsdl.support.MessageExchangeRequestMessageEditor;
import com.eviware.soapui.impl.wsdl.support.MessageExchangeResponseMessageEditor;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.testsuite.MessageExchangeTestStepResult;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.components.ExpandablePanelInspector;
import com.eviware.soapui.support.components.JComponentInspector;
import com.eviware.soapui.support.components.JInspectorPanel;
import com.welvitro.ready.ui.components.designkit.tabs.SBTabbedPane;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextArea;

import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class MessageExchangeTestStepResultPanelProvider extends TestStepResultPanelProvider {
    private static final MessageSupport messages = MessageSupport.getMessages(
            MessageExchangeTestStepResultPanelProvider.class);

    public MessageExchangeTestStepResultPanelProvider() {
    }

    @Override
    public <T extends TestStepResult> boolean canHandle(T testStepResult) {
        // Only MessageExchangeTestStepResult instances are accepted, which lets the casts in both
        // panel methods succeed.
        return testStepResult instanceof MessageExchangeTestStepResult;
    }

    @Override
    public <T extends TestStepResult> JPanel getPanel(T testStepResult) {
        if (canHandle(testStepResult)) {
            MessageExchangeTestStepResult result = (MessageExchangeTestStepResult) testStepResult;
            // Each of several exchanges gets its own tab; the MigLayout constraints give an 8
            // pixel left inset and one column that grows and fills, with no other insets.
            if (result.getMessageExchanges().length > 1) {
                //multiple messageExchanges
                JPanel jPanel = new SBPanel(new MigLayout("",
                        "8[grow,fill]0",
                        "0[grow, fill]0"));
                SBTabbedPane tabbedPane = new SBTabbedPane();
                for (MessageExchange messageExchange : result.getMessageExchanges()) {
                    // Each tab holds a request editor followed by a response editor for the same
                    // exchange.
                    JPanel tab = new SBPanel(new MigLayout("",
                            "0[grow,fill]0",
                            "0[grow, fill]0"));
                    tab.add(new MessageExchangeRequestMessageEditor(messageExchange, false));
                    tab.add(new MessageExchangeResponseMessageEditor(messageExchange, false));
                    // The tab title falls back in order: the exchange's model item name when it
                    // has a response, then the test step name when the exchange is also a
                    // TestStepResult, and otherwise the literal Undefined.
                    if (messageExchange.hasResponse()) {
                        tab.setName(messageExchange.getModelItem().getName());
                    } else {
                        if (messageExchange instanceof TestStepResult) {
                            tab.setName(((TestStepResult) messageExchange).getTestStep().getName());
                        } else {
                            tab.setName("Undefined");
                        }
                    }

                    tabbedPane.add(tab);
                }
                jPanel.add(tabbedPane);
                return jPanel;
            } else if (result.getMessageExchanges().length == 1) {
                //single MessageExchange
                JPanel container = new SBPanel(new MigLayout("",
                        "0[grow, fill]0",
                        "0[grow, fill]0"));
                CommonJScrollPane jScrollPane = new CommonJScrollPane();
                // For exactly one exchange, the tabbed pane from createTabbedPane fills the
                // container with no insets.
                SBTabbedPane tabbedPane = createTabbedPane(testStepResult, result.getMessageExchanges()[0]);

                jScrollPane.add(tabbedPane);
                container.add(tabbedPane);
                return container;
            } else {
                // With zero exchanges there is nothing to edit, so only the text area from
                // createTextArea is shown, with an 8 pixel top and left inset.
                JPanel jPanel = new SBPanel(new MigLayout("",
                        "8[grow, fill]0",
                        "8[]0"));
                SBTextArea textArea = createTextArea(testStepResult);
                jPanel.add(textArea);
                return jPanel;
            }
        } else {
            // Callers are expected to check canHandle first; any other result type ends here.
            throw new IllegalArgumentException(messages.get(
                    "MessageExchangeTestStepResultPanelProvider.Error.WrongResultType"));
        }
    }

    @Override
    protected <T extends TestStepResult> JComponent getInspectorComponent(T testStepResult) {
        if (canHandle(testStepResult)) {
            MessageExchangeTestStepResult result = (MessageExchangeTestStepResult) testStepResult;
            JPanel panel;
            // Unlike in getPanel, each exchange here becomes an expandable entry titled with its
            // model item name, with no fallback when a response is missing.
            if (result.getMessageExchanges().length > 1) {
                //multiple messageExchanges
                panel = new SBPanel(new MigLayout("",
                        "8[grow,fill]0",
                        "0[grow, fill]0"));
                ExpandablePanelInspector inspectorPanel = new ExpandablePanelInspector();
                for (MessageExchange messageExchange : result.getMessageExchanges()) {
                    ExpandablePanelInspector messageInspector = new ExpandablePanelInspector();
                    // Both editors sit inside a nested ExpandablePanelInspector, so each exchange
                    // expands into separate Request and Response sections.
                    messageInspector.addInspector(new JComponentInspector(new MessageExchangeRequestMessageEditor(messageExchange, false),"Request", "", true));
                    messageInspector.addInspector(new JComponentInspector(new MessageExchangeResponseMessageEditor(messageExchange, false), "Response", "", true));
                    inspectorPanel.addInspector(new JComponentInspector(messageInspector, messageExchange.getModelItem().getName(), "", true));
                }
                panel.add(inspectorPanel);
            } else if (result.getMessageExchanges().length == 1) {
                //single MessageExchange
                panel = new SBPanel(new MigLayout("",
                        "0[grow, fill]0",
                        "0[grow, fill]0"));
                CommonJScrollPane jScrollPane = new CommonJScrollPane();
                // A single exchange uses the panel from createInspectorPanel, and its component is
                // placed into the outer panel.
                JInspectorPanel inspectorPanel = createInspectorPanel(testStepResult, result.getMessageExchanges()[0]);
                jScrollPane.add(inspectorPanel.getComponent());
                panel.add(inspectorPanel.getComponent());
            } else {
                panel = new SBPanel(new MigLayout("",
                        "8[grow, fill]0",
                        "8[]0"));
                SBTextArea textArea = createTextArea(testStepResult);
                panel.add(textArea);
            }

            // All three layouts share this final wrapping step, while getPanel returns its panels
            // directly.
            return addScrollBars(panel);
        } else {
            throw new IllegalArgumentException(messages.get(
                    "MessageExchangeTestStepResultPanelProvider.Error.WrongResultType"));
        }
    }
}
