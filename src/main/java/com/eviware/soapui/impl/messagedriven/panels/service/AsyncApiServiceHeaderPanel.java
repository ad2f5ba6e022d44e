/*
 * Shows a service's name, an optional multiline description and up to two colored version tags,
 * and keeps the name and description in step with the service while the panel is displayed. The
 * constructor builds a fixed grid: the name sits in row 0 column 0, the tag panel in row 0 column
 * 1, and the description under the name in row 1. addNotify copies the current values from the
 * service and then registers for name and description changes; removeNotify unregisters, so the
 * service holds this panel as a listener only while the panel is in a displayable hierarchy. The
 * version tags are read once during construction, and property events do not refresh them.
 */
package com.eviware.soapui.impl.messagedriven.panels.service;

import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenService;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.SBPanel;
import com.welvitro.ready.ui.components.designkit.labels.LabelSize;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.ready.ui.components.designkit.labels.SBMultilineLabel;
import com.welvitro.ready.ui.components.designkit.labels.SBMultilineLabelFactory;
import com.welvitro.ready.ui.components.designkit.tags.SBTagFactory;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.StringUtils;

/**
 * Header shared by the async API desktop panels.
 *
 * <p>Renders a compact two-row block: name and version tags on the first row, description on the
 * second.
 */
public class AsyncApiServiceHeaderPanel extends SBPanel implements PropertyChangeListener {

    /**
     * These colors are looked up from UIManager once, when the class loads, so a later
     * look-and-feel switch does not change them; a key the current theme does not define yields
     * null.
     */
    private static final Color ASYNC_VERSION_BACKGROUND =
            UIManager.getColor("Tag.asyncApiVersion.background");
    private static final Color ASYNC_VERSION_FOREGROUND =
            UIManager.getColor("Tag.asyncApiVersion.foreground");
    private static final Color ASYNC_VERSION_BORDER =
            UIManager.getColor("Tag.asyncApiVersion.borderColor");
    private static final Color ASYNC_DEF_VERSION_BACKGROUND =
            UIManager.getColor("Tag.asyncApiDefinitionVersion.background");
    private static final Color ASYNC_DEF_VERSION_FOREGROUND =
            UIManager.getColor("Tag.asyncApiDefinitionVersion.foreground");
    private static final Color ASYNC_DEF_VERSION_BORDER =
            UIManager.getColor("Tag.asyncApiDefinitionVersion.borderColor");

    private final MessageDrivenService service;
    private final SBLabel nameLabel;
    private final SBMultilineLabel descriptionLabel;

    public AsyncApiServiceHeaderPanel(MessageDrivenService service) {
        // The outer gaps are zero. The first column grows to fill the remaining width and the
        // second takes the width the tags need; the two rows are separated by a gap of 4.
        super(new MigLayout("", "0[al, grow, fill][]0", "0[]4[]0"));
        this.service = service;

        // The label starts empty and gets its text from syncFromService when the panel is added to
        // a displayable parent.
        nameLabel = SBLabelFactory.createSemiboldLabel("").labelSize(LabelSize.H3).build();
        add(nameLabel, "cell 0 0");

        add(buildVersionTagsPanel(service), "cell 1 0, aligny top");

        descriptionLabel = SBMultilineLabelFactory.createDefaultMultilineLabel("").build();
        // wmin 0 lets this cell shrink below the label's preferred width, so a long description
        // does not force the header wider.
        add(descriptionLabel, "cell 0 1, wmin 0, growx");
    }

    @Override
    public void addNotify() {
        super.addNotify();
        // Syncing before registering picks up any change made while the panel was not displayed;
        // the listeners then catch every change after this point.
        syncFromService();
        service.addPropertyChangeListener(ModelItem.NAME_PROPERTY, this);
        service.addPropertyChangeListener(ModelItem.DESCRIPTION_PROPERTY, this);
    }

    @Override
    public void removeNotify() {
        // This mirrors addNotify; without it the service would keep a reference to this panel
        // after the panel leaves the hierarchy.
        service.removePropertyChangeListener(ModelItem.NAME_PROPERTY, this);
        service.removePropertyChangeListener(ModelItem.DESCRIPTION_PROPERTY, this);
        super.removeNotify();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (ModelItem.NAME_PROPERTY.equals(evt.getPropertyName())) {
            nameLabel.setText((String) evt.getNewValue());
        } else if (ModelItem.DESCRIPTION_PROPERTY.equals(evt.getPropertyName())) {
            updateDescription((String) evt.getNewValue());
        }
    }

    private void syncFromService() {
        nameLabel.setText(service.getName());
        updateDescription(service.getDescription());
    }

    private void updateDescription(String description) {
        descriptionLabel.setText(StringUtils.defaultString(description));
        // A null, empty or whitespace-only description hides the label; revalidate lets the layout
        // recompute because the label's visibility changes its size.
        descriptionLabel.setVisible(StringUtils.isNotBlank(description));
        revalidate();
        repaint();
    }

    private JPanel buildVersionTagsPanel(MessageDrivenService service) {
        String asyncApiVersion = service.getAsyncApiVersion();
        String definitionVersion = service.getDefinitionVersion();

        JPanel panel = new SBPanel(new MigLayout("", "[]8[]", ""));
        // Each tag is added only when its version is non-blank, so the panel may hold two, one or
        // no tags; for example, version 2.6.0 gives the tag text "Async 2.6.0".
        if (StringUtils.isNotBlank(asyncApiVersion)) {
            panel.add(SBTagFactory.createColoredTag(
                            "Async " + asyncApiVersion,
                            ASYNC_VERSION_BACKGROUND,
                            ASYNC_VERSION_FOREGROUND,
                            ASYNC_VERSION_BORDER)
                    .build());
        }
        if (StringUtils.isNotBlank(definitionVersion)) {
            panel.add(SBTagFactory.createColoredTag(
                            "Version " + definitionVersion,
                            ASYNC_DEF_VERSION_BACKGROUND,
                            ASYNC_DEF_VERSION_FOREGROUND,
                            ASYNC_DEF_VERSION_BORDER)
                    .build());
        }
        return panel;
    }
}
