/*
 * Shows a fixed-size modal confirmation after a functional test has been created, offering to run
 * it or to add data to it. Running works on the suite's first test case. If openRequestEditor is
 * set and that test case has one step, the step is run from its request editor. Otherwise the
 * whole test case runs with its transaction log shown. Each handler hides the dialog and records
 * an analytics event. The constructor builds and packs the window but does not show it.
 */
package com.eviware.soapui.ui.readydialog;

import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.panels.testcase.ProWsdlTestCaseDesktopPanel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.RestTestRequestDesktopPanel;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.types.StringToObjectMap;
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

import net.miginfocom.swing.MigLayout;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SingleTestCaseRunOrDataSourceDialog extends JDialog {
    private static final Dimension DIALOG_SIZE = new Dimension(960, 900);
    private static final String DIALOG_TITLE_DESCRIPTION = "Your functional test was successfully created";
    private static final String DIALOG_TITLE_QUESTION = "What would you like to do next?";
    private static final MessageSupport messages = MessageSupport.getMessages(SingleTestCaseRunOrDataSourceDialog.class);
    private static final Logger log = LoggerFactory.getLogger(SingleTestCaseRunOrDataSourceDialog.class);
    private final WsdlTestSuite testSuite;
    /**
     * When true, a test case with exactly one step is run from that step's editor instead of the
     * test case panel.
     */
    private final boolean openRequestEditor;

    /**
     * Defaults to running through the test case panel.
     */
    public SingleTestCaseRunOrDataSourceDialog(WsdlTestSuite testSuite) {
        this(testSuite, false);
    }

    /**
     * Content is added before pack(), so the window is sized around it at the preferred 960 by
     * 900. It is centred over the main frame only after packing.
     */
    public SingleTestCaseRunOrDataSourceDialog(WsdlTestSuite testSuite, boolean openRequestEditor) {
        setPreferredSize(DIALOG_SIZE);
        this.testSuite = testSuite;
        this.openRequestEditor = openRequestEditor;
        JPanel dialogPanel = new SBPanel(new MigLayout("wrap", "20[grow, fill]20", "24[]8[]0"));
        setContentPane(dialogPanel);
        setTitle("Confirmation");
        dialogPanel.add(createDescription());
        dialogPanel.add(createMainPanel(), "center");
        setIconImages(UISupport.getFrameIcons());
        setModal(true);
        setResizable(false);
        DialogSupport.addEscapeAction(this);
        pack();
        setLocationRelativeTo(UISupport.getMainFrame());
        repaint();
    }

    private JPanel createMainPanel() {
        JPanel panel = new SBPanel(new MigLayout("", "[fill,grow]12[fill,grow]", "[center]"));
        SBOptionCard runTestCaseOption = SBOptionCardFactory.createOptionCard(null,
                messages.get("SingleTestCaseRunOrDataSourceDialog.RunTestCase.Label"),
                messages.get("SingleTestCaseRunOrDataSourceDialog.RunTestCase.Description"),
                this::runTestCase
        );

        // The data card is a licensed card built with the module's license manager, while the run
        // card comes from the plain factory.
        SBOptionCard addDataOption = new SBLicensedOptionCard(null,
                messages.get("SingleTestCaseRunOrDataSourceDialog.AddData.Label"),
                messages.get("SingleTestCaseRunOrDataSourceDialog.AddData.Description"),
                this::addData,
                true,
                StaticLicenseFacade.getLicenseManager(LicensedModule.SoapUIPro),
                this
        );
        panel.add(runTestCaseOption);
        panel.add(addDataOption);
        return panel;
    }

    /**
     * Hides this dialog first. The data-source dialog opens, and the event is recorded, only when
     * the suite has at least one test case.
     */
    private void addData() {
        this.setVisible(false);
        if (!testSuite.getTestCaseList().isEmpty()) {
            UISupport.showDialog(new CreateSingleDataSourceDialog(testSuite));
            Analytics.getAnalyticsManager().trackEvent(new ConfirmCreateDataSourceEvent());
        }
    }

    private void runTestCase() {
        try {
            // The editor path needs both the flag and a first test case with exactly one step. For
            // example, the flag set to true with two steps falls through to running the whole test
            // case.
            if (openRequestEditor && testSuite.getTestCaseAt(0).getTestStepList().size() == 1) {
                WsdlTestStep testStep = testSuite.getTestCaseAt(0).getTestStepAt(0);
                // The cast assumes that step's editor is a REST request panel. Its run action is
                // invoked directly with a null event.
                RestTestRequestDesktopPanel testRequestPanel = (RestTestRequestDesktopPanel) UISupport.selectAndShow(testStep);
                testRequestPanel.getRunAction().actionPerformed(null);
            } else {
                WsdlTestCase testCase = testSuite.getTestCaseAt(0);
                ProWsdlTestCaseDesktopPanel testRequestPanel = (ProWsdlTestCaseDesktopPanel) UISupport.selectAndShow(testCase);

                // The run uses an empty property map, and the transaction log panel is opened
                // before run is called.
                StringToObjectMap properties = new StringToObjectMap();
                testRequestPanel.showSingleTransactionLog(null, testCase);
                testCase.run(properties, true);
            }
            // Recorded only when neither path threw an exception.
            Analytics.getAnalyticsManager().trackEvent(new ConfirmRunEvent());
        } catch (Exception e) {
            // Any failure, such as a ClassCastException from either cast, is logged rather than
            // shown, and the finally block still hides the dialog.
            log.error(e.getMessage(), e);
        } finally {
            this.setVisible(false);
        }

    }

    /**
     * The header texts come from the constants above rather than the message bundle used for the
     * cards. The question is rendered at H6 size under the H3 title.
     */
    private JPanel createDescription() {
        JPanel panel = new SBPanel(new MigLayout("fill, wrap", "[]", "[]12[]"));
        JLabel title = SBLabelFactory.createDefaultLabelNoUppercase(DIALOG_TITLE_DESCRIPTION)
                .labelSize(LabelSize.H3)
                .build();
        panel.add(title, "center");
        JLabel description = SBLabelFactory.createDefaultLabel(DIALOG_TITLE_QUESTION)
                .labelSize(LabelSize.H6)
                .build();
        panel.add(description);
        return panel;
    }
}
