/*
 * Provides an editable combo-box editor for a binary content field: the user can pick one of the
 * particle's options, type a value, browse for a file, or clear the value. Selection and edit
 * events from the combo go through handleItemStateChanged to fireFieldValueChanged, which hands
 * the current value to each registered ContentValueListener and sends blank text as null. The
 * shared updating flag keeps setFieldValue and the combo's action listener from triggering each
 * other. The attach and clear actions notify listeners explicitly and then rebuild the combo model
 * from the particle's options.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components.content.editors;

import com.eviware.soapui.impl.wsdl.teststeps.TestRequest;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.editor.views.xml.form2.components.SingleContentEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentEditor;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentValueListener;
import com.eviware.soapui.support.listener.MouseResizeListener;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;
import com.eviware.soapui.support.swing.JTextComponentPopupMenu;
import com.eviware.x.impl.swing.SwingFileDialogs;
import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBoxFactory;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

import org.apache.commons.lang3.StringUtils;

public class JBinaryFieldTypeEditorComponent extends SBPanel implements ContentEditor {

	/**
	 * A HashSet, so registering the same listener twice keeps one entry, and listeners are
	 * notified in no fixed order.
	 */
	private Set<ContentValueListener> listeners = new HashSet<ContentValueListener>();
	private JComboBox comboBox;

	private SingleContentEditorComponent model;
	private JButton attachButton;
	private JButton clearButton;
	private JButton editButton;

	/**
	 * True while a value is being pushed in or sent out, so the combo's action event raised by
	 * setFieldValue's setSelectedItem does not reach listeners.
	 */
	private boolean updating;

	public JBinaryFieldTypeEditorComponent(SingleContentEditorComponent model) {
		this.model = model;

		setOpaque(true);

		comboBox = SBComboBoxFactory.small()
				.items(model.getParticle().getOptions())
				.accessibleName("JBinaryFieldTypeEditorComponent.Type")
				.actionListener(this::handleItemStateChanged).build();
		comboBox.setEditable(true);

		// The combo was made editable just above, so its editor component can be cast to a
		// JTextField for the property-expansion and text popup menus.
		JTextField textField = (JTextField) comboBox.getEditor().getEditorComponent();
		ModelItem modelItem = model.getParent().getParticle().getEditorModel().getModelItem();
		if (modelItem instanceof TestRequest) {
			PropertyExpansionUI.addGetDataMenuItem(textField, modelItem);
		} else {
			JPopupMenu popup = new JPopupMenu();
			PropertyExpansionPopupListener.enable(textField, modelItem, popup);
		}
		JTextComponentPopupMenu.add(textField);

		ButtonBarBuilder builder = new ButtonBarBuilder(this);

		builder.addFixed(comboBox);
		builder.addUnrelatedGap();

		attachButton = SBButtonBuilder.createSecondaryButton().setAction(new AttachFileAction()).build();
		builder.addFixed(attachButton);
		builder.addUnrelatedGap();

		clearButton = SBButtonBuilder.createSecondaryButton().setAction(new ClearAction()).build();
		builder.addFixed(clearButton);
		builder.addUnrelatedGap();

		// Must follow builder.addFixed, because only then does the combo have this panel as its
		// parent to receive the resize mouse events.
		MouseResizeListener resizeListener = new MouseResizeListener(comboBox, false);
		comboBox.getParent().addMouseListener(resizeListener);
		comboBox.getParent().addMouseMotionListener(resizeListener);

	}

	public void release() {
		if (comboBox != null) {
			PropertyExpansionPopupListener.disable(comboBox.getEditor());
		}
	}

	@Override
	public String getFieldValue() {
		// A null selection gives null; any other item is turned into text with String.valueOf.
		return comboBox.getSelectedItem() == null ? null : String.valueOf(comboBox.getSelectedItem());
	}

	@Override
	public void setFieldValue(String text) {
		// Null is shown as an empty selection.
		if (text == null) {
			text = "";
		}

		// Unlike a user edit, this does not notify listeners, which is why the attach and clear
		// actions call fireFieldValueChanged themselves.
		if (!updating) {
			updating = true;
			comboBox.setSelectedItem(text);
			updating = false;
		}
	}

	@Override
	public void addContentValueListener(ContentValueListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeContentValueListener(ContentValueListener listener) {
		listeners.remove(listener);
	}

	public void fireFieldValueChanged() {
		String newValue = getFieldValue();
		// Empty or whitespace-only text, such as "  ", is sent to listeners as null.
		if ((newValue != null) && !StringUtils.isNotBlank(newValue)) {
			newValue = null;
		}
		for (ContentValueListener listener : listeners) {
			listener.contentValueChanged(this, newValue);
		}
	}

	@Override
	public void setInvalid(boolean invalid, String message) {
		// Passing a null message also removes the tooltip.
		comboBox.setBackground(invalid ? ERROR_COLOR : BACKGROUND_COLOR);
		comboBox.setToolTipText(message);
	}

	private void handleItemStateChanged(ActionEvent event) {
		// Skipped while setFieldValue is selecting an item, so only user-driven changes notify
		// listeners here.
		if (!updating) {
			updating = true;
			fireFieldValueChanged();
			updating = false;
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		comboBox.setEnabled(enabled);
		attachButton.setEnabled(enabled);
		clearButton.setEnabled(enabled);
		// editButton may be null, so it is toggled only when present.
		if (editButton != null) {
			editButton.setEnabled(enabled);
		}
	}

	public class EditAction extends AbstractAction {
		public EditAction() {
			super("Edit");
		}

		public void actionPerformed(ActionEvent arg0) {
			String text = UISupport.prompt("Edit data", "Edit", getFieldValue());
			if (text != null) {
				setFieldValue(text);
			}
		}
	}

	public class ClearAction extends AbstractAction {
		public ClearAction() {
			super("Clear");
		}

		public void actionPerformed(ActionEvent e) {
			if (UISupport.confirm("Clear attachment?", "Clear")) {
				// setFieldValue does not notify, so listeners are told explicitly, and they get
				// null because the text is blank.
				setFieldValue("");
				fireFieldValueChanged();
				// A DefaultComboBoxModel built from an array selects its first item when the array
				// is not empty, so the combo may show the first option once listeners have
				// received null.
				comboBox.setModel(new DefaultComboBoxModel(model.getParticle().getOptions()));
			}
		}
	}

	public class AttachFileAction extends AbstractAction {

		public AttachFileAction() {
			super("Browse...");
		}

		public void actionPerformed(ActionEvent e) {
			// Returns null when the dialog is cancelled, and in that case nothing changes.
			File file = UISupport.getFileDialogs().openFile(this, null, null, SwingFileDialogs.getDefaultDirectory(), null);
			if (file != null) {
				setFieldValue(file.getAbsolutePath());
				fireFieldValueChanged();
				comboBox.setModel(new DefaultComboBoxModel(model.getParticle().getOptions()));
				// Reads the particle's value after listeners have received the file path, so the
				// combo shows what the particle holds after the model is replaced.
				comboBox.setSelectedItem(model.getParticle().getValue());
			}
		}
	}

}
