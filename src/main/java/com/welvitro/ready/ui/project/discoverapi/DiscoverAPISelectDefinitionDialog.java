/*
 * Dialog asking for an API definition, as a URL or a file path, to filter discovered traffic
 * against. "Add and Record" validates the text, turns file paths into file URLs, imports the APIs
 * into the project, strips their requests, and closes. "Record Without Definition" closes without
 * importing. After closing, the caller reads isCanceled, getDiscoveredIfaces and getDefinitionUrl.
 * A window-closed listener sends analytics only when one of these buttons ended the dialog without
 * cancelling.
 */
package com.welvitro.ready.ui.project.discoverapi;

import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.support.PathUtils;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.support.CancelException;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.SilentApiImporterFacade;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.common.dialog.ReadyApiBaseDialog;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.discovery.FilterAgainstDefinitionMenuEvent;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.ui.components.designkit.buttons.ButtonSize;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.StringUtils;

public class DiscoverAPISelectDefinitionDialog extends ReadyApiBaseDialog {
    private static final String SELECT_DEFINITION_DIALOG_URL_FIELD_HINT_TEXT = "URL or file path";
    private static final String SELECT_DEFINITION_DIALOG_ADD_AND_RECORD_BUTTON = "Add and Record";
    private static final String SELECT_DEFINITION_IMPORT_ERROR = "Could not import a definition from the specified file.";
    public static final String BROWSE_BUTTON_TEXT = "Browse...";
    public static final String SELECT_FILE_MESSAGE = "Select File to Import";
    public static final String ENTER_URL_DESCRIPTION_TEXT = "Enter URL or choose file:";
    public static final String DISCOVER_DEFINITION_DESCRIPTION_TEXT = "Filter your discovered APIs against an API definition.";
    public static final String RECORD_WITHOUT_DEFINITION_TEXT = "Record Without Definition";
    public static final String SELECT_DEFINITION_DIALOG_TITLE = "Discover API";

    private static final Dimension PREFERRED_SIZE = new Dimension(500, 215);

    /**
     * The hint string is compared with the field's text so that the hint itself is never taken for
     * a definition or counted as a local file.
     */
    private final String hintText = SELECT_DEFINITION_DIALOG_URL_FIELD_HINT_TEXT;
    private JTextField urlTextField;
    /**
     * Starts true, so closing the window any other way counts as cancelled; only the two button
     * actions set it false.
     */
    private boolean canceled = true;
    /**
     * Stays null unless an import succeeds, including after "Record Without Definition".
     */
    private List<Interface> discoveredIfaces = null;
    private final WsdlProjectPro project;

