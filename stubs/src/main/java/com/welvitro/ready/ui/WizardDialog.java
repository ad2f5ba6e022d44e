// Stand-in for the host platform's step wizard: a header, the current step's name, its panel, and Back, Next/Finish and Cancel.
package com.welvitro.ready.ui;

import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.ui.common.dialog.ReadyApiBaseDialog;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.labels.LabelSize;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class WizardDialog extends ReadyApiBaseDialog {
    /**
     * The interfaces that a step imported or created, a collection of Interface.
     */
    public static final String IMPORTED_APIS_KEY = "ImportedApis";
    /**
     * The interface that the user picked in an existing project.
     */
    public static final String SELECTED_API_KEY = "SelectedApi";

    private static final String NEXT_TEXT = "Next";

    private final String header;
    private final List<WizardStepPanel> steps;
    private final Map<String, Object> context;
    private final CardLayout cards = new CardLayout();
    private final JPanel stepsPanel = new SBPanel(cards);
    private final SBLabel stepLabel = SBLabelFactory.createDefaultLabelNoUppercase("").labelSize(LabelSize.H6).build();
    private final JButton backButton = SBButtonBuilder.createSecondaryButton().setText("Back").build();
    private final JButton nextButton = SBButtonBuilder.createPrimaryButton().setText(NEXT_TEXT).build();
    private final PropertyChangeListener readyListener = evt -> updateButtons();
    private String finishButtonText = "Finish";
    private int current = -1;
    private boolean firstStepRequested;
    private boolean finished;

    public WizardDialog(String title, String header, Dimension size, List<WizardStepPanel> steps, String helpCaption,
                        String helpUrl, Map<String, Object> context) {
        super(title, size, helpCaption, helpUrl);
        this.header = header;
        this.steps = steps;
        this.context = context == null ? new HashMap<>() : new HashMap<>(context);
        for (int i = 0; i < steps.size(); i++) {
            steps.get(i).setContext(this.context);
            stepsPanel.add(steps.get(i), String.valueOf(i));
        }
        backButton.addActionListener(e -> back());
        nextButton.addActionListener(e -> next());
        addButton(backButton);
        addDefaultButton(nextButton);
        addCancelButton();
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                steps.forEach(WizardStepPanel::release);
            }
        });
        moveTo(0, 1);
    }

    @Override
    public JComponent buildContent() {
        JPanel content = new SBPanel(new BorderLayout(0, 12));
        content.setBorder(new EmptyBorder(24, 24, 8, 24));
        JPanel top = new SBPanel(new BorderLayout(0, 8));
        top.add(SBLabelFactory.createDefaultLabelNoUppercase(header).labelSize(LabelSize.H3).build(), BorderLayout.NORTH);
        top.add(stepLabel, BorderLayout.SOUTH);
        content.add(top, BorderLayout.NORTH);
        content.add(stepsPanel, BorderLayout.CENTER);
        return content;
    }

    public void setFinishButtonText(String finishButtonText) {
        this.finishButtonText = finishButtonText;
        updateButtons();
    }

    /**
     * True when the user went back from the first step, so the caller shows its first dialog again.
     */
    public boolean isFirstStepRequested() {
        return firstStepRequested;
    }

    /**
     * True when the last step proceeded and the wizard closed.
     */
    public boolean isFinished() {
        return finished;
    }

    public Map<String, Object> getContext() {
        return context;
    }

    public WizardStepPanel getCurrentStep() {
        return current < 0 ? null : steps.get(current);
    }

    /**
     * Shows the first step from index on, in the given direction, that does not want to be skipped; false when none.
     * Going forward, a skipped step still proceeds, unseen; when it refuses, it is shown.
     */
    private boolean moveTo(int index, int direction) {
        for (int i = index; i >= 0 && i < steps.size(); i += direction) {
            WizardStepPanel step = steps.get(i);
            step.onDisplay();
            if (!step.shouldBeSkipped() || (direction > 0 && !step.proceed())) {
                if (current >= 0) {
                    steps.get(current).removePropertyChangeListener(WizardStepPanel.READY_TO_PROCEED_PROPERTY, readyListener);
                }
                current = i;
                step.addPropertyChangeListener(WizardStepPanel.READY_TO_PROCEED_PROPERTY, readyListener);
                cards.show(stepsPanel, String.valueOf(i));
                stepLabel.setText("Step " + (i + 1) + ": " + step.getStepName());
                updateButtons();
                stepsPanel.revalidate();
                stepsPanel.repaint();
                return true;
            }
        }
        return false;
    }

    private void updateButtons() {
        WizardStepPanel step = getCurrentStep();
        nextButton.setEnabled(step != null && step.isReadyToProceed());
        nextButton.setText(current == steps.size() - 1 ? finishButtonText : NEXT_TEXT);
    }

    void next() {
        WizardStepPanel step = getCurrentStep();
        if (step == null || !step.isReadyToProceed() || !step.proceed()) {
            return;
        }
        if (!moveTo(current + 1, 1)) {
            finished = true;
            dispose();
        }
    }

    void back() {
        WizardStepPanel step = getCurrentStep();
        if (step != null) {
            step.beforeBack();
        }
        if (!moveTo(current - 1, -1)) {
            firstStepRequested = true;
            dispose();
        }
    }
}
