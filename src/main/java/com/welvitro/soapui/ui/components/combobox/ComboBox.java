/*
 * Provides a styled Swing combo box whose colors, border, arrow icons and list cells all come from
 * a ComboBoxStyle, with optional type-to-filter search. Every constructor stores the style and
 * then runs initialize. initialize installs the line border, the background, the panel-based
 * renderer, the custom UI with its arrow button, and hover listeners that swap background colors.
 * withSearch makes the box editable with a text-field editor. Key presses in that editor build a
 * filtered model from initialItems and swap it in through updateModel, leaving initialModel as the
 * baseline that empty text, Enter or Escape restore. A list data listener on the model refreshes
 * initialItems when items are added or removed.
 */
package com.welvitro.soapui.ui.components.combobox;

import com.eviware.soapui.support.ListDataListenerAdapter;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.swing.PopupMenuListenerAdapter;
import com.welvitro.soapui.ui.components.textfield.TextField;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ListDataEvent;
import javax.swing.event.PopupMenuEvent;
import javax.swing.plaf.basic.BasicComboBoxEditor;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.StringUtils;

public class ComboBox<T> extends JComboBox<T> {

    private static final ImageIcon ARROW_ICON_DOWN = UISupport.createImageIcon("/combobox_arrow.png");
    private static final ImageIcon ARROW_ICON_DOWN_DISABLED = UISupport.createImageIcon("/combobox_arrow_disabled.png");
    private static final ImageIcon ARROW_ICON_UP = UISupport.createImageIcon("/arrow_collapsed.png");

    /**
     * Snapshot of the unfiltered items that filter scans. It is refreshed by updateSearchData and
     * by the list data listener on additions and removals.
     */
    private List<T> initialItems;
    /**
     * Unfiltered model that filter and reset restore. It is assigned only by updateSearchData, so
     * it stays null until search is enabled.
     */
    private ComboBoxModel<T> initialModel;
    private ComboBoxStyle comboBoxStyle;
    private boolean isSearchable;
    /**
     * Listener attached to the current model while search is on. It is kept so initSearchData can
     * detach it before attaching a fresh one.
     */
    private SearchableComboBoxListDataListener searchableListener = null;

    /**
     * Each constructor sets comboBoxStyle before initialize, because initialize reads colors from
     * it. The super constructors call the overridden setModel while isSearchable is still false,
     * so no search data is built then.
     */
    public ComboBox(ComboBoxStyle comboBoxStyle) {
        this.comboBoxStyle = comboBoxStyle;
        initialize();
    }

    public ComboBox(ComboBoxModel<T> model, ComboBoxStyle comboBoxStyle) {
        super(model);
        this.comboBoxStyle = comboBoxStyle;
        initialize();
    }

    public ComboBox(T[] items, ComboBoxStyle comboBoxStyle) {
        super(items);
        this.comboBoxStyle = comboBoxStyle;
        initialize();
    }

    /**
     * A second call returns early, so the listener and editor are installed only once.
     * initSearchData runs before the editor is set, so initialItems and initialModel are filled
     * before any key press can reach filter.
     */
    public ComboBox<T> withSearch() {
        if (isSearchable) {
            return this;
        }

        isSearchable = true;
        initSearchData();
        setEditable(true);
        setEditor(new SearchableComboBoxEditor());

        return this;
    }

    /**
     * Keeps the current preferred height and replaces only the width; for example, withWidth(200)
     * on a box preferring 150x28 makes it 200x28.
     */
    public ComboBox<T> withWidth(int width) {
        setPreferredSize(new Dimension(width, (int) getPreferredSize().getHeight()));
        return this;
    }

    /**
     * Replacing the model from outside makes the new model the search baseline when search is on.
     * filter and reset call updateModel instead, so their temporary swaps never become the
     * baseline.
     */
    @Override
    public void setModel(ComboBoxModel<T> model) {
        updateModel(model);

        if (isSearchable) {
            initSearchData();
        }
    }

