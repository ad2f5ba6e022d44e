// Stand-in for the host platform's form field of a list in which several options can be selected.
package com.eviware.x.form.support;

import com.eviware.x.form.XFormOptionsField;
import com.eviware.x.impl.swing.AbstractSwingXFormField;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * Each setOptions call builds a new model, clearing the selection; getValue is the first selected
 * option's text, and listeners are never told of changes.
 */
public class XFormMultiSelectList extends AbstractSwingXFormField<JScrollPane> implements XFormOptionsField {
    private final JList<Object> list;

    public XFormMultiSelectList(Object[] options) {
        super(new JScrollPane(new JList<>(new DefaultListModel<>())));
        list = (JList<Object>) getComponent().getViewport().getView();
        list.setVisibleRowCount(8);
        setOptions(options);
    }

    /**
     * The options, none selected; null leaves the list empty.
     */
    @Override
    public void setOptions(Object[] options) {
        DefaultListModel<Object> model = new DefaultListModel<>();
        if (options != null) {
            for (Object option : options) {
                model.addElement(option);
            }
        }
        list.setModel(model);
    }

    @Override
    public Object[] getSelectedOptions() {
        return list.getSelectedValuesList().toArray();
    }

    public void setEnabled(boolean enabled) {
        list.setEnabled(enabled);
    }

    @Override
    public String getValue() {
        return list.getSelectedValue() == null ? null : list.getSelectedValue().toString();
    }

    @Override
    public void setValue(String value) {
        list.setSelectedValue(value, true);
    }
}
