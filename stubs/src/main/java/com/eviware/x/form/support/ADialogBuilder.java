// Stand-in for the host platform's builder of form dialogs from an @AForm class and its @AField constants.
package com.eviware.x.form.support;

import com.eviware.x.form.XFormDialog;
import com.eviware.x.impl.swing.SwingXFormDialog;

import java.lang.reflect.Field;

public class ADialogBuilder {

    /**
     * One field per @AField constant, in declaration order, named by the annotation.
     */
    public static XFormDialog buildDialog(Class<?> formClass) {
        AForm form = formClass.getAnnotation(AForm.class);
        SwingXFormDialog dialog = new SwingXFormDialog(form.name(), form.description());
        for (Field field : formClass.getDeclaredFields()) {
            AField annotation = field.getAnnotation(AField.class);
            if (annotation != null) {
                dialog.addField(annotation.name(), annotation.description(), annotation.type(), annotation.values());
            }
        }
        return dialog;
    }
}