    public ComboBoxStyle getStyle() {
        return comboBoxStyle;
    }

    private void updateModel(ComboBoxModel<T> model) {
        /* Info: Calls super.setModel(model) directly, bypassing the
         * search data re-initialization done in setModel. */
        super.setModel(model);
    }

    /**
     * Detaches the previous listener from the previous baseline, attaches a new one to dataModel
     * (the model JComboBox currently holds), then snapshots its items and the model itself.
     */
    private void initSearchData() {
        if (searchableListener != null) {
            initialModel.removeListDataListener(searchableListener);
        }

        searchableListener = new SearchableComboBoxListDataListener();
        dataModel.addListDataListener(searchableListener);

        updateSearchData();
    }

    /**
     * Both values are read from the model installed at the time of the call, so it runs while the
     * unfiltered model is in place.
     */
    private void updateSearchData() {
        initialItems = getItems();
        initialModel = getModel();
    }

    /**
     * The hint is applied only when the editor component is a TextField, which is what withSearch
     * installs. With any other editor the call changes nothing and just returns this.
     */
    public ComboBox withHintText(String hintText) {
        Component editor = getEditor().getEditorComponent();
        if (editor instanceof TextField) {
            ((TextField) editor).withHint(hintText);
        }

        return this;
    }

    /**
     * Sets both the minimum and the preferred height while keeping each one's current width; the
     * size presets below use it.
     */
    private ComboBox setHeight(int height) {
        int minWidth = (int) getMinimumSize().getWidth();
        int prefWidth = (int) getPreferredSize().getWidth();

        setMinimumSize(new Dimension(minWidth, height));
        setPreferredSize(new Dimension(prefWidth, height));
        return this;
    }

    /**
     * Size presets: extra-small is 24 pixels high and small is 28 pixels, with widths unchanged.
     */
    public ComboBox withXSSize() {
        return setHeight(24);
    }

    public ComboBox withSSize() {
        return setHeight(28);
    }

    /**
     * The border is handed to the new UI before setUI, because createArrowButton reads it while
     * the UI is being installed. Any earlier StyledComboBoxUI is uninstalled by setUI, which
     * removes its popup listener.
     */
    public ComboBox withBorder(Border border) {
        ComboBox<T>.StyledComboBoxUI comboBoxUI = new StyledComboBoxUI();
        comboBoxUI.setBorder(border);
        setUI(comboBoxUI);
        return this;
    }

    private void initialize() {
        setBorder(BorderFactory.createLineBorder(comboBoxStyle.getBorderColor()));
        setBackground(comboBoxStyle.getBackgroundColor());

        // The renderer's default layout is replaced by one with 4 pixels of padding left and right
        // and a row that fills the cell height.
        StyledComboBoxUIRenderer renderer = new StyledComboBoxUIRenderer(this, comboBoxStyle);
        renderer.setLayout(new MigLayout("", "4[]4", "0[center,grow,fill]0"));
        setRenderer(renderer);

        // setUI creates the arrow button, so it must run before the loop below looks for that
        // button among the child components.
        setUI(new StyledComboBoxUI());

        // Shared hover handler that switches both the combo box and its editor component between
        // the normal and the hovered background. Disabled boxes keep their current colors.
        MouseAdapter mouseMotion = new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                if (ComboBox.this.isEnabled()) {
                    ComboBox.this.setBackground(ComboBox.this.comboBoxStyle.getBackgroundHoveredColor());
                    ComboBox.this.getEditor().getEditorComponent().setBackground(ComboBox.this.comboBoxStyle.getBackgroundHoveredColor());
                }
            }

