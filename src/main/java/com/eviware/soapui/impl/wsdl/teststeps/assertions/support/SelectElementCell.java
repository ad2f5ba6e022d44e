/*
 * A panel holding a single checkbox, used as a table cell. A click on the checkbox fires its
 * action, and a mouse release over the panel toggles the checkbox by hand. Both report through
 * onSelectorChanged, an empty hook that subclasses override. Background and foreground colours are
 * forwarded to the checkbox, and the panel's own border is always an empty one.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support;

import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.welvitro.soapui.ui.components.ButtonFactory;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class SelectElementCell extends SBPanel {
    private static final MessageSupport messages = MessageSupport.getMessages(SelectElementCell.class);

    /**
     * Created during field initialisation through the overridable createCheckbox. A subclass
     * override therefore runs before the subclass's own fields are set.
     */
    protected JCheckBox checkBox = createCheckbox();

    public SelectElementCell() {
        this(null);
    }

    public SelectElementCell(@Nullable String tooltip) {
        super();

        // A click on the checkbox itself toggles it through Swing and then calls the hook.
        checkBox.addActionListener(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onSelectorChanged();
            }
        });

        checkBox.setOpaque(true);
        // A null tooltip falls back to the bundle text. Both the checkbox and the panel get the
        // same tooltip.
        String tooltipText = (tooltip != null) ? tooltip : messages.get("SelectElementCell.SelectElement.Tooltip");
        checkBox.setToolTipText(tooltipText);
        setToolTipText(tooltipText);
        // No insets, contents centred vertically, and a single column with a 6-pixel gap before
        // it.
        setLayout(new MigLayout("ins 0, alignY center", "6[]", "[]"));
        add(checkBox);
        setArcRadius(0);

        addMouseListener(new MouseAdapter() {
            // Returns true when the event is null or its source is not a SelectElementCell.
            // Otherwise it returns true only if the pointer is still over the panel or its
            // children, so releasing the button after dragging away does not toggle.
            private boolean happenedOverSourceControl(MouseEvent mouseEvent) {
                boolean defaultValue = true;
                if (mouseEvent == null) {
                    return defaultValue;
                }
                Object object = mouseEvent.getSource();
                if (!(object instanceof SelectElementCell)) {
                    return defaultValue;
                }
                SelectElementCell selectElementCell = (SelectElementCell) object;
                Point mousePosition = selectElementCell.getMousePosition(true);
                if (mousePosition != null) {
                    return true;
                } else {
                    return false;
                }

            }

            @Override
            public void mouseReleased(MouseEvent mouseEvent) {
                if (happenedOverSourceControl(mouseEvent)) {
                    // Panel clicks do not reach the checkbox, so it is flipped here and the hook
                    // is then called directly.
                    boolean oldValue = checkBox.isSelected();
                    checkBox.setSelected(!oldValue);
                    onSelectorChanged();
                }

            }
        });

    }

    public JCheckBox getCheckBox() {
        return checkBox;
    }

    public boolean isSelected() {
        return checkBox.isSelected();
    }

    /**
     * Sets the selection state of the check box.
     */
    public void setSelected(boolean isSelected) {
        checkBox.setSelected(isSelected);
    }

    @Override
    public void setBorder(Border border) {
        // Ignores the argument and always installs an empty zero-size border.
        super.setBorder(new EmptyBorder(0, 0, 0, 0));
    }

    @Override
    public void setBackground(Color color) {
        super.setBackground(color);
        // The null check covers calls made while the superclass constructor runs, before the
        // checkBox field is assigned.
        if (checkBox != null) {
            checkBox.setBackground(color);
        }
    }

    @Override
    public void setForeground(Color color) {
        super.setForeground(color);
        if (checkBox != null) {
            checkBox.setForeground(color);
        }
    }

    /**
     * Method is intended for overriding
     */
    public void onSelectorChanged() {
    }

    /**
     * Creates the checkbox through the factory and removes its border, so only the panel's layout
     * gap spaces it.
     */
    protected JCheckBox createCheckbox() {
        JCheckBox checkBox = ButtonFactory.createCheckBox();
        checkBox.setBorder(null);
        return checkBox;
    }
}
