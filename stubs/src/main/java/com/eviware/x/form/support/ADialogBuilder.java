// Stand-in for the host platform's builder of form dialogs from an @AForm class and its @AField constants.
package com.eviware.x.form.support;

import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.action.swing.ActionList;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.impl.swing.SwingXFormDialog;
import com.eviware.x.impl.swing.SwingXFormImpl;
import com.jgoodies.forms.layout.FormLayout;

import java.lang.reflect.Field;

import javax.swing.Icon;

public class ADialogBuilder {

    /**
     * One field per @AField constant, in declaration order, named by the annotation. Names and descriptions that are
     * message keys of the form's package are shown as their messages.
     */
    public static XFormDialog buildDialog(Class<?> formClass) {
        MessageSupport messages = MessageSupport.getMessages(formClass);
        AForm form = formClass.getAnnotation(AForm.class);
        SwingXFormDialog dialog = new SwingXFormDialog(messages.get(form.name()), messages.get(form.description()));
        for (Field field : formClass.getDeclaredFields()) {
            AField annotation = field.getAnnotation(AField.class);
            if (annotation != null) {
                dialog.addField(messages.get(annotation.name()), messages.get(annotation.description()), annotation.type(),
                        annotation.values());
            }
        }
        return dialog;
    }

    /**
     * A dialog with one form that holds a field per @AField constant (its getForms()[0]), laid out in the layout;
     * the stand-in's form has no actions of its own.
     */
    public static XFormDialog buildDialog(Class<?> formClass, ActionList actions, FormLayout layout, Icon icon) {
        AForm annotation = formClass.getAnnotation(AForm.class);
        SwingXFormDialog dialog = new SwingXFormDialog(annotation.name(), annotation.description());
        SwingXFormImpl form = new SwingXFormImpl(annotation.name(), layout);
        for (Field field : formClass.getDeclaredFields()) {
            AField fieldAnnotation = field.getAnnotation(AField.class);
            if (fieldAnnotation != null) {
                form.addField(fieldAnnotation.name(), fieldAnnotation.description(), fieldAnnotation.type(), fieldAnnotation.values());
            }
        }
        dialog.addForm(form);
        return dialog;
    }
}
