/*
 * Builds the panel for re-pairing an interface's existing operations with the operations of a new
 * binding. The left tree lists WsdlOperations and the right tree lists BindingOperations; both
 * read and edit one shared OperationPairs. Each tree has a controller that tracks its selection.
 * When the selection changes, the controller selects the paired node in the other tree and
 * re-evaluates the Connect and Disconnect buttons. The buttons, and drags from the left tree, edit
 * the pairing, and update then refreshes the view. init must run before the trees show any
 * operations.
 */
package com.eviware.soapui.impl.wsdl.refactoring.panels.transferoperations;

import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.refactoring.panels.transferoperations.dnd.BindingOperationDragAndDropable;
import com.eviware.soapui.impl.wsdl.refactoring.panels.transferoperations.dnd.OperationDragAndDropHandler;
import com.eviware.soapui.impl.wsdl.refactoring.panels.transferoperations.dnd.OperationDropHandler;
import com.eviware.soapui.impl.wsdl.refactoring.panels.transferoperations.dnd.OperationListener;
import com.eviware.soapui.impl.wsdl.refactoring.panels.transferoperations.dnd.WsdlOperationDragAndDropable;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.support.SBPanel;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TransferOperationsPanel extends SBPanel implements OperationListener {
    private final static Logger log = LogManager.getLogger(TransferOperationsPanel.class);

    private WsdlInterface iface;
    private Binding binding;

    private OperationPairs operationPairs;

    private OperationTreePanel<WsdlOperation> sourcePanel;
    private OperationTreePanel<BindingOperation> destinationPanel;

    private JButton connectButton;
    private JButton disconnectButton;

    private SourceOperationTreeController sourceController;
    private DestinationOperationTreeController destinationController;

    public TransferOperationsPanel(OperationPairs operationPairs) {
        super(new BorderLayout());
        this.operationPairs = operationPairs;

        sourcePanel = new OperationTreePanel<WsdlOperation>("Old Schema", operationPairs, true);
        destinationPanel = new OperationTreePanel<BindingOperation>("New Schema", operationPairs, false);

        sourcePanel.setOther(destinationPanel);
        destinationPanel.setOther(sourcePanel);

        // The controllers attach their listeners in their constructors. Each needs the other, so
        // theOtherSide can only be set once both exist.
        sourceController = new SourceOperationTreeController(sourcePanel);
        destinationController = new DestinationOperationTreeController(destinationPanel);
        sourceController.theOtherSide = destinationController;
        destinationController.theOtherSide = sourceController;

        // layout
        JPanel splitPane = new SBPanel(new GridLayout(1, 2));
        splitPane.add(sourcePanel);
        splitPane.add(destinationPanel);
        add(splitPane, BorderLayout.CENTER);

        JPanel buttonPanel = new SBPanel(new FlowLayout());
        add(buttonPanel, BorderLayout.SOUTH);

        connectButton = SBButtonBuilder.createSecondaryButton().setText("Connect").build();
        // FlowLayout ignores the constraint argument, so the buttons are simply laid out in the
        // order they are added.
        buttonPanel.add(connectButton, BorderLayout.SOUTH);

        disconnectButton = SBButtonBuilder.createSecondaryButton().setText("Disconnect").build();
        buttonPanel.add(disconnectButton, BorderLayout.SOUTH);


        // This must follow the creation of the controllers and both buttons, because updateActions
        // reads all four. With nothing selected, both buttons start disabled.
        updateActions();

        // listeners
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

        initDragAndDrop();
    }

    public void init(WsdlInterface iface, Binding binding) {
        this.iface = iface;
        this.binding = binding;

        // The pairing has to be stored first, because the destination tree is built from it.
        operationPairs.storeOperations(iface, binding);
        updateSourceOperations();
        updateDestinationOperations();
    }

    private void updateSourceOperations() {
        HashMap<WsdlOperation, TreeNode> nodes = new HashMap<WsdlOperation, TreeNode>();

        DefaultMutableTreeNode root = new DefaultMutableTreeNode(operationPairs);
        // One leaf per interface operation, in interface order. Each node is recorded so select
        // can find it later.
        for (Operation op : iface.getOperationList()) {
            WsdlOperation src = (WsdlOperation) op;
            DefaultMutableTreeNode node = new DefaultMutableTreeNode(src);
            root.add(node);
            nodes.put(src, node);
        }

        DefaultTreeModel treeModel = new DefaultTreeModel(root);

        sourcePanel.setOperations(treeModel, nodes);
    }

    /**
     * Paired binding operations come first, in the order of their sources, followed by unpaired
     * ones in binding order. Example: sources A and B, binding X unpaired, binding Y paired to B;
     * the right tree lists Y, then X.
     */
    private void updateDestinationOperations() {
        HashMap<BindingOperation, TreeNode> nodes = new HashMap<BindingOperation, TreeNode>();

        DefaultMutableTreeNode root = new DefaultMutableTreeNode(operationPairs);
        for (Operation op : iface.getOperationList()) {
            WsdlOperation src = (WsdlOperation) op;
            BindingOperation dest = operationPairs.getDestination(src);
            if (dest != null) {
                DefaultMutableTreeNode node = new DefaultMutableTreeNode(dest);
                root.add(node);
                nodes.put(dest, node);
            }
        }

        for (BindingOperation dest : operationPairs.getDestinationOperations()) {
            WsdlOperation src = operationPairs.getSource(dest);
            if (src == null) {
                DefaultMutableTreeNode node = new DefaultMutableTreeNode(dest);
                root.add(node);
                nodes.put(dest, node);
            }
        }

        DefaultTreeModel treeModel = new DefaultTreeModel(root);

        destinationPanel.setOperations(treeModel, nodes);
    }

    /**
     * Only the source tree is registered as a drag source, and it uses move actions. The handler
     * reports back to this panel as its OperationListener.
     */
    private void initDragAndDrop() {
        DragSource dragSource = DragSource.getDefaultDragSource();
        OperationDragAndDropHandler operationDragAndDropHandler = new OperationDragAndDropHandler(
                new WsdlOperationDragAndDropable(sourcePanel.getTree()),
                new BindingOperationDragAndDropable(destinationPanel.getTree()),
                new OperationDropHandler(operationPairs),
                DnDConstants.ACTION_MOVE );
        operationDragAndDropHandler.setListener(this);
        dragSource.createDefaultDragGestureRecognizer(sourcePanel.getTree(),
                DnDConstants.ACTION_MOVE, operationDragAndDropHandler);
    }

    private class SourceOperationTreeController implements TreeSelectionListener, TreeExpansionListener {
        private OperationTreePanel panel;
        private DestinationOperationTreeController theOtherSide;

        protected DefaultMutableTreeNode selectedNode;
        protected WsdlOperation selectedModel;

        SourceOperationTreeController(OperationTreePanel panel) {
            this.panel = panel;
            panel.getTree().addTreeSelectionListener(this);
            panel.getTree().addTreeExpansionListener(this);
        }

        public void valueChanged(TreeSelectionEvent e) {
            TreePath selectionPath = panel.getTree().getSelectionPath();
            if (selectionPath != null) {
                selectedNode = (DefaultMutableTreeNode) selectionPath.getLastPathComponent();
                // adaptSource turns the root's OperationPairs into null, so selecting the root
                // leaves no source selected.
                selectedModel = operationPairs.adaptSource((selectedNode.getUserObject()));
            } else {
                selectedNode = null;
                selectedModel = null;
            }
            updateSelectionInOtherPanel();
            updateActions();
        }

        /**
         * A paired source selects its partner on the other side. Otherwise the other selection is
         * cleared, except when it holds an unpaired binding. That exception lets the user pick an
         * unpaired source and an unpaired binding and then press Connect.
         */
        protected void updateSelectionInOtherPanel() {
            if (selectedModel != null) {
                BindingOperation dest = operationPairs.getDestination(selectedModel);
                if (dest != null) {
                    theOtherSide.panel.select(dest);
                } else {
                    if (theOtherSide.selectedModel == null || operationPairs.getSource(theOtherSide.selectedModel) != null) {
                        theOtherSide.panel.select(null);
                    }
                }
            }
        }

        /**
         * The other panel is repainted on expand and collapse so both sides stay visually in step.
         */
        public void treeCollapsed(TreeExpansionEvent event) {
            theOtherSide.panel.repaint();
        }

        public void treeExpanded(TreeExpansionEvent event) {
            theOtherSide.panel.repaint();
        }
    }


    private class DestinationOperationTreeController implements TreeSelectionListener, TreeExpansionListener {
        private OperationTreePanel panel;
        private SourceOperationTreeController theOtherSide;

        protected DefaultMutableTreeNode selectedNode;
        protected BindingOperation selectedModel;

        DestinationOperationTreeController(OperationTreePanel panel) {
            this.panel = panel;
            panel.getTree().addTreeSelectionListener(this);
            panel.getTree().addTreeExpansionListener(this);
        }

        public void valueChanged(TreeSelectionEvent e) {
            TreePath selectionPath = panel.getTree().getSelectionPath();
            if (selectionPath != null) {
                selectedNode = (DefaultMutableTreeNode) selectionPath.getLastPathComponent();
                // adaptDestination yields null for the root node, just as the source side does.
                selectedModel = operationPairs.adaptDestination((selectedNode.getUserObject()));
            } else {
                selectedNode = null;
                selectedModel = null;
            }
            updateSelectionInOtherPanel();
            updateActions();
        }

        /**
         * Mirrors the source controller: a paired binding selects its source. Otherwise the source
         * selection is cleared, unless it is an unpaired operation that could be connected.
         */
        protected void updateSelectionInOtherPanel() {
            if (selectedModel != null) {
                WsdlOperation src = operationPairs.getSource(selectedModel);
                if (src != null) {
                    theOtherSide.panel.select(src);
                } else {
                    if (theOtherSide.selectedModel == null || operationPairs.getDestination(theOtherSide.selectedModel) != null) {
                        theOtherSide.panel.select(null);
                    }
                }
            }
        }

        public void treeCollapsed(TreeExpansionEvent event) {
            theOtherSide.panel.repaint();
        }

        public void treeExpanded(TreeExpansionEvent event) {
            theOtherSide.panel.repaint();
        }
    }

    private void updateActions() {
        WsdlOperation source = sourceController.selectedModel;
        BindingOperation destination = destinationController.selectedModel;

        // Connect is enabled only when both sides are selected and neither has a partner.
        // Disconnect is enabled only when the two selections are each other's partners, which
        // matches the checks in OperationPairs.disconnect so that it never throws from here.
        connectButton.setEnabled(
                source != null && destination != null &&
                        operationPairs.getDestination(source) == null &&
                        operationPairs.getSource(destination) == null );

        disconnectButton.setEnabled(
                source != null && destination != null &&
                        operationPairs.getDestination(source) == destination &&
                        operationPairs.getSource(destination) == source);
    }

    private void connect() {
        // This runs only from the Connect button, which updateActions enables only when both
        // selections are set.
        operationPairs.connect(sourceController.selectedModel, destinationController.selectedModel);
        update();
    }

    private void disconnect() {
        operationPairs.disconnect(sourceController.selectedModel, destinationController.selectedModel);
        update();
    }



    /**
     * Only the selected nodes are refreshed, and the tree models are not rebuilt, so node order
     * stays as built until init runs again. The repaints redraw the colours of all the other
     * nodes, including the root. The final updateActions re-evaluates the buttons for the new
     * pairing.
     */
    public void update() {
        destinationPanel.updateNode(destinationController.selectedNode);
        sourcePanel.updateNode(sourceController.selectedNode);
        sourcePanel.repaint();
        destinationPanel.repaint();
        updateActions();
    }
}
