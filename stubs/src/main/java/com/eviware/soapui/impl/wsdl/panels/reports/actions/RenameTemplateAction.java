// Stand-in for the host platform's "rename template" action: a dialog with the template's name.
package com.eviware.soapui.impl.wsdl.panels.reports.actions;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.actions.project.SimpleDialog;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.icons.ImagePath;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextField;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public abstract class RenameTemplateAction extends AbstractAction {
    protected final WsdlProjectPro project;
    protected SBTextField textField = new SBTextField("");

    public RenameTemplateAction(WsdlProjectPro project) {
        this.project = project;
        putValue(SMALL_ICON, ImagePath.themed("/pen.svg"));
        putValue(SHORT_DESCRIPTION, getActionDescription());
        setEnabled(false);
    }

    /**
     * Renames the template to the text field's text.
     */
    protected abstract void setNewName();

    /**
     * Puts the template's current name in the text field.
     */
    protected abstract void setOldName();

    public abstract String getActionDescription();

    @Override
    public void actionPerformed(ActionEvent e) {
        setOldName();
        new SimpleDialog(getActionDescription(), getActionDescription(), null, true) {
            @Override
            protected Component buildContent() {
                textField.setWidth(240);
                SimpleForm form = new SimpleForm();
                form.append("New name", textField);
                return form.getPanel();
            }

            @Override
            protected boolean handleOk() {
                setNewName();
                return true;
            }
        }.setVisible(true);
    }
}