    public DiscoverAPISelectDefinitionDialog(WsdlProjectPro project) {
        super(SELECT_DEFINITION_DIALOG_TITLE, PREFERRED_SIZE);
        this.project = project;
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                super.windowClosing(e);
                // Analytics fire only on a non-cancelled close, that is after "Record Without
                // Definition" or a successful import.
                if (!canceled) {
                    sendAnalytics();
                }
            }
        });
    }


    /**
     * The field exists only after buildContent has run.
     */
    public String getDefinitionUrl() {
        return urlTextField.getText();
    }

    public boolean isCanceled() {
        return canceled;
    }

    public List<Interface> getDiscoveredIfaces() {
        return discoveredIfaces;
    }

    @Override
    public JComponent buildContent() {
        // Two columns with 20px outer insets and an 8px gap, the first one growing; rows have a
        // 12px top and bottom inset and a 20px gap.
        JPanel contentPanel = new SBPanel(new MigLayout("wrap", "20[grow, push]8[]20", "12[]20[]12"));

        contentPanel.add(
                SBLabelFactory.createDefaultLabelNoUppercase(DISCOVER_DEFINITION_DESCRIPTION_TEXT).build(),
                "span 2");

        contentPanel.add(createChooseFilePanel(), "span 2, grow");

        addBottomButtons();

        return contentPanel;
    }

    private JPanel createChooseFilePanel() {
        JPanel definitionUrlPanel = new SBPanel(new MigLayout("wrap", "0[fill, grow]8[]0", "0[]8[]0"));

        definitionUrlPanel.add(SBLabelFactory.createDefaultLabel(ENTER_URL_DESCRIPTION_TEXT).build(), "span 2");

        // The field is created here, so the getters and actions that read it depend on
        // buildContent having been called.
        urlTextField = TextFieldFactory.createTextField().withHint(hintText);
        definitionUrlPanel.add(urlTextField);

        JButton browseButton = SBButtonBuilder.createSecondaryButton().setAction(new AbstractAction(BROWSE_BUTTON_TEXT) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The file dialog opens from the field's current text; a cancelled choice returns
                // null and leaves the field unchanged.
                File file = UISupport.getFileDialogs().open(this, SELECT_FILE_MESSAGE, null, null,
                        urlTextField.getText());
                if (file != null) {
                    urlTextField.setText(file.getAbsolutePath());
                }
            }
        }).setSize(ButtonSize.EXTRA_SMALL).build();

        // Fixes the browse button's minimum and preferred width at 75px.
        definitionUrlPanel.add(browseButton, "w 75:75");

        return definitionUrlPanel;
    }

    private void addBottomButtons() {
        JButton recordWithoutDefinitionButton = SBButtonBuilder.createSecondaryButton().setAction(new AbstractAction(RECORD_WITHOUT_DEFINITION_TEXT) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Closes as not cancelled without importing, so the caller gets a null interface
                // list and still receives the analytics event.
                canceled = false;
                dispose();
            }
        }).build();

        JButton addAndRecordButton = SBButtonBuilder.createSecondaryButton().setAction(new AddAndRecordAction()).build();

        addButton(recordWithoutDefinitionButton);
        addButton(addAndRecordButton);
    }

    private class AddAndRecordAction extends AbstractAction {
        public AddAndRecordAction() {
            super(SELECT_DEFINITION_DIALOG_ADD_AND_RECORD_BUTTON);
        }

        /**
         * Throws the import error for text that is blank, that is blank once stripped, or that
         * equals the hint once stripped (for example "  URL or file path "); the stripping affects
         * only this check, and the caller keeps the original text.
         */
        private void checkDefinitionUrl(String definitionUrl) throws Exception {
            if (StringUtils.isBlank(definitionUrl)) {
                throw new Exception(SELECT_DEFINITION_IMPORT_ERROR);
            }

            definitionUrl = definitionUrl.strip();
            if (StringUtils.isBlank(definitionUrl)) {
                throw new Exception(SELECT_DEFINITION_IMPORT_ERROR);
            }

            if (SELECT_DEFINITION_DIALOG_URL_FIELD_HINT_TEXT.equals(definitionUrl)) {
                throw new Exception(SELECT_DEFINITION_IMPORT_ERROR);
            }
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            try {
                String definitionUrl = urlTextField.getText();

                checkDefinitionUrl(definitionUrl);

                // File paths are turned into URLs and each space becomes %20, so a path like "my
                // api.yaml" ends up as "my%20api.yaml" inside the URL.
                if (PathUtils.isFilePath(definitionUrl)) {
                    definitionUrl = PathUtils.ensureFilePathIsUrl(definitionUrl);
                    definitionUrl = definitionUrl.replaceAll(" ", "%20");
                }

                // Text that is not a file path goes to URL unchanged; a malformed value throws and
                // is handled by the generic error branch below.
                java.net.URL importUrl = new URL(definitionUrl);
                Collection<Interface> importedApis = SilentApiImporterFacade.importApis(importUrl, project);
                // The imported collection is copied into a new list that getDiscoveredIfaces later
                // returns.
                discoveredIfaces = new ArrayList<>(importedApis);

                // Strips requests from the imported SOAP and REST interfaces only. Operations,
                // resources and methods are kept.
                removeRequests();
                canceled = false;
                dispose();
            } catch (CancelException e1) {
                canceled = true;
                dispose();
            } catch (Exception ex) {
                UISupport.showErrorMessage(SELECT_DEFINITION_IMPORT_ERROR);
                Logging.logError(ex, ex.getMessage());
            }
        }
    }

    /**
     * Interfaces that are neither WSDL nor REST services are left untouched.
     */
    private void removeRequests() {
        discoveredIfaces.stream().forEach(iface -> {
            if (iface instanceof WsdlInterface) {
                removeWsdlRequests((WsdlInterface) iface);
            } else if (iface instanceof AbstractRestService) {
                removeRestRequests((AbstractRestService) iface);
            }
        });
    }

    private void removeWsdlRequests(WsdlInterface wsdlInterface) {
        // Flattens the requests of every operation and removes each one from the operation it
        // belongs to.
        wsdlInterface.getAllOperations().stream()
                .flatMap(wsdlOperation -> wsdlOperation.getRequestList().stream())
                .forEach(request -> {
                    Operation operation = request.getOperation();
                    ((WsdlOperation) operation).removeRequest(request);
                });
    }

    private void removeRestRequests(AbstractRestService restService) {
        restService.getAllResources().stream()
                .forEach(restResource -> removeRestRequestsForResources(restResource));
    }

    /**
     * Removes every method's requests on this resource, then recurses into the child resources, so
     * nested resources at any depth are emptied too.
     */
    private void removeRestRequestsForResources(RestResource restResource) {
        restResource.getRestMethodList().stream()
                .flatMap(restMethod -> restMethod.getRequestList().stream())
                .forEach(restRequest -> {
                    RestMethod method = restRequest.getRestMethod();
                    method.removeRequest(restRequest);
                });

        restResource.getChildResourceList().stream()
                .forEach(childResources -> removeRestRequestsForResources(childResources));
    }


    /**
     * Counts as a local file only when the field holds a file path that is not the hint text.
     */
    private void sendAnalytics() {
        String definitionUrl = urlTextField.getText();
        boolean isLocalFile = PathUtils.isFilePath(definitionUrl) && !definitionUrl.equals(hintText);
        Analytics.getAnalyticsManager().trackEvent(new FilterAgainstDefinitionMenuEvent(isLocalFile));
    }
}
