/*
 * Swing panel for editing a custom-string generator. Its text field is bound to the descriptor's
 * CustomStringProperties, and each edit is written back and refreshes the sample preview. An "Add
 * Macro" popup appends a template for each generator type, with default arguments where the type
 * takes them. Date macros are written using a shared formatter that the static block pins to a
 * fixed pattern when the locale's formatter allows it.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI;

import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.CustomStringProperties;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.GeneratorDescriptor;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.GeneratorType;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.components.SimpleForm;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextField;

import java.awt.event.ActionEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.Document;

public class CustomStringPanel extends PropertyTypeBasePanel {

	private static final String TYPE = "Custom String";
	/**
	 * The default is the same Boolean template that the popup inserts.
	 */
	private static final String DEFAULT_VALUE = "%BOOL(True/False)";
	private static final String VALUE_FIELD_LABEL = "Value";
	private static final String VALUE_FIELD_HINT = "Edit value";
	private static final String MACRO_BUTTON_CAPTION = "Add Macro";
	/**
	 * The deprecated Date constructor takes the year as an offset from 1900 and a zero-based
	 * month, in local time.
	 */
	public static final Date START_DATE = new Date(2000 - 1900, 0, 1, 0, 0, 0);
	public static final Date END_DATE = new Date(2014 - 1900, 11, 17, 10, 11, 12);
	public static final DateFormat DATE_TIME_FORMAT_FOR_MACRO = DateFormat.getDateTimeInstance(DateFormat.SHORT,
			DateFormat.LONG);
	static {
		// Only a SimpleDateFormat can take a new pattern. Otherwise the locale's short-date,
		// long-time format stays in use, and the macro text then varies by locale.
		if (DATE_TIME_FORMAT_FOR_MACRO instanceof SimpleDateFormat) {
			SimpleDateFormat simpleDateFormat = (SimpleDateFormat) DATE_TIME_FORMAT_FOR_MACRO;
			String minDateInputFormat = "M/d/yy h:mm:ss a z";
			simpleDateFormat.applyPattern(minDateInputFormat);
		}
	}

	private SBTextField valueTextField;
	private JButton addMacroButton;
	private JPopupMenu popup;

	public CustomStringPanel(GeneratorDescriptor descriptor) {
		super(descriptor);
		init();
	}

	private void init() {
		SimpleForm form = getForm();
		form.addSpace(10);
		valueTextField = form.appendTextField(VALUE_FIELD_LABEL, VALUE_FIELD_HINT);
		CustomStringProperties properties = (CustomStringProperties) descriptor.getProperties();
		valueTextField.setText(properties.getValue());
		// Every document change copies the whole text into the properties and reloads the preview.
		// setDefaultPostfix and addMacro edit the field through setText, so their changes also
		// pass through here.
		valueTextField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
			@Override
			public void update(Document document) {
				CustomStringProperties properties = (CustomStringProperties) descriptor.getProperties();
				properties.setValue(valueTextField.getText());
				loadSampleTestArea(descriptor);
			}
		});
		form.addSpace(5);
		// The popup must exist before the button's listener can show it.
		createPopup();
		addMacroButton = form.addButtonWithoutLabelToTheRight(MACRO_BUTTON_CAPTION, null);
		// Passing the button's height as the y offset opens the menu just below the button.
		addMacroButton.addActionListener(e -> popup.show(addMacroButton, 0, addMacroButton.getBounds().height));
		appendDuplicate();
		appendSampleField(15);
		appendSetDefaultValueButton();

		// Loads the preview once with the stored value, because the listener only fires on later
		// edits.
		loadSampleTestArea(descriptor);
	}

	@Override
	protected void setDefaultPostfix() {
		valueTextField.setText(DEFAULT_VALUE);
	}

	@Override
	protected int getSampleType() {
		return 0;
	}

	@Override
	protected String getPanelType() {
		return TYPE;
	}

	/**
	 * Appends to the end of the current text, not at the caret.
	 */
	private void addMacro(String macro) {
		String s = valueTextField.getText();
		s += macro;
		valueTextField.setText(s);
	}

	private void createPopup() {
		popup = new JPopupMenu();
		popup.add(new JMenuItem(new AbstractAction("Boolean") {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The char '%' is joined to the view name as text because the right operand is a
				// String. Each item builds '%' plus the view name, then any default arguments in
				// parentheses.
				addMacro('%' + GeneratorType.bool.getCustomStringView() + "(True/False)");
			}
		}));
		popup.add(new JMenuItem(new AbstractAction("City") {
			@Override
			public void actionPerformed(ActionEvent e) {
				addMacro('%' + GeneratorType.city.getCustomStringView());
			}
		}));
		popup.add(new JMenuItem(new AbstractAction("Computer Address") {
			@Override
			public void actionPerformed(ActionEvent e) {
				addMacro('%' + GeneratorType.compAddress.getCustomStringView() + "(IPv4)");
			}
		}));
		popup.add(new JMenuItem(new AbstractAction("Country") {
			@Override
			public void actionPerformed(ActionEvent e) {
				addMacro('%' + GeneratorType.country.getCustomStringView());
			}
		}));
		popup.add(new JMenuItem(new AbstractAction("Date and Time") {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The range bounds are written with DATE_TIME_FORMAT_FOR_MACRO and quoted. They
				// are followed by an output pattern and fixed trailing arguments.
				addMacro('%' + GeneratorType.dateTime.getCustomStringView() + "(\""
						+ DATE_TIME_FORMAT_FOR_MACRO.format(START_DATE) + "\",\""
						+ DATE_TIME_FORMAT_FOR_MACRO.format(END_DATE) + "\",\"M/d/yyyy KK:mm:ss a\",false,1,1,1,1)");
			}
		}));
		popup.add(new JMenuItem(new AbstractAction("E-Mail") {
			@Override
			public void actionPerformed(ActionEvent e) {
				addMacro('%' + GeneratorType.email.getCustomStringView());
			}
		}));
		popup.add(new JMenuItem(new AbstractAction("GUID") {
			@Override
			public void actionPerformed(ActionEvent e) {
				addMacro('%' + GeneratorType.guid.getCustomStringView());
			}
		}));
		popup.add(new JMenuItem(new AbstractAction("Integer") {
			@Override
			public void actionPerformed(ActionEvent e) {
				addMacro('%' + GeneratorType.integer.getCustomStringView() + "(1,100,false, 1)");
			}
		}));
		popup.add(new JMenuItem(new AbstractAction("Name") {
			@Override
			public void actionPerformed(ActionEvent e) {
				addMacro('%' + GeneratorType.name.getCustomStringView() + "(Any,Full)");
			}
		}));
		popup.add(new JMenuItem(new AbstractAction("Phone Number") {
			@Override
			public void actionPerformed(ActionEvent e) {
				addMacro('%' + GeneratorType.phone.getCustomStringView() + "(XXX-XXX-XXXX)");
			}
		}));
		popup.add(new JMenuItem(new AbstractAction("Real") {
			@Override
			public void actionPerformed(ActionEvent e) {
				addMacro('%' + GeneratorType.real.getCustomStringView() + "(-102.500,102.500,false,2.50,3)");
			}
		}));
		popup.add(new JMenuItem(new AbstractAction("Social Security Number") {
			@Override
			public void actionPerformed(ActionEvent e) {
				addMacro('%' + GeneratorType.ssn.getCustomStringView() + "(US)");
			}
		}));
		popup.add(new JMenuItem(new AbstractAction("State") {
			@Override
			public void actionPerformed(ActionEvent e) {
				addMacro('%' + GeneratorType.state.getCustomStringView() + "(FULL)");
			}
		}));
		popup.add(new JMenuItem(new AbstractAction("Street Address") {
			@Override
			public void actionPerformed(ActionEvent e) {
				addMacro('%' + GeneratorType.address.getCustomStringView());
			}
		}));
		popup.add(new JMenuItem(new AbstractAction("String") {
			@Override
			public void actionPerformed(ActionEvent e) {
				addMacro('%' + GeneratorType.string.getCustomStringView() + "(5,10,True,True,True,True)");
			}
		}));
		popup.add(new JMenuItem(new AbstractAction("United Kingdom Postcode") {
			@Override
			public void actionPerformed(ActionEvent e) {
				addMacro('%' + GeneratorType.ukPostCode.getCustomStringView() + "(All)");
			}
		}));
		popup.add(new JMenuItem(new AbstractAction("United States ZIP Code") {
			@Override
			public void actionPerformed(ActionEvent e) {
				addMacro('%' + GeneratorType.usZipCode.getCustomStringView() + "(All)");
			}
		}));
		popup.add(new JMenuItem(new AbstractAction("Value from Set") {
			@Override
			public void actionPerformed(ActionEvent e) {
				addMacro('%' + GeneratorType.valueFromSet.getCustomStringView() + "(Smart,Bear,Software,True)");
			}
		}));
	}
}
