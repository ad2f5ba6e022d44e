// Stand-in for the host platform's JavaFX dialog of the REST refactoring wizard, with OK and Cancel.
package com.eviware.soapui.impl.rest.refactoring.definition.model.panels;

import javafx.event.ActionEvent;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;

public abstract class RestRefactoringBaseDialog extends Dialog<Void> {
    /**
     * OK runs handleOk, which closes the dialog when it accepts the input.
     */
    protected void buildDialog() {
        getDialogPane().getButtonTypes().setAll(ButtonType.OK, ButtonType.CANCEL);
        getDialogPane().lookupButton(ButtonType.OK).addEventFilter(ActionEvent.ACTION, event -> {
            event.consume();
            handleOk();
        });
    }

    protected abstract void handleOk();
}