            @Override
            public void mouseExited(MouseEvent e) {
                if (ComboBox.this.isEnabled()) {
                    ComboBox.this.setBackground(ComboBox.this.comboBoxStyle.getBackgroundColor());
                    ComboBox.this.getEditor().getEditorComponent().setBackground(ComboBox.this.comboBoxStyle.getBackgroundColor());
                }
            }
        };

        /* Hover action on Combobox */
        addMouseListener(mouseMotion);

        /* Hover action on the arrow button */
        for (Component component : getComponents()) {
            // Only the first JButton child, the arrow button from the UI, gets the hover listener.
            if (component instanceof JButton) {
                component.addMouseListener(mouseMotion);
                break;
            }
        }
    }

    /**
     * Copies the model's items in index order; an empty model yields an empty list.
     */
    private List<T> getItems() {
        List<T> entries = new ArrayList<>();

        for (int i = 0; i < getItemCount(); i++) {
            entries.add(getItemAt(i));
        }

        return entries;
    }

    /* Override this method only if you want to implement specific filter logic.
     * By default, verifies if item contains enteredText */
    protected boolean containsFilter(T item, String enteredText) {
        // String.valueOf turns a null item into the text "null". The match is a case-insensitive
        // substring test; for example, item "Production" matches the entered text "DUCT".
        String itemStr = String.valueOf(item);
        return StringUtils.containsIgnoreCase(itemStr, enteredText);
    }

    /**
     * UI delegate that supplies the styled popup and arrow button. It also owns the popup listener
     * that flips the arrow icon, and uninstallUI removes that listener again.
     */
    private class StyledComboBoxUI extends BasicComboBoxUI {

        private JButton button;
        private Border border;
        private PopupMenuListenerAdapter popupListener;

        /**
         * Detaching popupListener matters when withBorder installs a new UI; otherwise the old
         * listener would keep changing the icon of a button that is no longer shown.
         */
        @Override
        public void uninstallUI(JComponent c) {
            super.uninstallUI(c);
            ComboBox.this.removePopupMenuListener(popupListener);
        }

        public void setBorder(Border border) {
            this.border = border;
        }

        /**
         * Always passes false for hasFocus, so the current value is never painted in the focused
         * style.
         */
        @Override
        public void paintCurrentValue(Graphics g, Rectangle bounds, boolean hasFocus) {
            super.paintCurrentValue(g, bounds, false);
        }

        @Override
        protected ComboPopup createPopup() {
            // The instance initializer styles the popup when it is created: a line border in the
            // style's border color, and the style's font color as the foreground of the selected
            // row.
            return new BasicComboPopup(comboBox) {
                {
                    setBorder(BorderFactory.createLineBorder(ComboBox.this.comboBoxStyle.getBorderColor()));
                    getList().setSelectionForeground(ComboBox.this.comboBoxStyle.getFontColor());
                }
            };
        }

        @Override
        protected JButton createArrowButton() {
            button = new JButton();
            button.setOpaque(false);
            button.setBorderPainted(false);
            button.setIcon(ARROW_ICON_DOWN);
            button.setDisabledIcon(ARROW_ICON_DOWN_DISABLED);

            // The button keeps its default border unless withBorder supplied one before this UI
            // was installed.
            if (border != null) {
                button.setBorder(border);
            }

            // This listener colors only the combo box. The listener from initialize, added to the
            // same button, also colors the editor.
            button.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseEntered(MouseEvent e) {
                    if (ComboBox.this.isEnabled()) {
                        StyledComboBoxUI.this.comboBox.setBackground(ComboBox.this.comboBoxStyle.getBackgroundHoveredColor());
                    }
                }

                @Override
                public void mouseExited(MouseEvent e) {
                    if (ComboBox.this.isEnabled()) {
                        StyledComboBoxUI.this.comboBox.setBackground(ComboBox.this.comboBoxStyle.getBackgroundColor());
                    }
                }
            });

            // The arrow points up while the popup is open and goes back to the down and
            // disabled-down icons when it closes. The listener is stored in a field so uninstallUI
            // can detach it.
            popupListener = new PopupMenuListenerAdapter() {
                @Override
                public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                    button.setIcon(ARROW_ICON_UP);
                }

                @Override
                public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                    button.setIcon(ARROW_ICON_DOWN);
                    button.setDisabledIcon(ARROW_ICON_DOWN_DISABLED);
                }
            };
            ComboBox.this.addPopupMenuListener(popupListener);

            return button;
        }
    }

    /**
     * Renderer that builds a new JPanel holding a new JLabel on every call. Its layout, padding
     * border and label constraints can be changed through the setters or by subclasses before
     * rendering.
     */
    public static class StyledComboBoxUIRenderer implements ListCellRenderer {

        /**
         * Size cap for the label of the value shown in the closed box (index -1). Popup rows have
         * no cap.
         */
        private final Dimension MAX_LABEL_SIZE = new Dimension(135, 32);
        protected final ComboBoxStyle comboBoxStyle;
        private final JComboBox comboBox;
        private Color backgroundColor;
        private LayoutManager layout;
        /**
         * Constraints used when adding the label to the panel; null means none.
         * BranchComboboxRenderer sets a width limit here.
         */
        protected Object itemConstraints = null;
        protected Border emptyBorder;

        public StyledComboBoxUIRenderer(JComboBox comboBox, ComboBoxStyle comboBoxStyle) {
            this.comboBox = comboBox;
            this.comboBoxStyle = comboBoxStyle;
            // Default layout; ComboBox.initialize replaces it through setLayout.
            layout = new MigLayout("", "9[]0", "7[center]8");
            backgroundColor = comboBoxStyle.getBackgroundColor();
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            JLabel itemLabel = buildItemLabel(com.eviware.soapui.support.StringUtils.toStringOrEmpty(value));

            // Index -1 means the value drawn in the closed combo box rather than a popup row.
            if (index == -1) {
                itemLabel.setMaximumSize(MAX_LABEL_SIZE);
            } else {
                itemLabel.setMaximumSize(null);
            }

            backgroundColor = getBackgroundSettings(index, isSelected);

            if (isSelected) {
                itemLabel.setForeground(comboBoxStyle.getFontHoveredColor());
            } else {
                itemLabel.setForeground(comboBoxStyle.getFontColor());
            }

            JPanel cellRenderer = new JPanel(layout);
            // Unless setEmptyBorder was called, each cell gets 6 pixels of padding above and
            // below.
            cellRenderer.setBorder(emptyBorder == null ? BorderFactory.createEmptyBorder(6, 0, 6, 0) : emptyBorder);
            cellRenderer.add(itemLabel, itemConstraints);
            cellRenderer.setBackground(backgroundColor);

            return cellRenderer;
        }

        public void setLayout(LayoutManager layout) {
            this.layout = layout;
        }

        public void setEmptyBorder(Border border) {
            this.emptyBorder = border;
        }

        /**
         * Precedence for a popup row: a row at the combo's selected index gets the selected color
         * even when it is under the mouse. Other rows flagged isSelected, which in the popup list
         * is the hovered row, get the hovered color. All remaining rows and the closed box use the
         * plain background.
         */
        Color getBackgroundSettings(int index, boolean isSelected) {
            if (index == -1) {
                return comboBoxStyle.getBackgroundColor();
            } else if (index == comboBox.getSelectedIndex()) {
                return comboBoxStyle.getBackgroundSelectedColor();
            } else if (isSelected) {
                return comboBoxStyle.getBackgroundHoveredColor();
            } else {
                return comboBoxStyle.getBackgroundColor();
            }
        }

        /**
         * The foreground set here is overwritten afterwards in getListCellRendererComponent,
         * according to isSelected.
         */
        JLabel buildItemLabel(String text) {
            JLabel itemLabel = new JLabel(text);
            itemLabel.setFont(comboBoxStyle.getFont());
            itemLabel.setForeground(comboBoxStyle.getFontColor());
            itemLabel.setHorizontalAlignment(SwingConstants.LEFT);
            itemLabel.setVerticalAlignment(SwingConstants.CENTER);
            return itemLabel;
        }
    }

    private class SearchableComboBoxEditor extends BasicComboBoxEditor {

        public SearchableComboBoxEditor() {
        }

        @Override
        protected JTextField createEditorComponent() {
            // A borderless TextField is the editor; withHintText and the caret handling in filter
            // depend on that type.
            final TextField editor = new TextField().withBorder(false);

            editor.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(final KeyEvent e) {
                    // Deferred with invokeLater so the text field has already applied the key
                    // before its text is read for filtering.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            char keyChar = e.getKeyChar();
                            // Keys with no defined character, such as the arrow keys, report
                            // CHAR_UNDEFINED in keyPressed. They return here and leave the current
                            // list unfiltered.
                            if (!Character.isDefined(keyChar)) {
                                return;
                            }

                            int keyCode = e.getKeyCode();
                            switch (keyCode) {
                                // Enter and Escape restore the full model. Every other key with a
                                // defined character, Backspace included, filters again on the
                                // current text.
                                case KeyEvent.VK_ENTER:
                                case KeyEvent.VK_ESCAPE:
                                    reset();
                                    return;
                                default:
                                    filter(editor.getText());
                            }

                        }
                    });
                }
            });

            return editor;
        }

        /**
         * Empty text restores initialModel. Otherwise a new model holds the matching items from
         * initialItems; for example, items [dev, prod, staging] and the text "d" give [dev, prod].
         * When nothing matches, model stays null and the popup is hidden, leaving the previous
         * list in place.
         */
        private void filter(String enteredText) {
            ComboBoxModel<T> model = null;
            if (!com.eviware.soapui.support.StringUtils.isNullOrEmpty(enteredText)) {
                List<T> filteredItems = new ArrayList<T>();

                for (T item : initialItems) {
                    if (containsFilter(item, enteredText)) {
                        filteredItems.add(item);
                    }
                }

                if (!filteredItems.isEmpty()) {
                    model = new DefaultComboBoxModel(filteredItems.toArray());
                }
            } else {
                model = initialModel;
            }

            if (model != null) {
                Component editor = getEditor().getEditorComponent();
                boolean isTextFieldEditor = editor instanceof TextField;

                // The caret position is saved first because swapping the model and setting the
                // selected item rewrite the editor text, which moves the caret.
                int initialCaretPosition = isTextFieldEditor ? ((TextField) editor).getCaretPosition() : 0;
                updateModel(model);
                // Setting the typed text as the selected item keeps it in the editor after the
                // model swap.
                setSelectedItem(enteredText);

                if (isTextFieldEditor) {
                    ((TextField) editor).setCaretPosition(initialCaretPosition);
                }

                showPopup();
            } else {
                hidePopup();
            }
        }

        /**
         * Brings back the unfiltered model while keeping whatever item or text was selected before
         * the swap.
         */
        private void reset() {
            Object lastSelectedItem = getSelectedItem();
            updateModel(initialModel);
            setSelectedItem(lastSelectedItem);
        }
    }

    /**
     * Keeps initialItems in step with the baseline model. Only additions and removals are handled
     * here.
     */
    private class SearchableComboBoxListDataListener extends ListDataListenerAdapter {

        @Override
        public void intervalAdded(ListDataEvent e) {
            updateSearchData();
        }

        @Override
        public void intervalRemoved(ListDataEvent e) {
            updateSearchData();
        }

        /**
         * Reads from initialModel rather than from the model on screen, so a filtered model never
         * becomes the snapshot. It does nothing unless search is on.
         */
        private void updateSearchData() {
            if (!isSearchable) {
                return;
            }

            List<T> items = new ArrayList<>();
            for (int i = 0; i < initialModel.getSize(); i++) {
                items.add(initialModel.getElementAt(i));
            }
            initialItems = items;
        }
    }
}
