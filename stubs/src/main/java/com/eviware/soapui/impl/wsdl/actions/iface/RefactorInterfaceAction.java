// Stand-in for the host platform's "Refactor Definition" action of a WSDL interface: asks for the new definition,
// reads both definitions and opens the refactoring wizard.
package com.eviware.soapui.impl.wsdl.actions.iface;

import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.refactoring.RefactoringData;
import com.eviware.soapui.impl.wsdl.refactoring.WsdlRefactoringWizard;
import com.eviware.soapui.impl.wsdl.support.PathUtils;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlInterfaceDefinition;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.support.ADialogBuilder;
import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AForm;

import com.eviware.x.form.validators.RequiredValidator;

import javax.wsdl.Binding;

@ActionConfiguration(targetType = WsdlInterface.class)
public class RefactorInterfaceAction extends AbstractSoapUIAction<WsdlInterface> {
    public RefactorInterfaceAction() {
        super("Refactor Definition", "Refactors the operations and requests of this interface to a new WSDL definition");
    }

    @Override
    public void perform(WsdlInterface iface, Object param) {
        XFormDialog dialog = ADialogBuilder.buildDialog(Form.class);
        dialog.getFormField(Form.DEFINITION_URL).addFormFieldValidator(new RequiredValidator("Give the path or URL of the new WSDL definition"));
        dialog.setValue(Form.DEFINITION_URL, iface.getDefinition());
        dialog.setBooleanValue(Form.CREATE_REQUESTS, true);
        while (dialog.show()) {
            RefactoringData data = createRefactoringData(iface, dialog.getValue(Form.DEFINITION_URL));
            if (data != null) {
                UISupport.showDialog(new WsdlRefactoringWizard(data, dialog.getBooleanValue(Form.CREATE_REQUESTS)).getWizardDialog());
                return;
            }
        }
    }

    /**
     * Reads the interface's definition and the new one and finds the new binding; shows what is wrong and gives
     * null when either can't be read or the new definition has no binding for the interface.
     */
    static RefactoringData createRefactoringData(WsdlInterface iface, String newUrl) {
        String newPath = PathUtils.expandPath(newUrl, iface);
        WsdlInterfaceDefinition oldDefinition;
        WsdlInterfaceDefinition newDefinition;
        try {
            oldDefinition = WsdlInterfaceDefinition.load(PathUtils.expandPath(iface.getDefinition(), iface));
        } catch (Exception e) {
            UISupport.showErrorMessage("The definition of " + iface.getName() + " can't be read: " + e.getMessage());
            return null;
        }
        try {
            newDefinition = WsdlInterfaceDefinition.load(newPath);
        } catch (Exception e) {
            UISupport.showErrorMessage("The new definition can't be read: " + e.getMessage());
            return null;
        }
        Binding binding = newDefinition.findBinding(iface.getBindingName());
        if (binding == null) {
            UISupport.showErrorMessage("The new definition has no binding for " + iface.getName());
            return null;
        }
        return new RefactoringData(iface, oldDefinition, newUrl, newDefinition, binding);
    }

    @AForm(name = "New Definition", description = "Choose the new WSDL definition of the interface")
    interface Form {
        @AField(name = "New definition", description = "The path or URL of the new WSDL definition")
        String DEFINITION_URL = "New definition";

        @AField(name = "Create requests", description = "Create a request for each new operation", type = AField.AFieldType.BOOLEAN)
        String CREATE_REQUESTS = "Create requests";
    }
}
