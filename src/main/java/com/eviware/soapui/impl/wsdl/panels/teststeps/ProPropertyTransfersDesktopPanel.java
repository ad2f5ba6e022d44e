/*
 * Extends the property-transfers panel with a button on the source and on the target toolbar. Each
 * button opens a node-path selection dialog over its property's value and writes the chosen
 * expression back into the selected transfer. A button is enabled only when the property's
 * detected content language equals the transfer's path language for that side. Enablement is
 * refreshed on transfer selection, on path-language selection, and through a listener that follows
 * the selected transfer and is detached on close. setSelectedTransfer and the listener dereference
 * both action fields, so they rely on the toolbar hooks having created the actions first.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.teststeps.PathLanguage;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyTransfer;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyTransfersTestStep;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.editor.views.xml.outline.support.NodePathSelectDialog;
import com.eviware.soapui.support.icons.ImagePath;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.JPanel;

import org.apache.commons.lang3.StringUtils;

public class ProPropertyTransfersDesktopPanel extends PropertyTransfersDesktopPanel {

    /**
     * Tooltip texts for the two select buttons; the target text differs from the source text only
     * in the word "target".
     */
    private static final String SELECT_SOURCE_NODE_BUTTON_DESCRIPTION = "Prompts to select the source path expression " +
            "if the specified property holds an XML or JSON value";
    private static final String SELECT_TARGET_NODE_BUTTON_DESCRIPTION = "Prompts to select the target path expression " +
            "if the specified property holds an XML or JSON value";

    /**
     * Assigned by the customize toolbar hooks and null until then; every updateEnabledStatus call
     * goes through these fields.
     */
    private SelectSourceXPathAction selectSourceXPathAction;
    private SelectTargetXPathAction selectTargetXPathAction;

    /**
     * The transfer that currently holds transferListener, kept so the listener is removed from
     * that same object when the selection changes or the panel closes.
     */
    private PropertyTransfer listenedTransfer;
    private PropertyChangeListener transferListener;

    public ProPropertyTransfersDesktopPanel(PropertyTransfersTestStep propertyTransfersTestStep) {
        super(propertyTransfersTestStep);
    }

    protected void customizeSourceToolbar(JPanel panel) {
        // Creates the action before its button so the field is set for later enablement refreshes.
        selectSourceXPathAction = new SelectSourceXPathAction();
        panel.add(UISupport.createToolbarButton(selectSourceXPathAction));
    }

    protected void customizeTargetToolbar(JPanel panel) {
        selectTargetXPathAction = new SelectTargetXPathAction();
        panel.add(UISupport.createToolbarButton(selectTargetXPathAction));
    }

    @Override
    protected void buildDesktopPanelUI() {
        super.buildDesktopPanelUI();

        // PropertyExpansion Inserting context menu initialisation  source/target xml editors
        PropertyExpansionUI.addGetDataMenuItem(getSourceArea(),getModelItem());
        PropertyExpansionUI.addGetDataMenuItem(getTargetArea(),getModelItem());
    }

    @Override
    protected void setSelectedTransfer(PropertyTransfer propertyTransfer) {
        // The refresh runs after super, so it reads the transfer state as the base panel has just
        // set it.
        super.setSelectedTransfer(propertyTransfer);

        selectSourceXPathAction.updateEnabledStatus();
        selectTargetXPathAction.updateEnabledStatus();

        // Detaching from the previous transfer stops an unselected transfer from driving the
        // buttons; on the first selection there is nothing to detach.
        if (listenedTransfer != null) {
            listenedTransfer.removePropertyChangeListener(transferListener);
        }
        // Stored even when null, so a later selection or onClose skips the removal.
        listenedTransfer = propertyTransfer;

        if (propertyTransfer != null) {
            transferListener = new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    String propertyName = evt.getPropertyName();
                    // Type or path-language changes on one side re-evaluate only that side's
                    // button; other property changes are ignored.
                    if (propertyName.equals(PropertyTransfer.SOURCE_TYPE_PROPERTY) ||
                            propertyName.equals(PropertyTransfer.SOURCE_PATH_LANGUAGE)) {
                        selectSourceXPathAction.updateEnabledStatus();
                    } else if (propertyName.equals(PropertyTransfer.TARGET_TYPE_PROPERTY) ||
                            propertyName.equals(PropertyTransfer.TARGET_PATH_LANGUAGE)) {
                        selectTargetXPathAction.updateEnabledStatus();
                    }
                }
            };
            propertyTransfer.addPropertyChangeListener(transferListener);
        }
    }

    @Override
    public boolean onClose(boolean canCancel) {
        // Without this the last selected transfer keeps a listener that refers back to the closed
        // panel's actions.
        if (listenedTransfer != null) {
            listenedTransfer.removePropertyChangeListener(transferListener);
        }
        return super.onClose(canCancel);
    }

    protected void pathLanguageSelectedHandler(Context context) {
        // Refreshes only the button for the side named by context; any other context value does
        // nothing.
        switch (context) {
            case SOURCE:
                selectSourceXPathAction.updateEnabledStatus();
                break;
            case TARGET:
                selectTargetXPathAction.updateEnabledStatus();
                break;
        }
    }

    /**
     * True only when the value and the language are both non-null and forContent detects a
     * language equal to the chosen one. A value with no detectable language gives null and so
     * false, as does a value whose detected language differs from the transfer's.
     */
    private boolean canSelectPathIn(TestProperty property, PathLanguage pathLanguage) {
        if (property.getValue() != null && pathLanguage != null) {
            PathLanguage pathLanguageForContent = PathLanguage.forContent(property.getValue());
            return (pathLanguageForContent != null) ? pathLanguageForContent.equals(pathLanguage) : false;
        } else {
            return false;
        }
    }

    private String selectPathInValue(String value, String currentPath, PathLanguage pathLanguage, String valueLabel) {
        // Records an analytics event, then opens the dialog with a title such as "Select Source "
        // plus the language; callers treat a null result as no change.
        Analytics.trackAction(ReadyApiActions.NODE_PATH_SELECT_DIALOG_OPENED_SOAPUI_MODULE, "PathLanguage", pathLanguage.toString(), "Source",this.getClass().getSimpleName());
        return NodePathSelectDialog.selectNodePath(
                "Select " + valueLabel + " " + pathLanguage,
                "Select " + pathLanguage + " expression for " + valueLabel + " property",
                value,
                currentPath, pathLanguage);
    }

    private class SelectSourceXPathAction extends AbstractAction {

        public SelectSourceXPathAction() {
            putValue(SMALL_ICON, ImagePath.themed("/select_xpath.gif"));
            putValue(SHORT_DESCRIPTION, SELECT_SOURCE_NODE_BUTTON_DESCRIPTION);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Nothing happens when no transfer or no source property is set.
            PropertyTransfer currentTransfer = getCurrentTransfer();
            if (currentTransfer != null && currentTransfer.getSourceProperty() != null) {
                TestProperty sourceProperty = currentTransfer.getSourceProperty();
                String value = sourceProperty.getValue();
                // A blank current value falls back to the default value. If that is blank too, an
                // error is shown and nothing opens; otherwise the user must confirm using the
                // default.
                if (StringUtils.isBlank(value)) {
                    value = sourceProperty.getDefaultValue();
                    if (StringUtils.isBlank(value)) {
                        UISupport.showErrorMessage("Missing property value to select from");
                        return;
                    } else if (!UISupport.confirm("Use default property value for selection instead?",
                            "Missing Property Value")) {
                        return;
                    }
                }

                // Any exception while selecting is reported together with the value used, and the
                // source path is left unchanged.
                try {
                    String currentPath = currentTransfer.getSourcePath();
                    String searchPath = selectPathInValue(value, currentPath,
                            currentTransfer.getSourcePathLanguage(), "Source");

                    // A null result leaves the existing source path in place.
                    if (searchPath != null) {
                        currentTransfer.setSourcePath(searchPath);
                    }

                } catch (Exception exception) {
                    UISupport.showErrorMessage("Failed to select XPath for source property value [" + value + "]");
                }
            }
        }

        public void updateEnabledStatus() {
            PropertyTransfer currentTransfer = getCurrentTransfer();
            // The short circuit keeps canSelectPathIn from receiving a null property.
            boolean propertySet = currentTransfer != null && currentTransfer.getSourceProperty() != null;
            setEnabled(propertySet && canSelectPathIn(currentTransfer.getSourceProperty(), currentTransfer.getSourcePathLanguage()));
        }
    }

    private class SelectTargetXPathAction extends AbstractAction {
        public SelectTargetXPathAction() {
            putValue(SMALL_ICON, ImagePath.themed("/select_xpath.gif"));
            putValue(SHORT_DESCRIPTION, SELECT_TARGET_NODE_BUTTON_DESCRIPTION);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Mirrors the source action for the target side, with the same default-value fallback
            // and confirmation.
            PropertyTransfer currentTransfer = getCurrentTransfer();
            if (currentTransfer != null && currentTransfer.getTargetProperty() != null) {
                TestProperty targetProperty = currentTransfer.getTargetProperty();
                String value = targetProperty.getValue();
                if (StringUtils.isBlank(value)) {
                    value = targetProperty.getDefaultValue();
                    if (StringUtils.isBlank(value)) {
                        UISupport.showErrorMessage("Missing property value to select from");
                        return;
                    } else if (!UISupport.confirm("Use default property value for selection instead?",
                            "Missing Property Value")) {
                        return;
                    }
                }

                try {
                    String searchPath = selectPathInValue(value,
                            currentTransfer.getTargetPath(),
                            currentTransfer.getTargetPathLanguage(), "Target");

                    // A null result leaves the existing target path in place.
                    if (searchPath != null) {
                        currentTransfer.setTargetPath(searchPath);
                    }

                } catch (Exception exception) {
                    UISupport.showErrorMessage("Failed to select XPath for target property value [" + value + "]");
                }
            }
        }

        public void updateEnabledStatus() {
            PropertyTransfer currentTransfer = getCurrentTransfer();
            boolean propertySet = currentTransfer != null && currentTransfer.getTargetProperty() != null;
            // Disabled when there is no transfer or no target property, or when the target content
            // language does not match.
            setEnabled(propertySet && canSelectPathIn(currentTransfer.getTargetProperty(), currentTransfer.getTargetPathLanguage()));
        }
    }
}
