package com.eviware.soapui.impl.messagedriven.panels.service;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.eviware.soapui.ui.support.ModelItemHeaderDesktopPanel;
import com.formdev.flatlaf.util.UIScale;

import java.awt.Component;
import java.beans.PropertyChangeEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

/**
 * Shared layout for async API desktop panels.
 *
 * <p>Renders a top-level panel with a header section and a view-container section. The header is
 * provided by {@code buildHeaderToolbar()}: subclasses supply the widget that sits in the header
 * (e.g. {@link AsyncApiServiceHeaderPanel}). The outer {@link MigLayout} and header wrapping live
 * in this base class.
 *
 * @param <T> concrete model item type
 */
abstract class MessageDrivenItemDesktopPanel<T extends ModelItem> extends ModelItemHeaderDesktopPanel<T> {

    /**
     * Scaled once at class load for the current UI scale; a missing key gives 0.
     */
    private static final int BORDER_MARGIN = UIScale.scale(UIManager.getInt("AsyncApiPanel.borderMargin"));


    /**
     * Does not build the UI; subclasses call buildDesktopPanelUI once their own fields are set.
     */
    protected MessageDrivenItemDesktopPanel(T modelItem) {
        super(modelItem);
    }


    @Override
    protected void buildDesktopPanelUI() {
        setBorder(BorderFactory.createCompoundBorder(createLeftMatteBorder(),
                BorderFactory.createEmptyBorder(BORDER_MARGIN, BORDER_MARGIN, BORDER_MARGIN, BORDER_MARGIN)));
        // Header row keeps its natural height; the view row takes all remaining height. No gaps.
        setLayout(new MigLayout("", "0[grow, fill]0", "0[]0[grow, fill]0"));
        add(buildHeaderPanel(), "wrap");
        // hmin 0 lets the view container shrink below its preferred height instead of pushing past
        // the panel.
        add(buildViewContainer(), "hmin 0");
    }

    /**
     * Wraps the widget from {@code buildHeaderToolbar()} inside a themed panel.
     */
    protected JPanel buildHeaderPanel() {
        final JPanel headerPanel = new SBPanel(new MigLayout("", "0[al, grow, fill]0", "0[grow, fill]0"));
        headerPanel.add(buildHeaderToolbar());
        return headerPanel;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Model name and icon changes are re-published as panel title and icon changes, with a
        // null old value.
        if (ModelItem.NAME_PROPERTY.equals(evt.getPropertyName())) {
            notifyPropertyChange(DesktopPanel.TITLE_PROPERTY, null, getTitle());
        } else if (ModelItem.ICON_PROPERTY.equals(evt.getPropertyName())) {
            notifyPropertyChange(DesktopPanel.ICON_PROPERTY, null, getIcon());
        }
    }

    protected Component buildToolbar() {
        return null;
    }
}
