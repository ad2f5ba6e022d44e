/*
 * Shows one checkbox per HTTP method and keeps the fuzzing scan config's list of deselected
 * methods in line with the boxes the user unticks. Methods outside the testable list are shown
 * disabled with a suffix and are never written to the config.
 */
package com.eviware.soapui.ui;

import com.eviware.soapui.config.HttpMethodFuzzingScanConfig;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.google.common.collect.ImmutableList;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.soapui.ui.components.ButtonFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

import net.miginfocom.swing.MigLayout;

public class MethodSettingsPanel extends JComponent implements ActionListener {

    private static final String IN_DEFINITION_STRING = " (In definition)";

    private HttpMethodFuzzingScanConfig config;
    private List<JCheckBox> checkBoxes = new ArrayList<>();

    public MethodSettingsPanel(ImmutableList<RestRequestInterface.HttpMethod> testableMethods, HttpMethodFuzzingScanConfig config) {

        this.config = config;

        setLayout(new MigLayout("wrap 1",
                "0[grow, fill]0",
                "4[grow, fill]4"));

        add(SBLabelFactory.createDefaultLabelNoUppercase("Methods:").build());
        for (RestRequestInterface.HttpMethod method : RestRequestInterface.HttpMethod.getMethods()) {
            JCheckBox checkBox = ButtonFactory.createCheckBox(method.name());
            if (testableMethods.contains(method)) {
                // A testable method starts ticked unless its name is already in the deselected
                // list.
                boolean stateFromConfig = !config.getDeselectedMethods().getEntryList().contains(method.name());
                checkBox.setSelected(stateFromConfig);
            } else {
                checkBox.setEnabled(false);
                checkBox.setText(method.name() + IN_DEFINITION_STRING);
            }
            checkBox.addActionListener(this);
            add(checkBox);
            checkBoxes.add(checkBox);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      {
        // The list is rebuilt from scratch on every click, so no name is added twice and re-ticked
        // methods drop out, e.g. unticking only DELETE leaves just DELETE.
        config.getDeselectedMethods().getEntryList().clear();
        for (JCheckBox checkBox : checkBoxes) {
            String text = checkBox.getText();
            // The suffix marks disabled boxes, whose text is not a bare method name, so they are
            // left out.
            if (!checkBox.isSelected() && !text.contains(IN_DEFINITION_STRING)) {
                config.getDeselectedMethods().addEntry(text);
            }
        }
      }
    }
}
