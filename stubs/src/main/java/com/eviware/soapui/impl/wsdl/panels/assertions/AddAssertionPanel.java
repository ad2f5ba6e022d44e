// Stand-in for the host platform's Add Assertion dialog: a search field, the catalogue's sections on the left and the
// cards of the assertions that apply to the assertable on the right; Add creates and configures the chosen one.
package com.eviware.soapui.impl.wsdl.panels.assertions;

import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.ui.common.dialog.ReadyApiBaseDialog;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.util.search.ComponentMarker;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.SortedSet;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.text.Document;

public class AddAssertionPanel extends ReadyApiBaseDialog {
    private static final Dimension DIALOG_SIZE = new Dimension(900, 600);

    private Assertable assertable;
    protected Map<String, SortedSet<AssertionListEntry>> categoriesAssertionsMap;
    protected final RecentAssertionHandler recentAssertionHandler = new RecentAssertionHandler();
    protected final AssertionCategoriesTableModel categoriesTableModel = new AssertionCategoriesTableModel();
    protected final Map<String, AssertionGroup> assertionSectionMap = new LinkedHashMap<>();
    protected final CardLayout cardLayout = new CardLayout();
    protected final JPanel cardPanel = new JPanel(cardLayout);
    protected AssertionPanel selectedAssertionPanel;
    private final JPanel assertionsPanel = new CardsPanel();
    private CategoriesListTable categoriesListTable;
    private AssertionFilterListener filterListener;
    private JTextField searchField;
    private JButton okButton;
    private boolean dialogActionsInitialized;

    public AddAssertionPanel(Assertable assertable) {
        super("Add Assertion", DIALOG_SIZE, "Learn about Assertions", "/testing/assertions.html");
        this.assertable = assertable;
        this.categoriesAssertionsMap = AssertionCategoryMapping.getCategoriesAssertionsMap(assertable, recentAssertionHandler);
    }

    public Assertable getAssertable() {
        return assertable;
    }

    public void setAssertable(Assertable assertable) {
        this.assertable = assertable;
    }

    public CategoriesListTable getCategoriesListTable() {
        return categoriesListTable;
    }

