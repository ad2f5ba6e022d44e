// Stand-in for the host platform's editor panel with a header above a view container; it follows the model
// item's property changes while it is open.
package com.eviware.soapui.ui.support;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JComponentInspector;
import com.eviware.soapui.support.components.JInspectorPanel;
import com.welvitro.ready.ui.components.designkit.labels.LabelSize;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Component;
import java.beans.PropertyChangeEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.Border;

import net.miginfocom.swing.MigLayout;

public abstract class ModelItemHeaderDesktopPanel<T extends ModelItem> extends ModelItemDesktopPanel<T> {
    protected SBLabel editorTypeLabel;

    protected ModelItemHeaderDesktopPanel(T modelItem) {
        super(modelItem);
    }

    protected MigLayout desktopPanelLayout() {
        return new MigLayout("", "[grow, fill]", "[][grow, fill]");
    }

    protected void buildDesktopPanelUI() {
        setLayout(desktopPanelLayout());
        add(buildHeaderPanel(), "wrap");
        JPanel spacingPanel = buildSpacingPanel();
        if (spacingPanel != null) {
            add(spacingPanel, "wrap");
        }
        add(buildViewContainer());
    }

    /**
     * A panel between the header and the view container, or null for none.
     */
    protected JPanel buildSpacingPanel() {
        return new SBPanel();
    }

    protected Border createViewContainerBorder() {
        return BorderFactory.createEmptyBorder();
    }

    protected JPanel buildHeaderPanel() {
        JPanel headerPanel = new SBPanel(new MigLayout("wrap", "[grow, fill]", "[]"));
        headerPanel.add(buildHeaderToolbar());
        Component toolbar = buildToolbar();
        if (toolbar != null) {
            headerPanel.add(toolbar);
        }
        return headerPanel;
    }

    /**
     * The editor's toolbar under its title, or null for none.
     */
    protected Component buildToolbar() {
        return null;
    }

    /**
     * The layout of the header's toolbar: the title in the first, growing cell, buttons in the cells after it.
     */
    protected MigLayout getHeaderToolbarStyle() {
        return new MigLayout("", "[grow, fill]", "[]");
    }

    protected JPanel buildHeaderToolbar() {
        JPanel panel = new SBPanel(getHeaderToolbarStyle());
        editorTypeLabel = SBLabelFactory.createSemiboldLabel(getTitle()).labelSize(LabelSize.H3).build();
        panel.add(editorTypeLabel);
        return panel;
    }

    protected abstract Component buildViewContainer();

    public String getDescription() {
        return getModelItem().getDescription();
    }

    /**
     * The simple name of the item's class, e.g. "RestMockResponseTestStep".
     */
    protected String getModelItemSimpleName() {
        return getModelItem().getClass().getSimpleName();
    }

    /**
     * Shows the assertions' status (valid, failed, unknown) as the icon of their inspector's tab.
     */
    protected void updateStatusIcon(WsdlMessageAssertion.AssertionStatus status, JComponentInspector<?> inspector,
                                    JInspectorPanel inspectorPanel) {
        inspector.setIcon(UISupport.createImageIcon(switch (status) {
            case VALID -> "/valid_assertion.svg";
            case FAILED -> "/failed_assertion.svg";
            case UNKNOWN -> "/unknown_assertion.svg";
        }));
    }

    protected Border createLeftMatteBorder() {
        return BorderFactory.createMatteBorder(0, 1, 0, 0, GlobalStyles.Borders.DEFAULT_COLOR);
    }

    protected void notifyPropertyChange(String propertyName, Object oldValue, Object newValue) {
        firePropertyChange(propertyName, oldValue, newValue);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (ModelItem.NAME_PROPERTY.equals(evt.getPropertyName())) {
            notifyPropertyChange(TITLE_PROPERTY, null, getTitle());
            if (editorTypeLabel != null) {
                editorTypeLabel.setText(getTitle());
            }
        }
    }
}
