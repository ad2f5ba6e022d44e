/*
 * Adds a button to the mock response step's query-match toolbar that opens a node-path dialog for
 * picking the query XPath from a sample request. The sample is the content of the last received
 * mock request when one exists; otherwise it is a request generated from the step's operation. A
 * chosen path becomes the step's query. Only when the sample is a real received request is the
 * user also offered to copy the value found at that path into the match.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.teststeps.PathLanguage;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMockResponseTestStep;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.editor.views.xml.outline.support.NodePathSelectDialog;
import com.eviware.soapui.support.icons.ImagePath;
import com.eviware.soapui.support.xml.XmlUtils;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ProWsdlMockResponseStepDesktopPanel extends WsdlMockResponseStepDesktopPanel {
    public ProWsdlMockResponseStepDesktopPanel(WsdlMockResponseTestStep mockResponseStep) {
        super(mockResponseStep);
    }

    @Override
    protected JXToolBar buildQueryMatchToolbar() {
        JXToolBar toolbar = super.buildQueryMatchToolbar();

        toolbar.addUnrelatedGap();
        // The unrelated gap keeps the XPath button visually apart from the buttons the base
        // toolbar already holds.
        toolbar.addFixed(UISupport.createToolbarButton(new SelectQueryXPathAction()));

        return toolbar;
    }

    private class SelectQueryXPathAction extends AbstractAction {
        public SelectQueryXPathAction() {
            putValue(SMALL_ICON, ImagePath.themed("/select_xpath.gif"));
            putValue(SHORT_DESCRIPTION, "Prompts to select the query XPath expression");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Both links of the chain are checked, since either the last result or its mock
            // request can be null. If either is null, createRequest(true) builds a sample request
            // for the operation instead.
            String value = getModelItem().getLastResult() != null && getModelItem().getLastResult().getMockRequest() != null
                    ? getModelItem().getLastResult().getMockRequest().getRequestContent()
                    : getModelItem().getOperation().createRequest(true);

            try {
                // The parsed object is discarded; the call only checks that the content is
                // well-formed XML, so bad content goes to the catch block before the dialog opens.
                XmlUtils.createXmlObject(value);
                Analytics.trackAction(ReadyApiActions.NODE_PATH_SELECT_DIALOG_OPENED_SOAPUI_MODULE,
                        "PathLanguage", PathLanguage.XPATH.toString(), "Source", "SOAPVirtResponseStepDesktopPanel");

                String xpath = NodePathSelectDialog.selectNodePath("Select Source XPath", "Select XPath expression for Query",
                        value, getModelItem().getQuery(), PathLanguage.XPATH);

                // A null path means the dialog was cancelled, and the query is left as it was.
                if (xpath != null) {
                    getModelItem().setQuery(xpath);

                    // A generated sample holds no real data, so the match is offered only for a
                    // request that was actually received.
                    if (getModelItem().getLastResult() != null && getModelItem().getLastResult().getMockRequest() != null) {
                        if (UISupport.confirm("Select matching value from request into Match?", "Set XPath")) {
                            getModelItem().setMatch(XmlUtils.getXPathValue(value, xpath));
                        }
                    }
                }
            } catch (Exception e1) {
                // Any failure ends here, whether in parsing, the dialog or the XPath evaluation,
                // and the message quotes the whole sample content.
                UISupport.showErrorMessage("Failed to select XPath for source property value [" + value + "]");
            }
        }
    }
}