    @Override
    public JComponent buildContent() {
        categoriesListTable = new CategoriesListTable(categoriesTableModel);
        categoriesListTable.getSelectionModel().addListSelectionListener(e -> {
            int row = categoriesListTable.getSelectedRow();
            AssertionGroup group = row < 0 ? null : assertionSectionMap.get(categoriesTableModel.getSectionName(row));
            if (group != null) {
                assertionsPanel.scrollRectToVisible(group.getBounds());
            }
        });
        assertionsPanel.setLayout(new BoxLayout(assertionsPanel, BoxLayout.Y_AXIS));
        assertionsPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        cardPanel.add(new JScrollPane(assertionsPanel), "ASSERTIONS");
        cardPanel.add(new JLabel("Select a source and a property to see the assertions that apply", SwingConstants.CENTER),
                "EMPTY");

        searchField = new JTextField();
        searchField.putClientProperty("JTextField.placeholderText", "Search assertions");
        filterListener = new AssertionFilterListener(assertionSectionMap, new ComponentMarker(assertionsPanel),
                categoriesTableModel, assertionsPanel, categoriesListTable);
        searchField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            @Override
            public void update(Document document) {
                String text = searchField.getText().trim();
                if (text.isEmpty()) {
                    filterListener.clearFilterText();
                    categoriesTableModel.setListEntriesSet(createCategoryWithFilteredNumber());
                } else {
                    filterListener.setFilterText(text);
                }
                assertionsPanel.revalidate();
                assertionsPanel.repaint();
            }
        });

        JPanel left = new JPanel(new BorderLayout(0, 8));
        left.add(searchField, BorderLayout.NORTH);
        left.add(new JScrollPane(categoriesListTable), BorderLayout.CENTER);
        left.setPreferredSize(new Dimension(250, 0));

        JPanel content = new JPanel(new BorderLayout(8, 0));
        content.setBorder(BorderFactory.createEmptyBorder(12, 12, 0, 12));
        content.add(left, BorderLayout.WEST);
        content.add(cardPanel, BorderLayout.CENTER);

        categoriesTableModel.setListEntriesSet(createCategoryWithFilteredNumber());
        renderCategoriesTable();
        renderAssertionGroup();
        cardLayout.show(cardPanel, "ASSERTIONS");
        return content;
    }

    /**
     * The Add and Cancel buttons; Add is enabled once an assertion is chosen.
     */
    protected void initDialogActions() {
        dialogActionsInitialized = true;
        addCancelButton();
        okButton = addDefaultButton(SBButtonBuilder.createPrimaryButton().setAction(new AbstractAction("Add") {
            @Override
            public void actionPerformed(ActionEvent e) {
                dialogApproved();
            }
        }).build());
        okButton.setEnabled(selectedAssertionPanel != null);
    }

    @Override
    protected JComponent createFrameAndContent() {
        JComponent result = super.createFrameAndContent();
        if (!dialogActionsInitialized) {
            initDialogActions();
        }
        return result;
    }

    public void setOkButtonEnabled(boolean enabled) {
        if (okButton != null) {
            okButton.setEnabled(enabled);
        }
    }

    /**
     * Each section with the number of its assertions that apply.
     */
    protected Map<String, Integer> createCategoryWithFilteredNumber() {
        Map<String, Integer> result = new LinkedHashMap<>();
        categoriesAssertionsMap.forEach((category, entries) -> result.put(category,
                (int) entries.stream().filter(entry -> isAssertionApplicable(entry.getTypeId())).count()));
        return result;
    }

    protected void renderCategoriesTable() {
        categoriesTableModel.fireTableDataChanged();
        categoriesListTable.repaint();
    }

    protected void renderAssertionGroup() {
        buildAssertionList();
    }

    /**
     * One section for each category, holding the cards of the applicable assertions.
     */
    protected void buildAssertionList() {
        assertionsPanel.removeAll();
        assertionSectionMap.clear();
        selectedAssertionPanel = null;
        setOkButtonEnabled(false);
        categoriesAssertionsMap.forEach((category, entries) -> {
            AssertionGroup group = new AssertionGroup(category);
            for (AssertionListEntry entry : entries) {
                if (isAssertionApplicable(entry.getTypeId())) {
                    AssertionPanel panel = new AssertionPanel(entry);
                    panel.addMouseListener(new MouseAdapter() {
                        @Override
                        public void mouseClicked(MouseEvent e) {
                            selectAssertionPanel(panel);
                            if (e.getClickCount() == 2) {
                                dialogApproved();
                            }
                        }
                    });
                    group.addAssertionPanel(panel);
                }
            }
            assertionSectionMap.put(category, group);
            group.setAlignmentX(LEFT_ALIGNMENT);
            assertionsPanel.add(group);
        });
        assertionsPanel.revalidate();
        assertionsPanel.repaint();
    }

    private void selectAssertionPanel(AssertionPanel panel) {
        if (selectedAssertionPanel != null) {
            selectedAssertionPanel.setSelected(false);
        }
        selectedAssertionPanel = panel;
        panel.setSelected(true);
        setOkButtonEnabled(true);
    }

    protected boolean isAssertionApplicable(String assertionType) {
        return TestAssertionRegistry.getInstance().canAssert(assertionType, assertable);
    }

    /**
     * Adds the chosen assertion to the assertable and opens its configuration; a configurable assertion whose
     * configuration is cancelled is removed again.
     */
    @Override
    protected boolean handleOk() {
        if (selectedAssertionPanel == null) {
            return false;
        }
        String name = selectedAssertionPanel.getEntry().getName();
        TestAssertion assertion = assertable.addAssertion(name);
        if (assertion == null) {
            return false;
        }
        if (assertion instanceof com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion messageAssertion
                && messageAssertion.isConfigurable() && !assertion.configure()) {
            assertable.removeAssertion(assertion);
            return false;
        }
        recentAssertionHandler.add(name);
        return true;
    }

    /**
     * The cards take the width of the view and scroll vertically only.
     */
    private static class CardsPanel extends JPanel implements Scrollable {
        @Override
        public Dimension getPreferredScrollableViewportSize() {
            return getPreferredSize();
        }

        @Override
        public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
            return 16;
        }

        @Override
        public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
            return visibleRect.height;
        }

        @Override
        public boolean getScrollableTracksViewportWidth() {
            return true;
        }

        @Override
        public boolean getScrollableTracksViewportHeight() {
            return false;
        }
    }

    public void release() {
        if (filterListener != null) {
            filterListener.release();
        }
    }

    @Override
    public void dispose() {
        release();
        super.dispose();
    }
}
