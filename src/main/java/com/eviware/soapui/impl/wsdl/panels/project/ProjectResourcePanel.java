/*
 * Base panel for a project's list of external resources that adds create and remove buttons and an
 * empty-state screen to the inherited table view. The table and a message panel offering the add
 * action share a CardLayout. At build time the table is shown only when the container already
 * holds resources, and the add and remove actions switch cards afterwards. A selection listener on
 * the table keeps the selected resource and the remove, configure and test actions in step with
 * the selected row.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.panels.AbstractResourceTableModel;
import com.eviware.soapui.impl.wsdl.panels.ExternalResourcePanel;
import com.eviware.soapui.impl.wsdl.support.connections.AbstractResourceContainer;
import com.eviware.soapui.impl.wsdl.support.connections.ExternalResource;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.icons.ImagePath;
import com.eviware.soapui.ui.MessageWithActionsPanel;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.lang3.StringUtils;

public abstract class ProjectResourcePanel<Resource extends ExternalResource> extends ExternalResourcePanel<Resource> {

    private static final String RESOURCES_CARD = "RESOURCES";
    private static final String EMPTY_CARD = "NO_RESOURCES";
    private final static MessageSupport messages = MessageSupport.getMessages(ProjectResourcePanel.class);

    private ProjectResourcePanel<Resource>.AddResourceAction addResourceAction;
    private ProjectResourcePanel<Resource>.RemoveResourceAction removeResourceAction;

    private JButton addResourceButton;
    private JButton removeResourceButton;
    /**
     * Switches cardPanel between the resource table and the empty-state message.
     */
    private CardLayout cardLayout;
    private JPanel cardPanel;

    public ProjectResourcePanel (WsdlProject modelItem,
                                 AbstractResourceContainer resourceContainer,
                                 AbstractResourceTableModel resourceTableModel) {
        super(modelItem, resourceContainer, resourceTableModel);
    }

    /**
     * Creates both actions before calling the superclass, so the add and remove buttons come
     * before any it adds; the remove button starts disabled until a row is selected.
     */
    protected void addToolbarActions(JXToolBar toolbar) {
        addResourceAction = new AddResourceAction();
        addResourceButton = SBButtonBuilder.createIconButton(addResourceAction).build();

        removeResourceAction = new RemoveResourceAction();
        removeResourceButton = SBButtonBuilder.createIconButton(removeResourceAction).setEnabled(false).build();

        toolbar.addFixed(addResourceButton);
        toolbar.addFixed(removeResourceButton);

        super.addToolbarActions(toolbar);
    }

    protected JComponent buildResourceConfigurationTable() {
        JComponent configurationComponent = super.buildResourceConfigurationTable();
        // A selected row of -1 means nothing is selected: the resource becomes null and remove,
        // configure and test are disabled. Otherwise the table row index is used directly as the
        // container index.
        getResourceTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                int selectedRow = getResourceTable().getSelectedRow();
                setSelectedResource(selectedRow == -1 ? null : getResourceContainer().getResourceAt(selectedRow));
                removeResourceAction.setEnabled(selectedRow != -1);
                getConfigureResourceAction().setEnabled(selectedRow != -1);
                getTestResourceAction().setEnabled(selectedRow != -1);
            }
        });

        cardLayout = new CardLayout();
        cardPanel = new SBPanel(cardLayout);

        cardPanel.add(configurationComponent, RESOURCES_CARD);
        // createEmptyPanelWithAction reads addResourceAction, which is set only once
        // addToolbarActions has run; before that, the message panel would get a null action.
        cardPanel.add(createEmptyPanelWithAction(), EMPTY_CARD);

        cardLayout.show(cardPanel, hasConnections() ? RESOURCES_CARD : EMPTY_CARD);

        return cardPanel;
    }


    /**
     * Both texts append the container's resource label, so a label of Connection reads "Use to
     * configure Connections" and "Add Connection".
     */
    private JPanel createEmptyPanelWithAction() {
        return new MessageWithActionsPanel("Use to configure " + getResourceContainer().getResourceLabel() + "s", addResourceAction, "Add " + getResourceContainer().getResourceLabel());
    }

    private boolean hasConnections() {
        return !getResourceContainer().getResourceList().isEmpty();
    }

    private class AddResourceAction extends AbstractAction {
        public AddResourceAction() {
            putValue(Action.SMALL_ICON, ImagePath.themed("/add.svg"));
            putValue(Action.SHORT_DESCRIPTION, "Adds a new " + getResourceContainer().getResourceLabel());
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            String name = UISupport.prompt("Specify unique name for " + getResourceContainer().getResourceLabel(), "New " + getResourceContainer().getResourceLabel(), "");
            // A cancelled or blank prompt fails isNotBlank and adds nothing; a non-blank name that
            // already exists shows the container's duplicate error instead.
            if (StringUtils.isNotBlank(name) && getResourceContainer().getResourceByName(name) == null) {
                Resource conn = getResourceContainer().addResource(name);
                // Marks the new entry as unconfigured before its configuration starts.
                conn.setNotYetConfigured(true);

                // start configuration
                getResourceContainer().configureResourceAt((getResourceTable().getRowCount() - 1));
                // Both configuration and selection treat the last table row as the new resource:
                // with two rows before the add, the count becomes three and row 2 is configured
                // and then selected, which also runs the selection listener.
                if (getResourceTable().getRowCount() > 0) {
                    getResourceTable().setRowSelectionInterval(getResourceTable().getRowCount() - 1, getResourceTable().getRowCount() - 1);
                }
            } else {
                if (!StringUtils.isBlank(name)) {
                    getResourceContainer().showResourceAlreadyExistsError(name);
                }
            }
            // Runs on every outcome, so the table card appears once any resource exists, even
            // after a cancelled prompt.
            if (hasConnections()) {
                cardLayout.show(cardPanel, RESOURCES_CARD);
            }
        }
    }

    /**
     * Disabled at construction; only the table's selection listener enables it.
     */
    private class RemoveResourceAction extends AbstractAction {
        public RemoveResourceAction() {
            putValue(Action.SMALL_ICON, ImagePath.themed("/delete.svg"));
            putValue(Action.SHORT_DESCRIPTION, "Removes the selected " + getResourceContainer().getResourceLabel());
            setEnabled(false);
        }

        public void actionPerformed(ActionEvent e) {
            int row = getResourceTable().getSelectedRow();
            if (row == -1) {
                return;
            }
            // Removes only after the user confirms; the empty-state card is shown afterwards if no
            // resources remain, a check that also runs when the user declines.
            if (UISupport.confirm(messages.get("ProjectResourcePanel.RemoveResourceAction.Description"), messages.get("ProjectResourcePanel.RemoveResourceAction.Title"))) {
                getResourceContainer().removeResourceAt(row);
            }
            if (!hasConnections()) {
                cardLayout.show(cardPanel, EMPTY_CARD);
            }
        }
    }
}
