// Stand-in for the host platform's form field of radio buttons, one an option; its value is the chosen option.
package com.eviware.x.form.support;

import com.eviware.x.form.XFormField;
import com.eviware.x.form.XFormFieldListener;
import com.welvitro.ready.ui.components.designkit.radiobuttons.SBRadioButton;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Starts with the first option selected. Each click tells the listeners the clicked option with a
 * null old value; setValue selects a matching option without telling them and ignores unknown
 * ones.
 */
public class XFormRadioGroup extends JPanel implements XFormField {
    private final List<SBRadioButton> buttons = new ArrayList<>();
    private final List<XFormFieldListener> listeners = new ArrayList<>();

    public XFormRadioGroup(String[] options) {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        ButtonGroup group = new ButtonGroup();
        for (String option : options) {
            SBRadioButton button = new SBRadioButton(option);
            button.addActionListener(e -> {
                for (XFormFieldListener listener : listeners) {
                    listener.valueChanged(this, option, null);
                }
            });
            group.add(button);
            buttons.add(button);
            add(button);
        }
        if (!buttons.isEmpty()) {
            buttons.get(0).setSelected(true);
        }
    }

    @Override
    public String getValue() {
        return buttons.stream().filter(JRadioButton::isSelected).map(JRadioButton::getText).findFirst().orElse(null);
    }

    @Override
    public void setValue(String value) {
        buttons.stream().filter(b -> b.getText().equals(value)).findFirst().ifPresent(b -> b.setSelected(true));
    }

    @Override
    public void addFormFieldListener(XFormFieldListener listener) {
        listeners.add(listener);
    }

    /**
     * The button of the option; null when the group has no such option.
     */
    public SBRadioButton getComponentFromGroup(String option) {
        return buttons.stream().filter(button -> button.getText().equals(option)).findFirst().orElse(null);
    }
}
