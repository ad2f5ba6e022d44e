/*
 * Dialog for capturing network traffic and inspecting it packet by packet. The top row picks a
 * device, an optional host filter and whether to dump to the log directory. The Start button
 * toggles between starting and stopping capture threads, and closing the window stops them too.
 * The table-update thread fills the shared PacketsTableModel shown in the left table. Selecting a
 * row rebuilds the right-hand card with collapsible panels for the packet dump and, for HTTP
 * packets, the decoded content. The packetInfo, httpInfo and representationArea fields are shared
 * by the selection, click and resize handlers.
 */
package com.welvitro.ready.logging;

import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.common.dialog.ReadyApiBaseDialog;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.logging.table.PacketTableCellRenderer;
import com.welvitro.ready.logging.table.PacketTableHeaderRenderer;
import com.welvitro.ready.logging.table.PacketTableItem;
import com.welvitro.ready.logging.table.PacketsTableModel;
import com.welvitro.ready.ui.components.designkit.buttons.ButtonSize;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBox;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBoxFactory;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextArea;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextAreaFactory;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.LabelFactory;
import com.welvitro.soapui.ui.components.emptystatepanel.EmptyStatePanelBuilder;
import com.welvitro.soapui.ui.components.emptystatepanel.advicepanel.AdvicePanelBuilder;
import com.welvitro.soapui.ui.components.panel.CollapsiblePanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.LineBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableRowSorter;

import net.miginfocom.swing.MigLayout;

import org.pcap4j.core.PcapNativeException;
import org.pcap4j.core.PcapNetworkInterface;
import org.pcap4j.core.Pcaps;

public class TrafficCaptureDialog extends ReadyApiBaseDialog {

    private final static String DIALOG_TITLE = "Traffic Capture";
    private final static String OK_BUTTON_TITLE = "OK";
    private final static String DEVICE_LABEL_TEXT = "Device";
    private final static String FILTER_LABEL_TEXT = "Filter by host";
    private final static String NO_DEVICES_FOUND_MESSAGE = "No devices were found";
    private final static String SAVE_TO_LOG_TEXT = "Save to log directory";
    private final static String START_BUTTON_TEXT = "Start";
    private final static String STOP_BUTTON_TEXT = "Stop";
    private final static String PACKET_DETAILS_TITLE = "Packet Details";
    private final static String HTTP_DETAILS_TITLE = "HTTP Content";
    private final static String EMPTY_STATE_DESCRIPTION = "No content to display";
    private final static String EMPTY_STATE_ADVICE = "Choose any packet in the table to display its content";
    private static final String WWW_PREFIX = "www.";
    private final static String EMPTY_PANEL_LAYOUT = "EMPTY_PANEL";
    private final static String PACKET_REPRESENTATION_LAYOUT = "PACKET_CONTENT";
    private static final int CONTENT_PANE_WIDTH = 1200;
    private static final int CONTENT_PANE_HEIGHT = 700;
    /**
     * Fixed minimum width, so the button keeps one size whether it reads Start or Stop.
     */
    private static final int BUTTON_WIDTH = 127;
    private SBComboBox interfaceCombo;
    private SBComboBox hostCombo;
    private JCheckBox dumpCheckbox;
    private JButton startButton;
    private CardLayout rightPanelLayout;
    private JPanel rightPanel;
    private JPanel representationArea;
    private CollapsiblePanel packetInfo;
    private CollapsiblePanel httpInfo;
    private PacketsTableModel packetsTableModel;
    private JTable packetsTable;
    /**
     * Doubles as the running flag: switchState treats a non-null value as "capture in progress".
     */
    private Thread updateTableThread;
    private Thread dumpThread;

