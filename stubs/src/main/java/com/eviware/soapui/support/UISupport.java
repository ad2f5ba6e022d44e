// Stand-in for the host platform's static UI helpers: main frame, desktop, selection, cursors, dialogs and icons.
package com.eviware.soapui.support;

import com.eviware.soapui.impl.support.definition.support.InvalidDefinitionException;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.components.JButtonBar;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.components.ProgressDialog;
import com.eviware.soapui.support.icons.ImageLoaderSingleton;
import com.eviware.soapui.support.types.StringList;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.eviware.soapui.ui.desktop.SoapUIDesktop;
import com.eviware.x.dialogs.XDialogs;
import com.eviware.x.dialogs.XFileDialogs;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.event.ModelItemSelectionMessage;
import com.welvitro.ready.core.event.RefreshGitButtonMessage;
import com.welvitro.ready.ui.components.designkit.link.SBLink;
import com.welvitro.ready.ui.components.designkit.link.SBLinkFactory;
import com.welvitro.ready.ui.toolbar.ToolbarStateProvider;
import com.welvitro.ready.ui.toolbar.UpdateToolbarStateMessage;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Image;
import java.awt.Window;
import java.awt.Point;
import java.io.File;
import java.net.URL;
import java.util.Map;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayer;
import javax.swing.JPanel;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

public class UISupport {
    public static final ImageIcon ICON_EXPANDED_DEFAULT = createImageIcon("/expanded_default.svg");
    public static final ImageIcon ICON_COLLAPSED_DEFAULT = createImageIcon("/collapsed_default.svg");

    private static JFrame mainFrame;
    private static boolean selectModelItems = true;

    /**
     * The main window's icons, for dialogs that show their own.
     */
    public static java.util.List<Image> getFrameIcons() {
        return mainFrame == null ? java.util.List.of() : mainFrame.getIconImages();
    }

    public static JFrame getMainFrame() {
        return mainFrame;
    }

    /**
     * The frame that holds the component, or the main window when it is in none (a dialog).
     */
    public static java.awt.Frame getParentFrame(java.awt.Component component) {
        java.awt.Window window = javax.swing.SwingUtilities.getWindowAncestor(component);
        while (window != null && !(window instanceof java.awt.Frame)) {
            window = window.getOwner();
        }
        return window == null ? mainFrame : (java.awt.Frame) window;
    }

    public static void setMainFrame(JFrame frame) {
        mainFrame = frame;
    }

    public static ImageIcon createImageIcon(String path) {
        return ImageLoaderSingleton.INSTANCE.load(path);
    }

