package com.eviware.soapui.ui.readydialog.wizardpanels.wizardassertions;

import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.ButtonFactory;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

/**
 * The main class of the assertion item
 * simply contains a checkbox to select the assertion
 * <p>
 * inheritors may redefine methods which add more content, and applyExtraInfo method,
 * which applies any custom parameters to the Assertion
 */
public class CommonAssertionItem implements ItemListener {
    static final Color BACKGROUND = GlobalStyles.Wizard.COMMON_ASSERTION_ITEM_BACKGROUND;
    private String assertionName;
    private String assertionId;
    private JCheckBox item;
    private JPanel contentPanel;
    private MigLayout contentLayoutDefault = new MigLayout("wrap 1, left", "16[grow, fill]16", "16[grow, fill]16");

    /**
     * assertionId is the type passed to Assertable.addAssertion when the assertion is applied.
     */
    CommonAssertionItem(String assertionName, String assertionId) {
        this.assertionName = assertionName;
        this.assertionId = assertionId;
    }

    /**
     * The checkbox only exists after getComponent() has run, so selection calls need a built
     * component.
     */
    public void setSelected(boolean value) {
        item.setSelected(value);
    }

    public boolean isSelected() {
        return item.isSelected();
    }

    /**
     * Verifies assertion parameters before adding to the TestCase
     *
     * @return true if assertion could be safely added to the TestCase
     */
    public boolean verifyParams() {
        return true;
    }


    /**
     * The newly added assertion is handed to applyExtraInfo, so subclasses can set their own
     * parameters on it.
     */
    public void applyAssertionTo(Assertable assertableItem) {
        TestAssertion testAssertion = assertableItem.addAssertion(assertionId);
        applyExtraInfo(testAssertion);
    }

    protected void applyExtraInfo(TestAssertion testAssertion) {
    }

    /**
     * Builds a new checkbox and content panel on each call and replaces the fields. Later calls
     * act on the most recently built component.
     */
    public JPanel getComponent() {
        JPanel assertionItemPanel = new SBPanel(new MigLayout("wrap 1, left, hidemode 1", "16[grow, fill]16", "16[]8[]16"));
        assertionItemPanel.setBorder(BorderFactory.createLineBorder(GlobalStyles.Wizard.COMMON_ASSERTION_ITEM_BORDER_COLOR, 1));

        item = ButtonFactory.createCheckBox(assertionName);
        item.setSelected(true);
        item.setFont(item.getFont().deriveFont(Font.BOLD));
        item.addItemListener(this);
        item.setFocusable(true);
        UISupport.setFocusLineBorder(item);
        assertionItemPanel.add(item);

        contentPanel = new SBPanel();
        contentPanel.setLayout(contentLayoutDefault);
        contentPanel.setBackground(UIManager.getColor("Panel.highlight"));

        assertionItemPanel.add(contentPanel);
        // The content is visible only while the box is checked. With hidemode 1, hidden content
        // collapses to zero size but keeps its gaps.
        contentPanel.setVisible(item.isSelected());
        fillContent(contentPanel);

        return assertionItemPanel;
    }

    /**
     * Allows to copy current values of parameters from the assertionItem
     *
     * @param srcItem original assertionItem which values should be copied
     */
    public void copyFrom(CommonAssertionItem srcItem) {
        boolean isSelected = srcItem.isSelected();
        item.setSelected(isSelected);
    }

    protected void fillContent(JPanel panel) {
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        contentPanel.setVisible(((JCheckBox) e.getSource()).isSelected());
    }
}
