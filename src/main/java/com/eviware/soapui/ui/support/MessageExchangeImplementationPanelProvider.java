/*
 * Builds the Swing views for a test step result that is a MessageExchange. Both getPanel and
 * getInspectorComponent accept only results that pass canHandle, and throw
 * IllegalArgumentException with a localized message otherwise. Each picks its content by whether
 * the response content is empty: a non-empty response gets a full-size tabbed or inspector view,
 * and an empty one gets a text area. The view builders and addScrollBars come from the parent
 * provider.
 */
package com.eviware.soapui.ui.support;

import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.components.JInspectorPanel;
import com.eviware.soapui.ui.TestStepResultPanelProvider;
import com.welvitro.ready.ui.components.designkit.tabs.SBTabbedPane;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.StringUtils;

public class MessageExchangeImplementationPanelProvider extends TestStepResultPanelProvider {

    /**
     * Resolves localized strings for this class, such as the wrong-result-type error message.
     */
    private final static MessageSupport messages = MessageSupport.getMessages(MessageExchangeImplementationPanelProvider.class);

    @Override
    public <T extends TestStepResult> boolean canHandle(T testStepResult) {
        return testStepResult instanceof MessageExchange;
    }

    @Override
    public <T extends TestStepResult> JPanel getPanel(T testStepResult) {
        if (canHandle(testStepResult)) {
            MessageExchange result = (MessageExchange) testStepResult;
            JPanel container = new SBPanel();
            if (!StringUtils.isEmpty(result.getResponseContent())) {
                // Zero insets and grow/fill on both axes let the tabbed pane take the whole
                // container.
                container.setLayout(new MigLayout("", "0[grow, fill]0", "0[grow, fill]0"));
                SBTabbedPane tabbedPane = createTabbedPane(testStepResult, result);
                container.add(tabbedPane);
            } else {
                // An 8-pixel gap above and to the left, with a row that does not grow, keeps the
                // text area at its natural height in the top-left corner.
                container.setLayout(new MigLayout("", "8[grow, fill]0", "8[]0"));
                JTextArea textArea = createTextArea(testStepResult);
                container.add(textArea);
            }
            return container;

        } else {
            throw new IllegalArgumentException(messages.get("MessageExchangeImplementationPanelProvider.Error.WrongResultType"));
        }
    }

    @Override
    protected <T extends TestStepResult> JComponent getInspectorComponent(T testStepResult) {
        if (canHandle(testStepResult)) {
            MessageExchange result = (MessageExchange) testStepResult;
            JPanel panel = new SBPanel();
            if (!StringUtils.isEmpty(result.getResponseContent())) {
                panel.setLayout(new MigLayout("", "0[grow, fill]0", "0[grow, fill]0"));
                JInspectorPanel inspectorPanel = createInspectorPanel(testStepResult, result);
                panel.add(inspectorPanel.getComponent());
            } else {
                panel.setLayout(new MigLayout("", "8[grow, fill]0", "8[]0"));
                JTextArea textArea = createTextArea(testStepResult);
                panel.add(textArea);
            }

            // Unlike getPanel, the inspector view is returned wrapped by the inherited scroll-bar
            // helper.
            return addScrollBars(panel);
        } else {
            throw new IllegalArgumentException(messages.get("MessageExchangeImplementationPanelProvider.Error.WrongResultType"));
        }
    }

}