    public static ImageIcon scaleIcon(ImageIcon icon, int width, int height) {
        if (icon == null) {
            return null;
        }
        return new ImageIcon(icon.getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH));
    }

    public static JSplitPane createHorizontalSplit(Component leftComponent, Component rightComponent) {
        JSplitPane splitPane = createHorizontalSplit();
        splitPane.setLeftComponent(leftComponent);
        splitPane.setRightComponent(rightComponent);
        return splitPane;
    }

    public static JSplitPane createVerticalSplit() {
        return createVerticalSplit(null, null);
    }

    public static JSplitPane createVerticalSplit(Component topComponent, Component bottomComponent) {
        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, topComponent, bottomComponent);
        splitPane.setBorder(BorderFactory.createEmptyBorder());
        splitPane.setContinuousLayout(true);
        return splitPane;
    }

    public static JSplitPane createHorizontalSplit() {
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        splitPane.setBorder(BorderFactory.createEmptyBorder());
        splitPane.setContinuousLayout(true);
        return splitPane;
    }

    /**
     * Asks the navigators to select the item unless it lies in the project they already show.
     */
    public static void select(ModelItem modelItem) {
        EventBus.getEventBus().post(new ModelItemSelectionMessage(modelItem, null));
    }

    /**
     * Asks the navigators to select the item, always.
     */
    public static void forceSelect(ModelItem modelItem) {
        EventBus.getEventBus().post(new ModelItemSelectionMessage(modelItem, null,
                ModelItemSelectionMessage.NavigatorSelectionStrategy.FORCE_SELECT));
    }

    /**
     * Hook for the host's recently-shown list; the stand-in keeps no such list.
     */
    public static void itemDisplayed(ModelItem modelItem) {
    }

    public static DesktopPanel showDesktopPanel(ModelItem modelItem) {
        SoapUIDesktop desktop = ApplicationEnvironment.getDesktop();
        return desktop == null ? null : desktop.showDesktopPanel(modelItem);
    }

    /**
     * Selects the item in the navigators and opens its editor on the desktop.
     */
    public static DesktopPanel selectAndShow(ModelItem modelItem) {
        forceSelect(modelItem);
        return showDesktopPanel(modelItem);
    }

    public static DesktopPanel showDesktopPanel(DesktopPanel desktopPanel) {
        SoapUIDesktop desktop = ApplicationEnvironment.getDesktop();
        return desktop == null ? null : desktop.showDesktopPanel(desktopPanel);
    }

    /**
     * Whether items that an action creates are selected in the navigator.
     */
    public static void setSelectModelItems(boolean select) {
        selectModelItems = select;
    }

    public static boolean isSelectModelItems() {
        return selectModelItems;
    }

    /**
     * The menus that depend on the project state are rebuilt from the action groups when they open,
     * so there is nothing to refresh here.
     */
    public static void refreshMenu() {
    }

    public static void invokeLater(Runnable runnable) {
        SwingUtilities.invokeLater(runnable);
    }

    public static void setHourglassCursor() {
        if (mainFrame != null) {
            mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
    }

    public static void resetCursor() {
        if (mainFrame != null) {
            mainFrame.setCursor(Cursor.getDefaultCursor());
        }
    }

    public static void showErrorMessage(String message) {
        JOptionPane.showMessageDialog(mainFrame, message, "Error", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Asks for a text value; null when the user cancels.
     */
    public static String prompt(String question, String title, String value) {
        Object answer = JOptionPane.showInputDialog(mainFrame, question, title, JOptionPane.QUESTION_MESSAGE, null,
                null, value);
        return answer == null ? null : answer.toString();
    }

    /**
     * Asks for a text value in a field with this font; null when the user cancels.
     */
    public static String prompt(String question, String title, String value, java.awt.Font font) {
        javax.swing.JTextField field = new javax.swing.JTextField(value, 30);
        field.setFont(font);
        int option = JOptionPane.showConfirmDialog(mainFrame, new Object[]{question, field}, title,
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
        return option == JOptionPane.OK_OPTION ? field.getText() : null;
    }

    /**
     * Asks for one of the values; null when the user cancels.
     */
    public static Object prompt(String question, String title, Object[] values) {
        return prompt(question, title, values, null);
    }

    public static Object prompt(String question, String title, Object[] values, String value) {
        return JOptionPane.showInputDialog(mainFrame, question, title, JOptionPane.QUESTION_MESSAGE, null, values, value);
    }

    /**
     * The component in a transparent panel with this (empty) border around it.
     */
    public static JComponent wrapInEmptyPanel(JComponent component, javax.swing.border.Border border) {
        JPanel panel = new SBPanel(new java.awt.BorderLayout());
        panel.setOpaque(false);
        panel.setBorder(border);
        panel.add(component, java.awt.BorderLayout.CENTER);
        return panel;
    }

    public static XDialogs getDialogs() {
        return (title, length, initialValue, canCancel) -> new ProgressDialog(title, "", length, initialValue, canCancel);
    }

    /**
     * Wraps the panel in a layer that clips its painting to a rounded rectangle of the given arc.
     */
    public static JLayer<JPanel> wrapWithRoundedBorder(SBPanel panel, int arc) {
        return new JLayer<>(panel, new javax.swing.plaf.LayerUI<JPanel>() {
            @Override
            public void paint(java.awt.Graphics g, JComponent component) {
                java.awt.Graphics2D graphics = (java.awt.Graphics2D) g.create();
                graphics.clip(new java.awt.geom.RoundRectangle2D.Float(0, 0, component.getWidth(), component.getHeight(), arc, arc));
                super.paint(graphics, component);
                graphics.dispose();
            }
        });
    }

    /**
     * A description above a dialog's content, with its title when one is given.
     */
    public static JComponent buildDescription(String description, String title) {
        JLabel label = new JLabel("<html>" + (title == null ? "" : "<b>" + title + "</b><br>") + description + "</html>");
        label.setBorder(BorderFactory.createEmptyBorder(0, 0, 8, 0));
        return label;
    }

    /**
     * Selects the item and shows its editor, in the given tool module.
     */
    public static DesktopPanel selectAndShow(ModelItem modelItem, String moduleId) {
        return selectAndShow(modelItem);
    }

    /**
     * The host shows a run from an editor in its run indicators; the stand-in has none to update.
     */
    public static void notifyOfTestStarted(ModelItem modelItem) {
    }

    public static void notifyOfTestStopped(ModelItem modelItem) {
    }

    public static void showErrorMessage(Throwable exception) {
        showErrorMessage(exception.toString());
    }

    public static void showInvalidDefinitionExceptionMessage(InvalidDefinitionException exception) {
        showErrorMessage(exception.getDetailedMessage());
    }

    /**
     * Runs the code on the event thread and waits for it; on the event thread it runs at once.
     */
    public static void invokeAndWaitIfNotInEDT(Runnable runnable) {
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(runnable);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (java.lang.reflect.InvocationTargetException e) {
                throw new IllegalStateException(e.getCause());
            }
        }
    }

    /**
     * Yes or No as TRUE or FALSE; null when the user cancels.
     */
    public static Boolean confirmOrCancel(String question, String title) {
        int answer = JOptionPane.showConfirmDialog(mainFrame, question, title, JOptionPane.YES_NO_CANCEL_OPTION);
        return answer == JOptionPane.YES_OPTION ? Boolean.TRUE : answer == JOptionPane.NO_OPTION ? Boolean.FALSE : null;
    }

    /**
     * Asks the question with the extended information below it, in a dialog of about that size.
     */
    public static boolean confirmExtendedInfo(String title, String question, String info, Dimension size) {
        JTextArea infoArea = new JTextArea(info);
        infoArea.setLineWrap(true);
        infoArea.setWrapStyleWord(true);
        infoArea.setEditable(false);
        infoArea.setOpaque(false);
        JPanel message = new JPanel(new BorderLayout(0, 8));
        message.add(new JLabel(question), BorderLayout.NORTH);
        message.add(infoArea, BorderLayout.CENTER);
        message.setPreferredSize(new Dimension(size.width - 80, size.height - 80));
        return JOptionPane.showConfirmDialog(mainFrame, message, title, JOptionPane.YES_NO_OPTION)
                == JOptionPane.YES_OPTION;
    }

    public static boolean confirm(String question, String title) {
        return JOptionPane.showConfirmDialog(mainFrame, question, title, JOptionPane.YES_NO_OPTION)
                == JOptionPane.YES_OPTION;
    }

    /**
     * Shows the dialog centred on the main window; a modal dialog returns once it is closed.
     */
    public static void showDialog(Dialog dialog) {
        dialog.pack();
        dialog.setLocationRelativeTo(mainFrame);
        dialog.setVisible(true);
    }

    /**
     * The tabbed pane in a panel of its own, with or without a border.
     */
    public static void setFixedSize(JComponent component, int width, int height) {
        Dimension size = new Dimension(width, height);
        component.setPreferredSize(size);
        component.setMinimumSize(size);
        component.setMaximumSize(size);
    }

    /**
     * A panel with a border layout and an empty border of these widths.
     */
    public static JPanel createEmptyPanel(int top, int left, int bottom, int right) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(top, left, bottom, right));
        return panel;
    }

    public static JPanel createTabPanel(JTabbedPane tabbedPane, boolean addBorder) {
        JPanel panel = new JPanel(new BorderLayout());
        if (!addBorder) {
            tabbedPane.setBorder(BorderFactory.createEmptyBorder());
        }
        panel.add(tabbedPane, BorderLayout.CENTER);
        return panel;
    }

    /**
     * Shows the message with a button for each option; the index of the one pressed, -1 when closed.
     */
    public static int showOptionButtons(String message, String title, String[] options) {
        return JOptionPane.showOptionDialog(mainFrame, message, title, JOptionPane.DEFAULT_OPTION,
                JOptionPane.WARNING_MESSAGE, null, options, options[0]);
    }

    public static void showInfoMessage(String message) {
        showInfoMessage(message, "Information");
    }

    public static void showInfoMessage(String message, String title) {
        JOptionPane.showMessageDialog(mainFrame, message, title, JOptionPane.INFORMATION_MESSAGE);
    }

    public static boolean isMac() {
        return System.getProperty("os.name", "").toLowerCase().startsWith("mac");
    }

    /**
     * The stand-in desktop shows one panel at a time.
     */
    public static boolean isTabbedDesktop() {
        return false;
    }

    /**
     * Tells the Git buttons whether the selected project is now connected to a remote repository.
     */
    public static void refreshGitButton(boolean gitConnected) {
        EventBus.getEventBus().post(new RefreshGitButtonMessage(gitConnected));
    }

    public static JToolBar getMainToolBar() {
        if (mainFrame == null) {
            return null;
        }
        for (Component component : mainFrame.getContentPane().getComponents()) {
            if (component instanceof JToolBar toolBar) {
                return toolBar;
            }
        }
        return null;
    }

    public static Point convertToGlobalCoordinates(Component component, int x, int y) {
        Point point = new Point(x, y);
        SwingUtilities.convertPointToScreen(point, component);
        return point;
    }

    public static void setFocusOnTab(JTabbedPane tabbedPane) {
        SwingUtilities.invokeLater(() -> {
            if (tabbedPane.getSelectedComponent() != null) {
                tabbedPane.getSelectedComponent().requestFocusInWindow();
            }
        });
    }

    public static SBLink createExternalSBLink(String url, String text) {
        return SBLinkFactory.createRegularLink(text, url).build();
    }

    /**
     * Shows the dialog over the main window; a modal dialog returns once it is closed.
     */
    public static void showDialog(Window dialog) {
        dialog.pack();
        dialog.setLocationRelativeTo(mainFrame);
        dialog.setVisible(true);
    }

    /**
     * Lets a toolbar button without a border take the keyboard focus.
     */
    public static void setFocusOnBorderLessButton(JButton button) {
        button.setFocusable(true);
    }

    /**
     * Lets the table's header take the keyboard focus.
     */
    public static void setFocusableTableHeader(javax.swing.JTable table) {
        table.getTableHeader().setFocusable(true);
    }

    /**
     * A column header label: the column's name with the look and feel's icon of its sort order, if it is sorted.
     */
    public static void configureTableHeaderLabel(Object value, boolean hasFocus, javax.swing.JLabel label,
                                                 javax.swing.SortOrder sortOrder) {
        label.setText(value == null ? "" : value.toString());
        label.setIcon(sortOrder == javax.swing.SortOrder.ASCENDING ? javax.swing.UIManager.getIcon("Table.ascendingSortIcon")
                : sortOrder == javax.swing.SortOrder.DESCENDING ? javax.swing.UIManager.getIcon("Table.descendingSortIcon")
                : null);
        label.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);
    }

    /**
     * The stand-in offers no XPath selector over the XML: the user types the XPath.
     */
    public static String selectXPath(String title, String info, String xml, String xpath) {
        return prompt(info, title, xpath);
    }

    /**
     * Whether the child is the parent or lies inside it.
     */
    public static boolean isComponentChild(Component child, Component parent) {
        return child == parent || SwingUtilities.isDescendingFrom(child, parent);
    }

    /**
     * The icon of a selected row: an SVG icon painted in the selection's text colour, any other icon as it is.
     */
    public static javax.swing.Icon loadSelectedIcon(javax.swing.Icon icon) {
        if (icon instanceof com.formdev.flatlaf.extras.FlatSVGIcon svgIcon) {
            return svgIcon.derive(svgIcon.getIconWidth(), svgIcon.getIconHeight()).setColorFilter(
                    new com.formdev.flatlaf.extras.FlatSVGIcon.ColorFilter(color -> javax.swing.UIManager.getColor("List.selectionForeground")));
        }
        return icon;
    }

    public static String selectJsonPath(String title, String info, String json, String jsonPath) {
        return prompt(info, title, jsonPath);
    }

    public static void stopCellEditing(JTable table) {
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
    }

    public static XFileDialogs getFileDialogs() {
        return FILE_DIALOGS;
    }

    public static Font getEditorFont() {
        return new Font(Font.MONOSPACED, Font.PLAIN, 13);
    }

    /**
     * The stand-in adds no preview of the whole text in the scroll pane's corner.
     */
    public static void addPreviewCorner(JScrollPane scrollPane, boolean forceScrollbars) {
    }

    public static void releasePreviewCorner(JScrollPane scrollPane) {
    }

    /**
     * Lets the tree table give up the focus with Tab and Shift-Tab instead of moving between its cells.
     */
    public static void configureCustomFocusForJXTreeNodeTable(JTable table) {
        table.setFocusTraversalKeys(java.awt.KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, null);
        table.setFocusTraversalKeys(java.awt.KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, null);
    }

    public static JButton createToolbarButton(Action action, com.welvitro.ready.ui.components.designkit.buttons.ButtonSize size) {
        return createToolbarButton(action);
    }

    private static final XFileDialogs FILE_DIALOGS = new XFileDialogs() {
        @Override
        public File saveAs(Object action, String title, String extension, String fileType, File defaultFile) {
            JFileChooser chooser = chooser(title, extension, fileType);
            if (defaultFile != null) {
                chooser.setSelectedFile(defaultFile);
            }
            return chooser.showSaveDialog(mainFrame) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
        }

        @Override
        public File saveAsDirectory(Object action, String title, File defaultDirectory) {
            JFileChooser chooser = chooser(title, null, null);
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            chooser.setCurrentDirectory(defaultDirectory);
            return chooser.showSaveDialog(mainFrame) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
        }

        @Override
        public File open(Object action, String title, String extension, String fileType, String current) {
            JFileChooser chooser = chooser(title, extension, fileType);
            if (current != null) {
                chooser.setSelectedFile(new File(current));
            }
            return chooser.showOpenDialog(mainFrame) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
        }

        @Override
        public File openDirectory(Object action, String title, String current) {
            JFileChooser chooser = chooser(title, null, null);
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            if (current != null) {
                chooser.setCurrentDirectory(new File(current));
            }
            return chooser.showOpenDialog(mainFrame) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
        }

        @Override
        public File openFile(Object action, String title, Map<String, StringList> extensions, String selectedFilterName,
                             String current) {
            JFileChooser chooser = chooser(title, null, null);
            for (Map.Entry<String, StringList> filter : extensions == null ? Map.<String, StringList>of().entrySet()
                    : extensions.entrySet()) {
                FileNameExtensionFilter fileFilter = new FileNameExtensionFilter(filter.getKey(),
                        filter.getValue().toStringArray());
                chooser.addChoosableFileFilter(fileFilter);
                if (filter.getKey().equals(selectedFilterName)) {
                    chooser.setFileFilter(fileFilter);
                }
            }
            if (current != null && !current.isEmpty()) {
                chooser.setSelectedFile(new File(current));
            }
            return chooser.showOpenDialog(mainFrame) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
        }

        private JFileChooser chooser(String title, String extension, String fileType) {
            JFileChooser chooser = new JFileChooser();
            chooser.setDialogTitle(title);
            if (extension != null) {
                chooser.setFileFilter(new FileNameExtensionFilter(fileType == null ? extension : fileType,
                        extension.replaceFirst("^\\*?\\.", "")));
            }
            return chooser;
        }
    };

    public static JXToolBar createSmallToolbar() {
        JXToolBar toolbar = createToolbar();
        toolbar.putClientProperty("JComponent.sizeVariant", "small");
        return toolbar;
    }

    public static JButton createToolbarButton(Action action, boolean enabled) {
        JButton button = createToolbarButton(action);
        button.setEnabled(enabled);
        return button;
    }

    /**
     * The panel with the link below it.
     */
    public static JPanel createPanelWithLearnAboutLink(JPanel panel, SBLink link) {
        return createPanelWithLearnAboutLink((JComponent) panel, link);
    }

    /**
     * Asks the toolbar's run and stop actions to follow the item's state.
     */
    public static void updateToolbarState(ToolbarStateProvider toolbarStateProvider) {
        EventBus.getEventBus().post(new UpdateToolbarStateMessage(toolbarStateProvider));
    }

    /**
     * A link label to a page of the online help (base address in the readyapi.help.url property).
     */
    public static JLabel createLabelLink(String helpPath, String text) {
        JLabel label = new JLabel("<html><a href=\"\">" + text + "</a></html>");
        label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        label.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent e) {
                SoapUITools.openURL(System.getProperty("readyapi.help.url", "http://localhost/help") + helpPath);
            }
        });
        return label;
    }

    /**
     * Outlines the component while it has the focus.
     */
    public static void setFocusLineBorder(JComponent component) {
        component.setFocusable(true);
        component.addFocusListener(new java.awt.event.FocusAdapter() {
            @Override
            public void focusGained(java.awt.event.FocusEvent e) {
                component.setBorder(BorderFactory.createLineBorder(javax.swing.UIManager.getColor("Component.focusColor")));
            }

            @Override
            public void focusLost(java.awt.event.FocusEvent e) {
                component.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
            }
        });
    }

    public static JPanel createPanelWithLearnAboutLink(JComponent panel, JComponent link) {
        JPanel result = new JPanel(new BorderLayout());
        result.add(panel, BorderLayout.CENTER);
        link.setBorder(BorderFactory.createEmptyBorder(8, 4, 4, 4));
        result.add(link, BorderLayout.SOUTH);
        return result;
    }

    /**
     * An icon that remembers where it was loaded from.
     */
    public static class ReadyImageIcon extends ImageIcon {
        private final URL url;
        private final String path;

        public ReadyImageIcon(Image image, URL url, String path) {
            super(image);
            this.url = url;
            this.path = path;
        }

        public URL getUrl() {
            return url;
        }

        public String getPath() {
            return path;
        }
    }

    public static JXToolBar createToolbar() {
        return new JXToolBar();
    }

    /**
     * The index of the component among the container's children, or -1.
     */
    public static int getComponentIndex(java.awt.Container container, Component component) {
        java.awt.Component[] components = container.getComponents();
        for (int i = 0; i < components.length; i++) {
            if (components[i] == component) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Takes a toolbar button's action off the button, so the closed editor's action is no longer held.
     */
    public static void unregisterToolbarButton(JButton button) {
        button.setAction(null);
    }

    /**
     * A button beside a form's fields, e.g. its help button.
     */
    public static JButton createFormButton(Action action) {
        return createToolbarButton(action);
    }

    /**
     * Escape pressed in the component's window closes the pop-up menu; nothing is bound without one.
     */
    public static void setClosePopupAction(JComponent component, javax.swing.JPopupMenu popup) {
        if (popup == null) {
            return;
        }
        component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(javax.swing.KeyStroke.getKeyStroke("ESCAPE"),
                "closePopup");
        component.getActionMap().put("closePopup", new javax.swing.AbstractAction() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                popup.setVisible(false);
            }
        });
    }

    public static JButton createToolbarButton(Action action) {
        JButton button = new JButton(action);
        button.setHideActionText(action.getValue(Action.SMALL_ICON) != null);
        button.setFocusable(false);
        return button;
    }

    /**
     * The titled border inside a small margin, as one compound border.
     */
    public static <T extends JComponent> T addTitledBorder(T component, String title) {
        component.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3),
                BorderFactory.createTitledBorder(title)));
        return component;
    }

    /**
     * The key stroke of a description such as "alt shift C"; "menu" stands for the platform's menu key.
     */
    public static javax.swing.KeyStroke getKeyStroke(String keyStroke) {
        return javax.swing.KeyStroke.getKeyStroke(keyStroke.replace("menu", isMac() ? "meta" : "ctrl"));
    }

    public static Font getTextFieldFont() {
        Font font = javax.swing.UIManager.getFont("TextField.font");
        return font == null ? getEditorFont() : font;
    }

    /**
     * The type of the tool module shown in the main window; null before one is shown.
     */
    public static com.welvitro.ready.core.module.ModuleType getLegacyActiveModuleType() {
        var dispatcher = com.welvitro.ready.core.module.SimpleReadyApiDisplayDispatcher.getInstance();
        var module = dispatcher == null ? null : dispatcher.getActiveModule();
        return module == null ? null : module.getModuleType();
    }

    /**
     * Centres the window on the main window, or on the screen when there is none.
     */
    public static void centerDialog(java.awt.Window window) {
        window.setLocationRelativeTo(mainFrame);
    }

    /**
     * A button for each action, in order; the list's default action becomes the dialog's default button and Escape
     * hides the dialog.
     */
    public static JButtonBar initDialogActions(com.eviware.soapui.support.action.swing.ActionList actions,
                                               JDialog dialog) {
        JButtonBar buttonBar = new JButtonBar();
        JButton defaultButton = null;
        for (int i = 0; i < actions.getActionCount(); i++) {
            JButton button = new JButton(actions.getActionAt(i));
            buttonBar.add(button);
            if (actions.getActionAt(i) == actions.getDefaultAction()) {
                defaultButton = button;
            }
        }
        initDialogActions(dialog, null, defaultButton);
        return buttonBar;
    }

    /**
     * Escape runs the cancel action (or closes the dialog) and Enter presses the default button.
     */
    public static void initDialogActions(JDialog dialog, javax.swing.Action cancelAction, JButton defaultButton) {
        dialog.getRootPane().registerKeyboardAction(e -> {
            if (cancelAction != null) {
                cancelAction.actionPerformed(e);
            } else {
                dialog.setVisible(false);
            }
        }, javax.swing.KeyStroke.getKeyStroke("ESCAPE"), javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW);
        if (defaultButton != null) {
            dialog.getRootPane().setDefaultButton(defaultButton);
        }
    }
}
