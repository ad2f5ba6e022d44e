/*
 * Shows a fixed-size modal confirmation window for a whole test suite, with two option cards: one
 * runs the suite, the other opens a data-source dialog. The constructor builds the description
 * header and the card row, then packs the window and centres it over the main frame. Each card
 * holds a method reference to a private handler. Each handler reads the suite stored at
 * construction, hides this dialog and records an analytics event. The constructor never calls
 * setVisible(true), so building the dialog does not display it.
 */
package com.eviware.soapui.ui.readydialog;

import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.panels.testsuite.ProWsdlTestSuiteDesktopPanel;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.readydialog.support.DialogSupport;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.wowwizard.functional.ConfirmCreateDataSourceEvent;
import com.welvitro.analytics.impl.events.wowwizard.functional.ConfirmRunEvent;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.StaticLicenseFacade;
import com.welvitro.ready.ui.SBLicensedOptionCard;
import com.welvitro.ready.ui.components.designkit.labels.LabelSize;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.ready.ui.components.designkit.optioncard.SBOptionCard;
import com.welvitro.ready.ui.components.designkit.optioncard.SBOptionCardFactory;

import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

public class MultipleTestCaseRunOrDataSourceDialog extends JDialog {
    /**
     * Preferred size of 960 by 900 pixels. It is set before pack(), so pack sizes the window from
     * it, and setResizable(false) then keeps that size.
     */
    private static final Dimension DIALOG_SIZE = new Dimension(960, 900);
    private static final MessageSupport messages = MessageSupport.getMessages(MultipleTestCaseRunOrDataSourceDialog.class);
    private final WsdlTestSuite testSuite;

    public MultipleTestCaseRunOrDataSourceDialog(WsdlTestSuite testSuite) {
        setPreferredSize(DIALOG_SIZE);
        this.testSuite = testSuite;
        // A single column that grows and fills between 20-pixel side insets. "wrap" puts the
        // header and the card row on separate rows, with a 24-pixel top gap, 8 pixels between them
        // and none at the bottom.
        JPanel dialogPanel = new SBPanel(
                new MigLayout("wrap", "20[grow, fill]20", "24[]8[]0"));
        setContentPane(dialogPanel);
        setTitle("Confirmation");

        dialogPanel.add(createDescription());
        // The "center" constraint centres the card row within its cell of the single column.
        dialogPanel.add(createMainPanel(), "center");

        setIconImages(UISupport.getFrameIcons());
        DialogSupport.addEscapeAction(this);
        setModal(true);
        setResizable(false);
        // pack() runs after both panels are added, so the layout is computed with all content.
        // setLocationRelativeTo then centres the final size over the main frame.
        pack();
        setLocationRelativeTo(UISupport.getMainFrame());
        repaint();
    }
    private JPanel createMainPanel() {
        // Two equally growing columns, 12 pixels apart, hold the run card and the data card side
        // by side.
        JPanel panel = new SBPanel(new MigLayout("", "[fill,grow]12[fill,grow]", "[center]"));
        SBOptionCard runTestCaseOption = SBOptionCardFactory.createOptionCard(null,
                messages.get("MultipleTestCaseRunOrDataSourceDialog.RunTestSuite.Label"),
                messages.get("MultipleTestCaseRunOrDataSourceDialog.RunTestSuite.Description"),
                this::runTestSuite
        );
        // Unlike the run card, this is a licensed card. It receives a true flag, the license
        // manager from StaticLicenseFacade for the named module, and this dialog.
        SBOptionCard addDataOption = new SBLicensedOptionCard(null,
                messages.get("MultipleTestCaseRunOrDataSourceDialog.AddData.Label"),
                messages.get("MultipleTestCaseRunOrDataSourceDialog.AddData.Description"),
                this::addDataSource,
                true,
                StaticLicenseFacade.getLicenseManager(LicensedModule.SoapUIPro),
                this
        );
        panel.add(runTestCaseOption);
        panel.add(addDataOption);
        return panel;
    }

    private JPanel createDescription() {
        JPanel panel = new SBPanel(new MigLayout("fill, wrap", "[]", "[]12[]"));
        JLabel title = SBLabelFactory.createDefaultLabelNoUppercase(messages.get("MultipleTestCaseRunOrDataSourceDialog.DialogTitle.Description"))
                .labelSize(LabelSize.H3)
                .build();
        title.setHorizontalAlignment(SwingConstants.CENTER);
        panel.add(title, "center");
        JLabel description = SBLabelFactory.createDefaultLabel(
                        messages.get("MultipleTestCaseRunOrDataSourceDialog.Dialog.Question"))
                .build();
        panel.add(description);
        return panel;
    }

    /**
     * Opens the suite's desktop panel and starts the run there. The cast assumes selectAndShow
     * returns the Pro suite panel for a test suite. runModelItem(false) is called before
     * showSingleTransactionLog, and the dialog is hidden only after both.
     */
    private void runTestSuite(){
        ProWsdlTestSuiteDesktopPanel panel = (ProWsdlTestSuiteDesktopPanel) UISupport.selectAndShow(testSuite);
        panel.runModelItem(false);
        panel.showSingleTransactionLog(null, testSuite);
        setVisible(false);
        Analytics.getAnalyticsManager().trackEvent(new ConfirmRunEvent());
    }

    /**
     * Hides this dialog first, so it is gone before any follow-up dialog opens.
     */
    private void addDataSource(){
        this.setVisible(false);
        // The data-source dialog is created only when the suite has at least one test case; with
        // an empty list nothing further opens.
        if(!testSuite.getTestCaseList().isEmpty()) {
            UISupport.showDialog(new CreateMultipleDataSourceDialog(testSuite));
        }
        // Recorded whether or not the data-source dialog was opened.
        Analytics.getAnalyticsManager().trackEvent(new ConfirmCreateDataSourceEvent());
    }
}