    public TrafficCaptureDialog() {
        super(DIALOG_TITLE, new Dimension(CONTENT_PANE_WIDTH, CONTENT_PANE_HEIGHT));
        setMinimumSize(new Dimension(CONTENT_PANE_WIDTH, CONTENT_PANE_HEIGHT));
        // Stops the capture threads when the dialog closes, so they do not keep reading the device
        // with no window left.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                stopLoops();
            }
        });

        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                // Runs only when detail panels exist and the packet panel is expanded. The HTTP
                // panel then takes the area height less 60, e.g. 560 becomes 500. httpInfo is null
                // for packets without HTTP content, and both fields are null before any selection.
                if (packetInfo != null && httpInfo != null && !packetInfo.isCollapsed()) {
                    httpInfo.getContentPanel().setPreferredSize(
                            new Dimension(httpInfo.getContentPanel().getPreferredSize().width,
                                    (representationArea.getHeight() - 60)));
                    httpInfo.getContentPanel().revalidate();
                    httpInfo.getContentPanel().repaint();
                }
            }
        });

    }

    @Override
    public boolean initLayout() {
        // Resizing is enabled only when the base layout succeeds; the result is passed on
        // unchanged.
        boolean result = super.initLayout();
        if (result) {
            setResizable(true);
        }

        return result;
    }

    /**
     * One column with 20 px margins: the top controls row, then the table/details split, which
     * takes the remaining height.
     */
    public JComponent buildContent() {
        JPanel content =
                new SBPanel(
                        new MigLayout(
                                "wrap",
                                "20[grow,fill]20",
                                "20[]12[grow,fill]20"));
        content.add(buildTopPanel());
        JSplitPane splitPanel =
                UISupport.createHorizontalSplit(createLeftComponent(), createRightComponent());
        BasicSplitPaneDivider div = ((BasicSplitPaneUI) splitPanel.getUI()).getDivider();
        div.setBackground(GlobalStyles.Common.ALTERNATIVE_BACKGROUND_COLOR);
        content.add(splitPanel);
        addButton(
                SBButtonBuilder.createPrimaryButton()
                        .setAction(
                                new AbstractAction() {
                                    @Override
                                    public void actionPerformed(ActionEvent e) {
                                        // The OK button closes the dialog through the cancel path.
                                        dialogCancelled();
                                    }
                                })
                        .setText(OK_BUTTON_TITLE)
                        .build());
        return content;
    }

    private JPanel buildTopPanel() {
        // Three columns with wrap: the first row is label, device combo and Start button; the
        // second is label, host combo and dump checkbox.
        JPanel content = new SBPanel(new MigLayout("wrap 3", "0[]8[grow,fill]5[]0", "0[]12[]0"));
        content.setOpaque(false);
        content.add(LabelFactory.createDefaultLabel(DEVICE_LABEL_TEXT));
        content.add(createInterfaceComboBox());
        content.add(createStartButton(), "align right");
        content.add(LabelFactory.createDefaultLabel(FILTER_LABEL_TEXT));
        content.add(createEndpointsComboBox());
        content.add(createDumpCheckBox());
        return content;
    }

    /**
     * Each device is wrapped so the combo displays its description. If the device lookup throws,
     * the combo holds only a message string, which startLoops refuses to capture on.
     */
    private SBComboBox createInterfaceComboBox() {
        DefaultComboBoxModel<Object> comboBoxModel = new DefaultComboBoxModel<>();
        try {
            List<PcapNetworkInterface> list = Pcaps.findAllDevs();
            List<PcapNetworkInterfaceWrapper> wrapperList =
                    list.stream()
                            .map(PcapNetworkInterfaceWrapper::new)
                            .collect(Collectors.toList());
            comboBoxModel.addAll(wrapperList);
        } catch (PcapNativeException e1) {
            comboBoxModel.addElement(NO_DEVICES_FOUND_MESSAGE);
        }
        interfaceCombo = SBComboBoxFactory.small()
                .model(comboBoxModel)
                .accessibleName("Network Interface")
                .selectedIndex(0)
                .build();
        return interfaceCombo;
    }

    private JButton createStartButton() {
        startButton =
                SBButtonBuilder.createSecondaryButton()
                        .setAction(
                                new AbstractAction() {
                                    @Override
                                    public void actionPerformed(ActionEvent e) {
                                        switchState();
                                    }
                                })
                        .setText(START_BUTTON_TEXT)
                        .setSize(ButtonSize.EXTRA_SMALL)
                        .build();
        return startButton;
    }

    /**
     * Builds the host filter choices: "All" first, then the host of every endpoint of every
     * interface in every workspace project. Duplicates are kept. Endpoints that do not parse as a
     * URI, or that have no host, add nothing.
     */
    private SBComboBox createEndpointsComboBox() {
        List<String> endpointsList = new ArrayList<>();
        endpointsList.add(BaseLoop.ALL_FILTER);
        Workspace workspace = ApplicationEnvironment.getWorkspace();

        if (workspace != null) {
            workspace
                    .getProjectList()
                    .forEach(
                            project -> {
                                project
                                        .getInterfaceList()
                                        .forEach(
                                                iface -> {
                                                    for (String endpoint : iface.getEndpoints()) {
                                                        try {
                                                            String host = getHostName(endpoint);
                                                            if (host != null) {
                                                                endpointsList.add(host);
                                                            }
                                                        } catch (URISyntaxException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                            });
        }
        hostCombo =
                SBComboBoxFactory.medium()
                        .items(endpointsList.toArray())
                        .accessibleName("Host Filter")
                        .selectedIndex(0)
                        .build();
        return hostCombo;
    }

    private JCheckBox createDumpCheckBox() {
        dumpCheckbox = ButtonFactory.createCheckBox(SAVE_TO_LOG_TEXT);
        return dumpCheckbox;
    }

    /**
     * Creates the shared table model and the packets table. A row sorter is attached, so view rows
     * must be converted to model rows before items are read.
     */
    private CommonJScrollPane createLeftComponent() {
        packetsTableModel = new PacketsTableModel();
        packetsTable = new JTable();
        packetsTable.setRowHeight(24);
        packetsTable.setShowGrid(true);
        packetsTable.setGridColor(GlobalStyles.Table.GRID_COLOR);
        packetsTable.getTableHeader().setReorderingAllowed(false);
        packetsTable.getTableHeader().setDefaultRenderer(new PacketTableHeaderRenderer());
        packetsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        TableRowSorter<PacketsTableModel> sorter = new TableRowSorter<>(packetsTableModel);
        packetsTable.setRowSorter(sorter);
        packetsTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        packetsTable.setModel(packetsTableModel);

        DefaultTableCellRenderer centerRenderer = new PacketTableCellRenderer();
        // The same cell renderer is installed on every column.
        for (int index = 0; index < packetsTable.getColumnCount(); index++) {
            packetsTable.getColumnModel().getColumn(index).setCellRenderer(centerRenderer);
            int modelIndex = packetsTable.convertColumnIndexToModel(index);
        }

        packetsTable
                .getSelectionModel()
                .addListSelectionListener(
                        new ListSelectionListener() {
                            @Override
                            public void valueChanged(ListSelectionEvent e) {
                                // Ignores events while the selection is still adjusting, and
                                // events with no selected row. An example of the latter is the
                                // clearSelection() in startLoops, which reports -1.
                                if (packetsTableModel.getRowCount() > 0) {
                                    if (!e.getValueIsAdjusting() && packetsTable.getSelectedRow() >= 0) {
                                        PacketTableItem selectedItem =
                                                packetsTableModel.getTableItemAtRow(
                                                        packetsTable.convertRowIndexToModel(
                                                                packetsTable.getSelectedRow()));
                                        // Only one content card is kept: the previous
                                        // representation area is removed before the new one is
                                        // added under the same card name.
                                        if (representationArea != null) {
                                            rightPanel.remove(representationArea);
                                        }
                                        rightPanel.add(
                                                createRepresentationAreaForItem(selectedItem),
                                                PACKET_REPRESENTATION_LAYOUT);
                                        // The packet panel is always expanded on selection. The
                                        // HTTP panel is expanded only when that panel exists.
                                        packetInfo.setExpanded();
                                        if (selectedItem.getHttpContent() != null) {
                                            httpInfo.setExpanded();
                                        }

                                        rightPanelLayout.show(rightPanel, PACKET_REPRESENTATION_LAYOUT);
                                        // The split between the two detail panels is computed from
                                        // the new area's height; without HTTP content the packet
                                        // details have the area alone.
                                        if (selectedItem.getHttpContent() != null) {
                                            resizeComponents(httpInfo, packetInfo);
                                        }
                                    }
                                }
                            }
                        });

        CommonJScrollPane scrollPane = new CommonJScrollPane(packetsTable);
        scrollPane.setBackgroundColor(GlobalStyles.Table.BACKGROUND_COLOR);
        scrollPane.setBorder(BorderFactory.createLineBorder(GlobalStyles.Borders.ENABLED_COLOR));
        return scrollPane;
    }

    /**
     * Shares the representation area height between the two panels after a click. If both panels
     * are expanded, each gets half the height less 60, so 700 gives 290 each. If only the clicked
     * panel is expanded, it gets the full height less 60, so 640. If the clicked panel is
     * collapsed, it shrinks to 0x0 and the neighbour, when present, gets the full height less 60.
     * The width in every case is taken from the neighbour's preferred width.
     */
    private void resizeComponents(
            CollapsiblePanel clickedPanel, CollapsiblePanel neighbourPanel) {
        if (neighbourPanel != null && !clickedPanel.isCollapsed()) {
            if (!neighbourPanel.isCollapsed()) {
                neighbourPanel.getContentPanel().setPreferredSize(
                        new Dimension(neighbourPanel.getContentPanel().getPreferredSize().width,
                                ((representationArea.getHeight() / 2) - 60)));
                clickedPanel.getContentPanel().setPreferredSize(
                        new Dimension(neighbourPanel.getContentPanel().getPreferredSize().width,
                                ((representationArea.getHeight() / 2) - 60)));
                neighbourPanel.getContentPanel().revalidate();
                neighbourPanel.getContentPanel().repaint();
                clickedPanel.getContentPanel().revalidate();
                clickedPanel.getContentPanel().repaint();
            } else {
                clickedPanel.getContentPanel().setPreferredSize(
                        new Dimension(neighbourPanel.getContentPanel().getPreferredSize().width,
                                ((representationArea.getHeight()) - 60)));
            }
        } else {
            clickedPanel.getContentPanel().setPreferredSize(new Dimension(0, 0));
            if (neighbourPanel != null) {
                neighbourPanel.getContentPanel().setPreferredSize(
                        new Dimension(neighbourPanel.getContentPanel().getPreferredSize().width,
                                ((representationArea.getHeight()) - 60)));
                neighbourPanel.getContentPanel().revalidate();
                neighbourPanel.getContentPanel().repaint();
            }
            clickedPanel.getContentPanel().revalidate();
            clickedPanel.getContentPanel().repaint();
        }
    }

    /**
     * Replaces representationArea, httpInfo and packetInfo with panels for this item. The click
     * listeners read these fields when clicked, so they always act on the current panels.
     */
    private JPanel createRepresentationAreaForItem(PacketTableItem packetItem) {
        representationArea = new SBPanel(new BorderLayout());
        // Reset first so a packet without HTTP content does not keep the previous packet's HTTP
        // panel.
        httpInfo = null;

        if (packetItem.getHttpContent() != null) {
            httpInfo = buildRepresentation(packetItem.getHttpContent(), HTTP_DETAILS_TITLE);
            httpInfo.addSelectionListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    resizeComponents(httpInfo, packetInfo);
                }
            });
            // The HTTP panel goes in the north slot and the packet dump takes the centre, so the
            // packet panel fills the space when there is no HTTP content.
            representationArea.add(httpInfo, BorderLayout.NORTH);
        }

        packetInfo = buildRepresentation(packetItem.getPacket().toString(), PACKET_DETAILS_TITLE);

        packetInfo.addSelectionListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                resizeComponents(packetInfo, httpInfo);
            }
        });

        representationArea.add(packetInfo, BorderLayout.CENTER);

        return representationArea;
    }

    /**
     * Puts the text in a read-only text area inside a borderless scroll pane, wrapped in a
     * collapsible panel with the given title.
     */
    private CollapsiblePanel buildRepresentation(String content, String panelTitle) {
        JPanel contentPanel = new SBPanel(new BorderLayout());
        CommonJScrollPane commonJScrollPane = new CommonJScrollPane(contentPanel);
        commonJScrollPane.setBorder(BorderFactory.createEmptyBorder());
        SBTextArea textArea = SBTextAreaFactory.createTextAreaWithText(content).build();
        textArea.setEditable(false);
        contentPanel.add(textArea, BorderLayout.CENTER);

        CollapsiblePanel messagePanel = new CollapsiblePanel(commonJScrollPane, panelTitle);
        messagePanel.setBorder(new LineBorder(GlobalStyles.Borders.ENABLED_COLOR));

        return messagePanel;
    }

    /**
     * The card layout starts on the empty-state card. Selecting a row adds and shows the content
     * card, and startLoops switches back to the empty card.
     */
    private JComponent createRightComponent() {
        rightPanelLayout = new CardLayout();
        rightPanel = new SBPanel(rightPanelLayout);
        JPanel emptyStatePanel =
                new EmptyStatePanelBuilder()
                        .withDescription(EMPTY_STATE_DESCRIPTION)
                        .withAdvicePanel(
                                new AdvicePanelBuilder().withLabel(EMPTY_STATE_ADVICE).build())
                        .build();
        emptyStatePanel.setBorder(
                BorderFactory.createLineBorder(GlobalStyles.Borders.ENABLED_COLOR));
        rightPanel.add(emptyStatePanel, EMPTY_PANEL_LAYOUT);
        return rightPanel;
    }

    @Nullable
    private String getHostName(String url) throws URISyntaxException {
        URI uri = new URI(url);
        String hostname = uri.getHost();
        // to provide faultproof result, check if not null then return only hostname,
        // without www.
        if (hostname != null) {
            return hostname.startsWith(WWW_PREFIX) ? hostname.substring(4) : hostname;
        }
        return hostname;
    }

    /**
     * Toggles capture on the Start/Stop button, using updateTableThread as the state.
     */
    private void switchState() {
        if (updateTableThread != null) {
            stopLoops();
        } else {
            startLoops();
        }
    }

    private void startLoops() {
        // Without a device (lookup failed and the combo holds its message, or none were found)
        // there is nothing to capture on.
        if (!(interfaceCombo.getSelectedItem() instanceof PcapNetworkInterfaceWrapper networkInterfaceWrapper)) {
            return;
        }
        PcapNetworkInterface networkInterface = networkInterfaceWrapper.getPcapNetworkInterface();
        // Either a host taken from the endpoints or the literal "All".
        String filter = (String) hostCombo.getSelectedItem();
        // Detail panels from the previous run are dropped, and the empty card is shown so no stale
        // packet stays on screen.
        packetInfo = null;
        httpInfo = null;
        rightPanelLayout.show(rightPanel, EMPTY_PANEL_LAYOUT);
        // Selection is cleared before the model is emptied, so the selection listener never looks
        // up a row that is about to disappear. The sorter is then reset to match the emptied
        // model.
        packetsTable.getSelectionModel().clearSelection();
        packetsTable.getRowSorter().modelStructureChanged();
        packetsTableModel.clear();
        packetsTable.repaint();

        // The dump thread starts only when the checkbox is ticked. It gets the same device and
        // filter as the table thread.
        if (dumpCheckbox.isSelected()) {
            dumpThread = new TrafficDumpLoop(networkInterface, filter);
            dumpThread.start();
        }
        updateTableThread = new TrafficCaptureLoop(networkInterface, packetsTableModel, filter);
        updateTableThread.start();
        // Locks the device, host and dump controls while capturing and turns the button into Stop.
        enableComponents(false);
    }

    /**
     * Interrupts whichever threads exist and clears both fields, so the next switchState starts
     * fresh. When nothing is running, only the controls are re-enabled, which is what happens on
     * window close after a stop.
     */
    private void stopLoops() {
        if (updateTableThread != null) {
            updateTableThread.interrupt();
        }
        if (dumpThread != null) {
            dumpThread.interrupt();
        }
        updateTableThread = null;
        dumpThread = null;
        enableComponents(true);
    }

    private void enableComponents(boolean enabled) {
        interfaceCombo.setEnabled(enabled);
        hostCombo.setEnabled(enabled);
        dumpCheckbox.setEnabled(enabled);

        if (enabled) {
            startButton.setText(START_BUTTON_TEXT);
            // Only the height follows the new label's preferred size; the width stays at
            // BUTTON_WIDTH.
            startButton.setMinimumSize(new Dimension(BUTTON_WIDTH,
                    startButton.getPreferredSize().height));
        } else {
            startButton.setText(STOP_BUTTON_TEXT);
            startButton.setMinimumSize(new Dimension(BUTTON_WIDTH,
                    startButton.getPreferredSize().height));
        }
    }
}
