/*
 * Shows the old and new schema trees side by side and lets the user map source nodes to
 * destination nodes. Each tree has a controller that tracks its selected node and model and points
 * at the other side's controller, so a selection on one side can select its mapped partner on the
 * other. The buttons act on the two current selections and then call update(), which refreshes
 * those two nodes, repaints both panels and recomputes which buttons are enabled. Dragging from
 * the source tree goes through a handler that reports back to this panel as its MetaModelListener.
 * The Pretty Print box writes straight into the RefactoringData of the current message parent.
 */
package com.eviware.soapui.impl.wsdl.refactoring.panels.messages;

import com.eviware.soapui.impl.wsdl.refactoring.MetaModel;
import com.eviware.soapui.impl.wsdl.refactoring.RefactorMessagesData;
import com.eviware.soapui.impl.wsdl.refactoring.RefactoringData;
import com.eviware.soapui.impl.wsdl.refactoring.dnd.MetaModelDragAndDropHandler;
import com.eviware.soapui.impl.wsdl.refactoring.dnd.MetaModelDragAndDropable;
import com.eviware.soapui.impl.wsdl.refactoring.dnd.MetaModelListener;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.swing.ModalFrameDialog;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.soapui.ui.components.ButtonFactory;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class MetaModelTransformationPanel extends SBPanel implements MetaModelListener {
    private RefactorMessagesData messageParent;

    private MetaModelPanel sourcePanel;
    private MetaModelPanel destinationPanel;
    private JCheckBox filterCheckBox;
    private JCheckBox namespaceCheckBox;
    private JButton connectButton;
    private JButton disconnectButton;
    private JButton discardButton;
    private JButton setNewValueButton;
    private JCheckBox prettyPrintCheckBox;

    private MetaModelTreeController sourceController;
    private MetaModelTreeController destinationController;

    public MetaModelTransformationPanel(RefactorMessagesData messageParent) {
        super(new BorderLayout());
        this.messageParent = messageParent;

        sourcePanel = new MetaModelPanel("Old Schema", messageParent.getSourceMetaModel(), true);
        destinationPanel = new MetaModelPanel("New Schema", messageParent.getDestinationMetaModel(), false);

        // Each panel and each controller is linked to its counterpart; the controllers are created
        // before createButtonPanel runs, because updateActions there reads their selections.
        sourcePanel.setOther(destinationPanel);
        destinationPanel.setOther(sourcePanel);

        sourceController = new MetaModelTreeController(sourcePanel);
        destinationController = new MetaModelTreeController(destinationPanel);

        // These links must exist before any selection event, since updateSelectionInOtherPanel
        // reaches the other panel through theOtherSide.
        sourceController.theOtherSide = destinationController;
        destinationController.theOtherSide = sourceController;

        JPanel box = new SBPanel(new GridLayout(1, 2));
        box.add(sourcePanel);
        box.add(destinationPanel);

        add(box, BorderLayout.CENTER);
        add(createButtonPanel(), BorderLayout.SOUTH);

        // Drag gestures are recognized only on the source tree, so mappings can be dragged only
        // from old to new.
        initDragAndDrop();
    }

    private JComponent createButtonPanel() {
        JPanel buttonPanel = new SBPanel(new FlowLayout());

        filterCheckBox = ButtonFactory.createCheckBox("Filter");
        namespaceCheckBox = ButtonFactory.createCheckBox("Namespaces");

        connectButton = SBButtonBuilder.createSecondaryButton().setText("Connect").build();
        disconnectButton = SBButtonBuilder.createSecondaryButton().setText("Disconnect").build();
        discardButton = SBButtonBuilder.createSecondaryButton().setText("Discard").build();
        setNewValueButton = SBButtonBuilder.createSecondaryButton().setText("Set Value").build();

        prettyPrintCheckBox = ButtonFactory.createCheckBox("Pretty Print");
        // The listener below checks for null too, because setMessageParent can later clear the
        // parent.
        if (messageParent != null) {
            prettyPrintCheckBox.setSelected(messageParent.getRefactoringData().isPrettyPrint());
        }

        buttonPanel.add(filterCheckBox);
        buttonPanel.add(namespaceCheckBox);
        buttonPanel.add(connectButton);
        buttonPanel.add(disconnectButton);
        buttonPanel.add(discardButton);
        buttonPanel.add(setNewValueButton);
        buttonPanel.add(prettyPrintCheckBox);

        // No node is selected yet, so this call leaves all four buttons disabled until a selection
        // event calls updateActions again.
        updateActions();

        filterCheckBox.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                boolean selected = filterCheckBox.isSelected();
                sourcePanel.setFilterDefaultTransformation(selected);
                destinationPanel.setFilterDefaultTransformation(selected);
            }
        });

        namespaceCheckBox.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                boolean selected = namespaceCheckBox.isSelected();
                sourcePanel.setShowNamespaces(selected);
                destinationPanel.setShowNamespaces(selected);
            }
        });

        connectButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                connect();
            }
        });

        disconnectButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                disconnect();
            }
        });

        discardButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                discard();
            }
        });

        setNewValueButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setNewValue();
            }
        });

        prettyPrintCheckBox.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                boolean selected = prettyPrintCheckBox.isSelected();
                // Pretty print is written to whichever parent is current when the box changes;
                // with no parent the choice is not stored.
                if (messageParent != null) {
                    RefactoringData refactoringData = messageParent.getRefactoringData();
                    refactoringData.setPrettyPrint(selected);
                }
            }
        });

        return buttonPanel;
    }

    private void initDragAndDrop() {
        DragSource dragSource = DragSource.getDefaultDragSource();
        MetaModelDragAndDropHandler metaModelDragAndDropHandler = new MetaModelDragAndDropHandler(new MetaModelDragAndDropable(sourcePanel.getTree()),
                new MetaModelDragAndDropable(destinationPanel.getTree()), DnDConstants.ACTION_MOVE);
        metaModelDragAndDropHandler.setListener(this);
        dragSource.createDefaultDragGestureRecognizer(sourcePanel.getTree(), DnDConstants.ACTION_MOVE, metaModelDragAndDropHandler);
    }

    /**
     * Keeps one tree's current selection as a node and, when the node holds one, a MetaModel, and
     * keeps the other side's selection in step with it.
     */
    private class MetaModelTreeController implements TreeSelectionListener, TreeExpansionListener {
        private MetaModelPanel panel;
        private MetaModelTreeController theOtherSide;
        protected DefaultMutableTreeNode selectedNode;
        protected MetaModel selectedModel;

        MetaModelTreeController(MetaModelPanel panel) {
            this.panel = panel;
            panel.getTree().addTreeSelectionListener(this);
            panel.getTree().addTreeExpansionListener(this);
        }

        @Override
        public void valueChanged(TreeSelectionEvent e) {
            // The tree's lead selection path is read rather than the event's paths; a node whose
            // user object is not a MetaModel leaves selectedModel null, which disables the buttons
            // that need this side.
            TreePath selectionPath = panel.getTree().getSelectionPath();

            if (selectionPath != null) {
                selectedNode = (DefaultMutableTreeNode) selectionPath.getLastPathComponent();
                if (selectedNode.getUserObject() instanceof MetaModel) {
                    selectedModel = (MetaModel) selectedNode.getUserObject();
                } else {
                    selectedModel = null;
                }
            } else {
                selectedNode = null;
                selectedModel = null;
            }

            updateSelectionInOtherPanel();
            updateActions();
        }

        /**
         * With a mapped partner, the partner is selected on the other side; otherwise the other
         * side is cleared unless it already holds an unmapped node. Example: select an unmapped
         * destination D, then an unmapped source S: S has no destination and D has no source, so D
         * stays selected and Connect can be enabled for the pair. A null selection leaves the
         * other side alone.
         */
        protected void updateSelectionInOtherPanel() {
            if (selectedModel != null) {
                if (panel.isSource()) {
                    if (selectedModel.getDestination() != null) {
                        theOtherSide.panel.select(selectedModel.getDestination());
                    } else if (theOtherSide.selectedModel == null || theOtherSide.selectedModel.getSource() != null) {
                        theOtherSide.panel.select(null);
                    }
                } else {
                    if (selectedModel.getSource() != null) {
                        theOtherSide.panel.select(selectedModel.getSource());
                    } else if (theOtherSide.selectedModel == null || theOtherSide.selectedModel.getDestination() != null) {
                        theOtherSide.panel.select(null);
                    }
                }
            }
        }

        @Override
        public void treeCollapsed(TreeExpansionEvent arg0) {
            // Expanding or collapsing this tree repaints the other panel, not only this one.
            theOtherSide.panel.repaint();
        }

        @Override
        public void treeExpanded(TreeExpansionEvent arg0) {
            theOtherSide.panel.repaint();
        }
    }

    public void setMessageParent(RefactorMessagesData messageParent) {
        // Passing the current parent again does nothing, so the trees are not reloaded.
        if (this.messageParent == messageParent) {
            return;
        }

        this.messageParent = messageParent;

        if (messageParent != null) {
            sourcePanel.setMetaModel(messageParent.getSourceMetaModel());
            destinationPanel.setMetaModel(messageParent.getDestinationMetaModel());
            RefactoringData refactoringData = messageParent.getRefactoringData();
            prettyPrintCheckBox.setSelected(refactoringData.isPrettyPrint());
        } else {
            // Clearing the parent empties both trees but leaves the Pretty Print box as it was.
            sourcePanel.setMetaModel(null);
            destinationPanel.setMetaModel(null);
        }
    }

    private void updateActions() {
        MetaModel source = sourceController.selectedModel;
        MetaModel destination = destinationController.selectedModel;

        // Connect asks the destination model whether it accepts the current source selection,
        // which may be null; Disconnect asks whether the source model may have its destination
        // cleared.
        connectButton.setEnabled(destination != null && destination.canSetSource(source));
        disconnectButton.setEnabled(source != null && source.canSetDestination(null));

        discardButton.setEnabled(source != null && source.canDiscardValues());

        setNewValueButton.setEnabled(destination != null && destination.canSetValueForNewElements());
    }

    /**
     * These actions take the selections as they are and rely on updateActions having enabled their
     * buttons only for selections the models accept.
     */
    private void connect() {
        sourceController.selectedModel.setDestinationTree(destinationController.selectedModel);
        update();
    }

    private void disconnect() {
        sourceController.selectedModel.setDestinationTree(null);
        update();
    }

    private void discard() {
        sourceController.selectedModel.setDiscardValues();
        update();
    }

    private void setNewValue() {
        MetaModel destination = destinationController.selectedModel;
        // For an attribute named id the prompt reads "New value for attribute id:", and the dialog
        // starts with the current value.
        String question = "New value for " + (destination.isAttribute() ? "attribute" : "element") + " "
                + destination.getLocalName() + ":";
        String title = "Set Value for New Nodes";
        String currentValue = destination.getValueForNewElements();
        String newValue = ModalFrameDialog.showInputDialog(UISupport.getParentFrame(this), question, title, currentValue);
        // Cancel returns null and changes nothing; an empty entry is stored as null, which clears
        // the value and its ="..." suffix in the renderer.
        if (newValue != null) {
            if (newValue.equals("")) {
                newValue = null;
            }
            destination.setValueForNewElements(newValue);
            update();
        }
    }

    /**
     * Called by the buttons and, through MetaModelListener, by the drag handler. Only the two
     * selected nodes are refreshed; the other nodes change only when the panels repaint.
     */
    @Override
    public void update() {
        destinationPanel.updateNode(destinationController.selectedNode);
        sourcePanel.updateNode(sourceController.selectedNode);
        sourcePanel.repaint();
        destinationPanel.repaint();

        updateActions();
    }
}
