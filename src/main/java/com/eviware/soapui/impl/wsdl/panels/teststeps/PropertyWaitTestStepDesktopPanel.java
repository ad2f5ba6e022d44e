/*
 * Builds and runs the editor for a property-wait test step. A scope combo picks one of seven
 * property-source panels. The property combo, or a free text field for the user-defined scope, is
 * filled from that source. Further controls edit the compare method, the value to compare, and the
 * timeout with its unit. The control listeners write straight back to the step through its
 * setters, and the fill methods read the step and load the controls. The shared lockedObject field
 * marks the model being loaded, so its own listener skips the events that loading raises and a
 * refresh does not echo values back into the step. A "generation" property change reloads
 * everything through updateContent. Closing the panel detaches the listener that the
 * virtual-service source registered on the project.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.impl.wsdl.MutableTestPropertyHolder;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyWaitTestStep;
import com.eviware.soapui.model.mock.GenericMockResponse;
import com.eviware.soapui.model.mock.GenericMockService;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.project.MockServiceLifecycleListener;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.components.SimpleBindingForm;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.types.StringList;
import com.eviware.soapui.ui.support.ModelItemHeaderDesktopPanel;
import com.jgoodies.binding.PresentationModel;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBox;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBoxFactory;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextField;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextFieldFactory;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.util.List;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;

import javax.annotation.Nullable;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PropertyWaitTestStepDesktopPanel extends ModelItemHeaderDesktopPanel<PropertyWaitTestStep> {
   private static final MessageSupport messages = MessageSupport.getMessages(PropertyWaitTestStepDesktopPanel.class);

   /**
    * Display names of the scope choices. Every source panel except the user-defined one returns
    * one of these from toString and getViewName. The toString value is what gets saved as the
    * step's scope and is later matched by isEqual.
    */
   public static final String CURRENT_PROJECT_PROPERTIES = messages
           .get("PropertyWaitTestStepDesktopPanel.CurrentProjectProperties.Option");
   public static final String TEST_SUITE_PROPERTIES = messages
           .get("PropertyWaitTestStepDesktopPanel.TestSuiteProperties.Option");
   public static final String MOCK_SERVICES_PROPERTIES = messages
           .get("PropertyWaitTestStepDesktopPanel.VirtProperties.Option", "Virtual Service");
   public static final String GLOBAL_PROPERTIES = messages
           .get("PropertyWaitTestStepDesktopPanel.GlobalProperties.Option");
   public static final String SYSTEM_PROPERTIES = messages
           .get("PropertyWaitTestStepDesktopPanel.SystemProperties.Option");
   public static final String ENVIRONMENT_PROPERTIES = messages.get(
           "PropertyWaitTestStepDesktopPanel.EnvironmentProperties.Option");
   public static final String USER_DEFINED_PROPERTIES = messages.get(
           "PropertyWaitTestStepDesktopPanel.UserDefinedProperties.Option");
   /**
    * Regular expression that the user-defined panel matches a stored scope against. ".{1,3}" takes
    * any one to three characters, so "Use Properties Syntax" (ies, three) and "Use Property
    * Syntax" (y, one) both match, while "Use Propert Syntax" does not.
    */
   public static final String USER_DEFINED_PROPERTIES_PATTERN = "Use Propert.{1,3} Syntax";

   /**
    * Holds one item per source panel, in the order initScopePanel adds them. The selected item's
    * panel decides what the property control offers.
    */
   private DefaultComboBoxModel<ScopeComboBoxItem> scopeModel;
   private JPanel propertySourcePanel;
   /**
    * The source panel currently shown. It stays null until setCurrentScope or handleScopeSelection
    * picks one, and while it is null fillPropertiesCombo leaves the property list empty.
    */
   private BasePropertySourcePanel activePanel = null;
   private DefaultComboBoxModel<String> propertiesModel;
   private DefaultComboBoxModel<String> compareMethodsModel;
   private SBTextField valueToCompareTextField;
   private JSpinner timeoutSpinner;
   private DefaultComboBoxModel<String> timeoutMeasuresModel;
   /**
    * Set while propertyChange runs updateContent, so a nested property change does not start a
    * second refresh.
    */
   private boolean inPropertyChange = false;
   // Model or control currently being filled programmatically; its listeners ignore events meanwhile
   private Object lockedObject;
   /**
    * Free-text property name for the user-defined scope. UserDefinedPanel.setVisible swaps its
    * visibility with propertiesComboBox, which occupies the same slot in the row.
    */
   private SBTextField propertyTextField;
   private JComboBox<String> propertiesComboBox;

   /**
    * Builds the controls before updateContent runs, because updateContent reads scopeModel and the
    * other combo models and needs them to exist. updateContent then loads the saved scope,
    * property, condition, value and timeout into them.
    */
   public PropertyWaitTestStepDesktopPanel(PropertyWaitTestStep testStep) {
      super(testStep);

      buildDesktopPanelUI();
      initListeners();
      updateContent();
   }

   /**
    * Appends the sections in display order: help toolbar, scope chooser, source area, wait-until
    * row and timeout row.
    */
   @Override
   protected Component buildViewContainer() {
      PresentationModel<PropertyWaitTestStep> propertyWaitTestStepForm = new PresentationModel<>(getModelItem());
      SimpleBindingForm form = new SimpleBindingForm(propertyWaitTestStepForm);

      form.addComponent((JComponent) buildHelpButton());

      // propertySourcePanel must exist before initScopePanel runs. Every source panel constructor
      // receives it, and the panels with their own combos add their forms to it.
      propertySourcePanel = new SBPanel();
      propertySourcePanel.setLayout(new BoxLayout(propertySourcePanel, BoxLayout.Y_AXIS));
      propertySourcePanel
              .setBorder(BorderFactory.createTitledBorder(messages.get(
                      "PropertyWaitTestStepDesktopPanel.Border.SelectPropertySource.Title")));
      propertySourcePanel.setName(messages.get("PropertyWaitTestStepDesktopPanel.Border.SelectPropertySource.Title"));
      initScopePanel(form);
      form.append(propertySourcePanel);

      initPropertyPanel(form);
      initTimeoutPanel(form);

      return form.getPanel();
   }

   /**
    * Returns null, so no separate toolbar is supplied; buildViewContainer places the help button
    * inside the form instead.
    */
   protected Component buildToolbar() {
      return null;
   }

   /**
    * The glue before the button pushes it to the far end of the toolbar.
    */
   protected Component buildHelpButton() {
      JXToolBar toolbar = UISupport.createToolbar();
      toolbar.addGlue();
      JButton helpButton = UISupport.createToolbarButton(
              new ShowOnlineHelpAction("/soapui/steps/property-wait.html"));
      toolbar.addFixed(helpButton);
      return toolbar;
   }

   private void initListeners() {
   }

   /**
    * Reacts to the user picking a scope. It hides the previous source panel, refreshes and shows
    * the new one, and stores its toString as the step's scope. Events raised while setCurrentScope
    * holds the lock on scopeModel are ignored. Deselection events are ignored too, since each
    * change of selection also delivers a DESELECTED event for the old item.
    */
   private void handleScopeSelection(ItemEvent e) {
      if (lockedObject == scopeModel) {
         return;
      }

      if (e.getStateChange() != ItemEvent.SELECTED) {
         return;
      }

      if (activePanel != null) {
         activePanel.setVisible(false);
      }

      ScopeComboBoxItem item = (ScopeComboBoxItem) scopeModel.getSelectedItem();

      if (item != null) {
         activePanel = item.panel;
         activePanel.updateContent();
         activePanel.setVisible(true);
         // For the user-defined panel this saves "Use Properties Syntax", which
         // UserDefinedPanel.isEqual later accepts through the pattern.
         getModelItem().setScope(activePanel.toString());
      } else {
         // With nothing selected the scope is cleared to an empty string.
         activePanel = null;
         getModelItem().setScope("");
      }
   }

   /**
    * The scope must be restored first, because fillPropertiesCombo lists names from activePanel;
    * the remaining fills only read the step. If no scope item accepts the saved scope, activePanel
    * keeps its previous value (null on the first load), and the property list stays empty.
    */
   private void updateContent() {
      setCurrentScope(getModelItem().getScope());
      if (activePanel != null) {
         activePanel.updateContent();
      }
      fillPropertiesCombo();
      fillCompareMethodsCombo();
      fillValueToCompare();
      fillTimeoutSpinner();
   }

   private Project getProject() {
      // The asserts state that the step belongs to a test case inside a suite. With assertions
      // disabled, a missing link shows up as a NullPointerException on the next call instead.
      WsdlTestCase testCase = getModelItem().getTestCase();

      assert testCase != null;

      WsdlTestSuite testSuite = testCase.getTestSuite();

      assert testSuite != null;

      return testSuite.getProject();
   }

   /**
    * Extends the same chain one step further; ProjectsPanel uses it to look projects up by name.
    */
   private Workspace getWorkspace() {
      Project project = getProject();

      assert project != null;

      return project.getWorkspace();
   }

   /**
    * Selects the first scope item whose panel accepts scopeName. The selection happens under the
    * scopeModel lock, so handleScopeSelection ignores it. This method then swaps the visible panel
    * itself and does not write the scope back to the step. A name that no panel accepts leaves
    * both the combo selection and activePanel unchanged.
    */
   private void setCurrentScope(String scopeName) {
      for (int i = 0; i < scopeModel.getSize(); i++) {
         ScopeComboBoxItem item = scopeModel.getElementAt(i);

         if (item.isEqual(scopeName)) {
            lockedObject = scopeModel;

            try {
               scopeModel.setSelectedItem(item);
            } finally {
               lockedObject = null;
            }

            // Skipped when the same panel is chosen again, since it is shown again just below.
            if (activePanel != null && activePanel != item.panel) {
               activePanel.setVisible(false);
            }
            activePanel = item.panel;
            activePanel.updateContent();
            activePanel.setVisible(true);
            break;
         }
      }
   }

   /**
    * Combo entry wrapping one source panel. The combo displays toString, which is also the text
    * saved as the scope. The null checks make an item without a panel read as empty and match
    * nothing.
    */
   private class ScopeComboBoxItem {
      private BasePropertySourcePanel panel;

      ScopeComboBoxItem(BasePropertySourcePanel scopePanel) {
         panel = scopePanel;
      }

      public String getViewName() {
         return panel == null ? "" : panel.getViewName();
      }

      public boolean isEqual(String scopeName) {
         return panel == null ? false : panel.isEqual(scopeName);
      }

      public String toString() {
         if (panel == null) {
            return "";
         }
         return panel.toString();
      }
   }

   /**
    * Items are added before the combo and its listener exist, so filling the model raises no scope
    * event. DefaultComboBoxModel selects the first element added, so the combo starts on the
    * project scope even though activePanel stays null until updateContent restores the saved
    * scope.
    */
   private void initScopePanel(SimpleBindingForm parentForm) {
      JPanel basePanel = new SBPanel();
      basePanel.setLayout(new BoxLayout(basePanel, BoxLayout.Y_AXIS));
      basePanel
              .setBorder(BorderFactory.createTitledBorder(messages.get(
                      "PropertyWaitTestStepDesktopPanel.Border.SelectPropertyScope.Title")));
      parentForm.append(basePanel);

      JPanel panel = new SBPanel();
      panel.setName(messages.get("PropertyWaitTestStepDesktopPanel.Border.SelectPropertyScope.Title"));
      panel.setLayout(new FlowLayout(FlowLayout.LEFT));
      basePanel.add(panel);

      SBLabel label;

      String scopeLabelText = messages.get("PropertyWaitTestStepDesktopPanel.Label.Scope.Text");

      label = SBLabelFactory.createDefaultLabel(scopeLabelText + ":").build();
      panel.add(label);

      scopeModel = new DefaultComboBoxModel<>();
      scopeModel.addElement(new ScopeComboBoxItem(new ProjectsPanel(propertySourcePanel)));
      scopeModel.addElement(new ScopeComboBoxItem(new TestSuitesPanel(propertySourcePanel)));
      scopeModel.addElement(new ScopeComboBoxItem(new MockServicesPanel(propertySourcePanel)));
      scopeModel.addElement(new ScopeComboBoxItem(new GlobalPanel(propertySourcePanel)));
      scopeModel.addElement(new ScopeComboBoxItem(new SystemPanel(propertySourcePanel)));
      scopeModel.addElement(new ScopeComboBoxItem(new EnvironmentPanel(propertySourcePanel)));
      scopeModel.addElement(new ScopeComboBoxItem(new UserDefinedPanel(propertySourcePanel)));

      SBComboBox<ScopeComboBoxItem> scopeCombo =  SBComboBoxFactory.medium().model(scopeModel)
              .accessibleName(scopeLabelText)
              .itemListener(this::handleScopeSelection).build();
      // Only the width is fixed; the height keeps the combo's own preferred value.
      scopeCombo.setPreferredSize(new Dimension(220, scopeCombo.getPreferredSize().height));

      panel.add(scopeCombo);
   }

   /**
    * Builds the wait-until row: the property combo and a hidden property text field sharing one
    * slot, then the condition combo and the value field. The combo listeners are attached as the
    * combos are built, so the fills below rely on lockedObject to keep them quiet. The text-field
    * listeners are attached only after the fills.
    */
   private void initPropertyPanel(SimpleBindingForm parentForm) {
      JPanel groupBox = new SBPanel();
      groupBox.setLayout(new BoxLayout(groupBox, BoxLayout.Y_AXIS));
      groupBox
              .setBorder(BorderFactory.createTitledBorder(messages.get(
                      "PropertyWaitTestStepDesktopPanel.Border.WaitUntil.Title")));

      JPanel controlBasePanel = new SBPanel();
      controlBasePanel.setName(messages.get("PropertyWaitTestStepDesktopPanel.Border.WaitUntil.Title"));
      controlBasePanel.setLayout(new BoxLayout(controlBasePanel, BoxLayout.X_AXIS));

      SBLabel label;

      String propertyLabelText = messages.get("PropertyWaitTestStepDesktopPanel.Label.Property.Text");

      label = SBLabelFactory.createDefaultLabel(propertyLabelText + ":").build();
      controlBasePanel.add(Box.createRigidArea(new Dimension(5, 0)));
      controlBasePanel.add(label);

      propertiesModel = new DefaultComboBoxModel<>();
      propertiesComboBox = SBComboBoxFactory.medium().model(propertiesModel)
              .accessibleName(propertyLabelText)
              .itemListener(new PropertiesComboBoxItemListener()).build();

      propertiesComboBox.setPreferredSize(new Dimension(150, propertiesComboBox.getPreferredSize().height));
      controlBasePanel.add(Box.createRigidArea(new Dimension(5, 0)));
      controlBasePanel.add(propertiesComboBox);

      propertyTextField = SBTextFieldFactory.createTextField().build();
      controlBasePanel.add(Box.createRigidArea(new Dimension(5, 0)));
      controlBasePanel.add(propertyTextField);
      // Hidden until the user-defined scope is chosen.
      propertyTextField.setVisible(false);

      compareMethodsModel = new DefaultComboBoxModel<>();
      SBComboBox<String> conditionsCombo = SBComboBoxFactory.medium().model(compareMethodsModel)
              .accessibleName("Conditions")
              .itemListener(new CompareMethodsComboBoxItemListener()).build();
      conditionsCombo.setPreferredSize(new Dimension(200, conditionsCombo.getPreferredSize().height));
      controlBasePanel.add(Box.createRigidArea(new Dimension(5, 0)));
      controlBasePanel.add(conditionsCombo);

      valueToCompareTextField = SBTextFieldFactory.createTextField().build();
      controlBasePanel.add(Box.createRigidArea(new Dimension(5, 0)));
      controlBasePanel.add(valueToCompareTextField);

      groupBox.add(controlBasePanel);
      groupBox.add(Box.createRigidArea(new Dimension(0, 5)));

      parentForm.append(groupBox);

      // activePanel is still null at this point, so this call only clears the property list;
      // updateContent loads it later.
      fillPropertiesCombo();
      fillCompareMethodsCombo();
      fillValueToCompare();

      // One listener object handles both Enter and focus loss, so a typed value is saved either
      // way.
      ValueToCompareTextFieldListener valueToCompareTextFieldListener = new ValueToCompareTextFieldListener();
      valueToCompareTextField.addActionListener(valueToCompareTextFieldListener);
      valueToCompareTextField.addFocusListener(valueToCompareTextFieldListener);

      UserDefinedPropertyTextFieldListener userDefinedPropertyTextFieldListener = new UserDefinedPropertyTextFieldListener();
      propertyTextField.addActionListener(userDefinedPropertyTextFieldListener);
      propertyTextField.addFocusListener(userDefinedPropertyTextFieldListener);
   }

   /**
    * SpinnerNumberModel throws IllegalArgumentException for a starting value outside
    * 0..getMaxTimeout(). The step's stored timeout must therefore lie in that range when the panel
    * is built.
    */
   private void initTimeoutPanel(SimpleBindingForm parentForm) {
      JPanel basePanel = new SBPanel();
      basePanel.setLayout(new BoxLayout(basePanel, BoxLayout.Y_AXIS));
      basePanel
              .setBorder(BorderFactory.createTitledBorder(messages.get(
                      "PropertyWaitTestStepDesktopPanel.Border.WaitTimeout.Title")));
      parentForm.append(basePanel);

      JPanel panel = new SBPanel();
      panel.setName(messages.get("PropertyWaitTestStepDesktopPanel.Border.WaitTimeout.Title"));
      panel.setLayout(new FlowLayout(FlowLayout.LEFT));
      basePanel.add(panel);

      SBLabel label;

      String timeoutLabelText = messages.get("PropertyWaitTestStepDesktopPanel.Label.WaitFor.FirstPart.Text");

      label = SBLabelFactory.createDefaultLabel(timeoutLabelText + ":").build();
      panel.add(label);

      timeoutSpinner = TextFieldFactory
              .createSpinner(new SpinnerNumberModel(getModelItem().getTimeout(), 0, getModelItem().getMaxTimeout(), 1));
      panel.add(timeoutSpinner);

      timeoutMeasuresModel = new DefaultComboBoxModel<>();
      SBComboBox<String> measuresCombo = SBComboBoxFactory.medium().model(timeoutMeasuresModel)
              .accessibleName(timeoutLabelText)
              .itemListener(new TimeoutMeasuresComboBoxItemListener()).build();
      measuresCombo.setPreferredSize(new Dimension(150, measuresCombo.getPreferredSize().height));
      panel.add(measuresCombo);

      label = SBLabelFactory.createDefaultLabel(messages.get(
              "PropertyWaitTestStepDesktopPanel.Label.WaitFor.SecondPart.Text")).build();
      panel.add(label);

      fillTimeoutMeasuresCombo();
      fillTimeoutSpinner();
      // Attached after fillTimeoutSpinner, so the initial load cannot reach TimeoutSpinnerListener
      // even apart from the lock.
      timeoutSpinner.addChangeListener(new TimeoutSpinnerListener());
   }

   /**
    * Saves the chosen property name, storing a null selection as an empty string. It does nothing
    * while fillPropertiesCombo holds the lock on propertiesModel.
    */
   private class PropertiesComboBoxItemListener implements ItemListener {
      @Override
      public void itemStateChanged(ItemEvent e) {
         if (e.getStateChange() != ItemEvent.SELECTED) {
            return;
         }

         if (lockedObject == propertiesModel) {
            return;
         }

         String currentTestPropertyName = (String) ((SBComboBox) e.getSource()).getSelectedItem();

         getModelItem().setPropertyName(Objects.requireNonNullElse(currentTestPropertyName, ""));
      }
   }

   /**
    * Reloads the property control from activePanel. The user-defined scope gets the stored name as
    * free text. Any other scope lists the names its panel returns and reselects the stored one. A
    * null name array leaves the combo empty.
    */
   private void fillPropertiesCombo() {
      // Runs before the lock is taken. Clearing leaves no selection, so the combo can only report
      // a deselection, which the listener ignores.
      propertiesModel.removeAllElements();

      if (activePanel == null) {
         return;
      }

      String currentPropertyName = getModelItem().getPropertyName();

      if (activePanel.isEqual(USER_DEFINED_PROPERTIES)) {
         lockedObject = propertyTextField;
         try {
            propertyTextField.setText(currentPropertyName);
         } finally {
            lockedObject = null;
         }
      } else {
         String[] propertyList = activePanel.getPropertyNames();

         if (propertyList == null) {
            return;
         }

         lockedObject = propertiesModel;

         try {
            for (String propertyName : propertyList) {
               propertiesModel.addElement(propertyName);
            }

            // The explicit null selection is needed because DefaultComboBoxModel selects the first
            // element added. Without it, a step with no property would show "a" as chosen after
            // listing ["a","b"].
            if (currentPropertyName.isEmpty()) {
               propertiesModel.setSelectedItem(null);
            } else {
               // The stored name is matched with equals. If it is absent, the first listed name
               // stays selected in the combo while the step keeps its stored name.
               for (int i = 0; i < propertiesModel.getSize(); i++) {
                  String propertyName = propertiesModel.getElementAt(i);

                  if (propertyName.equals(currentPropertyName)) {
                     propertiesModel.setSelectedItem(propertyName);
                     break;
                  }
               }
            }
         } finally {
            lockedObject = null;
         }
      }
   }

   /**
    * Saves the selected condition text, except while fillCompareMethodsCombo holds the lock.
    */
   private class CompareMethodsComboBoxItemListener implements ItemListener {
      @Override
      public void itemStateChanged(ItemEvent e) {
         if (e.getStateChange() != ItemEvent.SELECTED) {
            return;
         }

         if (lockedObject == compareMethodsModel) {
            return;
         }

         String currentCondition = (String) compareMethodsModel.getSelectedItem();

         getModelItem().setCompareMethodName(currentCondition);
      }
   }

   /**
    * Lists every CompareMethod by its toString and selects the stored name, so the step's compare
    * method is saved and matched as that display string. Clearing before the lock is harmless,
    * because an empty model can only report a deselection.
    */
   private void fillCompareMethodsCombo() {
      compareMethodsModel.removeAllElements();
      lockedObject = compareMethodsModel;

      try {
         for (PropertyWaitTestStep.CompareMethod method : PropertyWaitTestStep.CompareMethod.values()) {
            compareMethodsModel.addElement(method.toString());
         }

         compareMethodsModel.setSelectedItem(getModelItem().getCompareMethodName());
      } finally {
         lockedObject = null;
      }
   }

   /**
    * The lock mirrors the other fills; the value listener checks it on Enter.
    */
   private void fillValueToCompare() {
      String valueToCompare = getModelItem().getValueToCompare();

      lockedObject = valueToCompareTextField;
      try {
         valueToCompareTextField.setText(valueToCompare);
      } finally {
         lockedObject = null;
      }
   }

   /**
    * Saves the selected timeout unit name, except while fillTimeoutMeasuresCombo holds the lock.
    */
   private class TimeoutMeasuresComboBoxItemListener implements ItemListener {
      @Override
      public void itemStateChanged(ItemEvent e) {
         if (e.getStateChange() != ItemEvent.SELECTED) {
            return;
         }

         if (lockedObject == timeoutMeasuresModel) {
            return;
         }

         String currentTimeoutMeasure = (String) timeoutMeasuresModel.getSelectedItem();

         getModelItem().setTimeoutMeasureName(currentTimeoutMeasure);
      }
   }

   /**
    * Saves the spinner value as an int. The model's change event can also come from setMaximum or
    * setValue during a refresh, which is why fillTimeoutSpinner locks the spinner.
    */
   private class TimeoutSpinnerListener implements ChangeListener {
      @Override
      public void stateChanged(ChangeEvent e) {
         if (lockedObject == timeoutSpinner) {
            return;
         }

         getModelItem().setTimeout(((SpinnerNumberModel) timeoutSpinner.getModel()).getNumber().intValue());
      }
   }

   /**
    * Enter is ignored while fillValueToCompare holds the lock. Focus loss always saves the current
    * text.
    */
   private class ValueToCompareTextFieldListener implements ActionListener, FocusListener {
      @Override
      public void actionPerformed(ActionEvent e) {
         if (lockedObject == valueToCompareTextField) {
            return;
         }

         String valueToCompare = valueToCompareTextField.getText();
         getModelItem().setValueToCompare(valueToCompare);
      }

      @Override
      public void focusGained(FocusEvent e) {
      }

      @Override
      public void focusLost(FocusEvent e) {
         String valueToCompare = valueToCompareTextField.getText();
         getModelItem().setValueToCompare(valueToCompare);
      }
   }

   /**
    * Saves the typed property name for the user-defined scope, on Enter unless fillPropertiesCombo
    * holds the lock, and on every focus loss.
    */
   private class UserDefinedPropertyTextFieldListener implements ActionListener, FocusListener {
      @Override
      public void actionPerformed(ActionEvent e) {
         if (lockedObject == propertyTextField) {
            return;
         }

         String property = propertyTextField.getText();
         getModelItem().setPropertyName(property);
      }

      @Override
      public void focusGained(FocusEvent e) {
      }

      @Override
      public void focusLost(FocusEvent e) {
         String property = propertyTextField.getText();
         getModelItem().setPropertyName(property);
      }
   }

   /**
    * Lists every TimeoutMeasure by its toString and selects the stored name under the lock, so the
    * unit is saved and matched as that display string.
    */
   private void fillTimeoutMeasuresCombo() {
      timeoutMeasuresModel.removeAllElements();
      lockedObject = timeoutMeasuresModel;

      try {
         for (PropertyWaitTestStep.TimeoutMeasure method : PropertyWaitTestStep.TimeoutMeasure.values()) {
            timeoutMeasuresModel.addElement(method.toString());
         }

         timeoutMeasuresModel.setSelectedItem(getModelItem().getTimeoutMeasureName());
      } finally {
         lockedObject = null;
      }
   }

   /**
    * The maximum is refreshed as well as the value, since the step's maximum timeout is read again
    * on each refresh. Either change may fire a change event, and the lock keeps
    * TimeoutSpinnerListener from saving it back.
    */
   private void fillTimeoutSpinner() {
      lockedObject = timeoutSpinner;
      try {
         ((SpinnerNumberModel) timeoutSpinner.getModel()).setMaximum(getModelItem().getMaxTimeout());
         timeoutSpinner.getModel().setValue(getModelItem().getTimeout());
      } finally {
         lockedObject = null;
      }
   }

   /**
    * Lets the superclass handle every event first. Only a "generation" change triggers a full
    * reload. An event arriving while that reload runs is still passed to the superclass but starts
    * no second reload.
    */
   @Override
   public void propertyChange(PropertyChangeEvent evt) {
      super.propertyChange(evt);

      if (inPropertyChange) {
         return;
      }

      inPropertyChange = true;

      try {
         String changedPropertyName = evt.getPropertyName();

         if (changedPropertyName.equals("generation")) {
            updateContent();
         }
      } finally {
         inPropertyChange = false;
      }
   }

   /**
    * Detaches the project listener that the virtual-service panel registered before the normal
    * close handling runs, so the project stops updating that panel's combo afterwards.
    */
   @Override
   public boolean onClose(boolean canCancel) {
      // Only MockServicesPanel registers a project listener, so only that panel is asked to
      // release one.
      for (int i = 0; i < scopeModel.getSize(); i++) {
         BasePropertySourcePanel panel = scopeModel.getElementAt(i).panel;
         if (panel instanceof MockServicesPanel) {
            ((MockServicesPanel) panel).releaseListeners();
         }
      }
      return super.onClose(canCancel);
   }

   /**
    * Base class for the scope choices; each subclass supplies the property names for its scope, a
    * display name and a refresh. The constructor calls the overridable setVisible(false) before
    * the subclass is constructed. Overriding versions must therefore cope with null subclass
    * fields and with outer-panel controls that are not yet created.
    */
   private abstract class BasePropertySourcePanel extends SimpleForm {
      protected JPanel parentPanel;

      public BasePropertySourcePanel(JPanel parentPanel) {
         this.parentPanel = parentPanel;
         setVisible(false);
      }

      abstract public void updateContent();

      abstract public String[] getPropertyNames();

      abstract public String getViewName();

      /**
       * Hiding or showing its own form always leaves the shared source area visible. Subclasses
       * without controls override this to hide that area instead.
       */
      public void setVisible(boolean visible) {
         getPanel().setVisible(visible);
         parentPanel.setVisible(true);
      }

      /**
       * A stored scope matches when it equals this panel's toString exactly.
       */
      public boolean isEqual(String scopeName) {
         String thisScopeName = toString();

         return thisScopeName.equals(scopeName);
      }
   }

   /**
    * Offers the workspace projects and lists the properties of the chosen one. The project name is
    * saved when the user selects it, and the list is rebuilt from the workspace on each
    * updateContent.
    */
   private class ProjectsPanel extends BasePropertySourcePanel {
      private DefaultComboBoxModel<String> projectsModel;

      public ProjectsPanel(JPanel parentPanel) {
         super(parentPanel);

         assert parentPanel != null;

         projectsModel = new DefaultComboBoxModel<>();

         addSpace();
         JComboBox projectsCombo = appendComboBox(
                 messages.get("PropertyWaitTestStepDesktopPanel.ComboBox.Project.Text"), projectsModel, "");
         projectsCombo.setPreferredSize(new Dimension(150, projectsCombo.getPreferredSize().height));
         addSpace();
         ComboBoxItemListener comboBoxListener = new ComboBoxItemListener();
         projectsCombo.addItemListener(comboBoxListener);
         // Adds its form to the shared source area, where its visibility is then toggled per
         // scope.
         parentPanel.add(getPanel());

         initListeners();
      }

      public String toString() {
         return CURRENT_PROJECT_PROPERTIES;
      }

      public String getViewName() {
         return CURRENT_PROJECT_PROPERTIES;
      }

      /**
       * Saves the chosen project's name, or an empty string when no project is found. It is silent
       * while fillProjectsCombo holds the lock.
       */
      private class ComboBoxItemListener implements ItemListener {
         @Override
         public void itemStateChanged(ItemEvent e) {
            if (e.getStateChange() != ItemEvent.SELECTED) {
               return;
            }

            if (lockedObject == projectsModel) {
               return;
            }

            Project project = getCurrentProject();

            if (project == null) {
               getModelItem().setProjectName("");
            } else {
               getModelItem().setProjectName(project.getName());
            }
         }
      }

      /**
       * Selecting the stored name works even when no listed project has it, because
       * DefaultComboBoxModel accepts any object as the selection. getCurrentProject then looks
       * that name up in the workspace.
       */
      private void fillProjectsCombo() {
         projectsModel.removeAllElements();

         Project project = getProject();

         assert project != null;

         Workspace workspace = project.getWorkspace();

         assert workspace != null;

         lockedObject = projectsModel;
         try {
            for (Project item : workspace.getProjectList()) {
               projectsModel.addElement(item.getName());
            }

            projectsModel.setSelectedItem(getModelItem().getProjectName());
         } finally {
            lockedObject = null;
         }
      }

      /**
       * Returns null for a missing or empty selection; otherwise the workspace lookup by name
       * decides the result.
       */
      @Nullable
      private Project getCurrentProject() {
         Workspace workspace = getWorkspace();

         String projectName = (String) projectsModel.getSelectedItem();
         if ((projectName == null) || (projectName.isEmpty())) {
            return null;
         }

         return workspace.getProjectByName(projectName);
      }

      protected void initListeners() {
      }

      @Override
      public void updateContent() {
         fillProjectsCombo();
      }

      @Override
      @Nullable
      public String[] getPropertyNames() {
         // A null result tells fillPropertiesCombo to leave the property list empty.
         Project project = getCurrentProject();

         if (project == null) {
            return null;
         }

         return project.getPropertyNames();
      }
   }

   /**
    * Offers the test suites of the step's own project, not of the project chosen in the project
    * scope, and lists the chosen suite's properties.
    */
   private class TestSuitesPanel extends BasePropertySourcePanel {
      private DefaultComboBoxModel<String> testSuitesModel;

      public TestSuitesPanel(JPanel parentPanel) {
         super(parentPanel);

         assert parentPanel != null;

         testSuitesModel = new DefaultComboBoxModel<>();

         addSpace();
         JComboBox testSuitesCombo = appendComboBox(
                 messages.get("PropertyWaitTestStepDesktopPanel.ComboBox.TestSuite.Text"),
                 testSuitesModel, "");
         testSuitesCombo.setPreferredSize(new Dimension(150, testSuitesCombo.getPreferredSize().height));
         addSpace();
         ComboBoxItemListener comboBoxListener = new ComboBoxItemListener();
         testSuitesCombo.addItemListener(comboBoxListener);
         parentPanel.add(getPanel());

         initListeners();
      }

      public String toString() {
         return TEST_SUITE_PROPERTIES;
      }

      public String getViewName() {
         return TEST_SUITE_PROPERTIES;
      }

      /**
       * Saves the chosen suite's name, or an empty string when no suite is found. It is silent
       * while fillTestSuitesCombo holds the lock.
       */
      private class ComboBoxItemListener implements ItemListener {
         @Override
         public void itemStateChanged(ItemEvent e) {
            if (e.getStateChange() != ItemEvent.SELECTED) {
               return;
            }

            if (lockedObject == testSuitesModel) {
               return;
            }

            TestSuite testSuite = getCurrentTestSuite();

            if (testSuite == null) {
               getModelItem().setTestSuiteName("");
            } else {
               getModelItem().setTestSuiteName(testSuite.getName());
            }
         }
      }

      /**
       * As with projects, the stored name is selected even if no suite currently has it.
       */
      private void fillTestSuitesCombo() {
         testSuitesModel.removeAllElements();

         Project project = getProject();

         assert project != null;

         lockedObject = testSuitesModel;
         try {
            for (TestSuite item : project.getTestSuiteList()) {
               testSuitesModel.addElement(item.getName());
            }

            testSuitesModel.setSelectedItem(getModelItem().getTestSuiteName());
         } finally {
            lockedObject = null;
         }
      }

      @Nullable
      private TestSuite getCurrentTestSuite() {
         Project project = getProject();
         String testSuiteName = (String) testSuitesModel.getSelectedItem();
         if ((testSuiteName == null) || (testSuiteName.isEmpty())) {
            return null;
         }

         return project.getTestSuiteByName(testSuiteName);
      }

      protected void initListeners() {
      }

      @Override
      public void updateContent() {
         fillTestSuitesCombo();
      }

      @Override
      @Nullable
      public String[] getPropertyNames() {
         TestSuite testSuite = getCurrentTestSuite();

         if (testSuite == null) {
            return null;
         }

         return testSuite.getPropertyNames();
      }
   }

   /**
    * Three chained combos narrow the choice to a virtual service, operation and response. Property
    * names come from the chosen response, or else from the chosen service. A lifecycle listener
    * registered in the constructor keeps the service list in step with the project until onClose
    * releases it.
    */
   private class MockServicesPanel extends BasePropertySourcePanel {
      private DefaultComboBoxModel<String> mockServicesModel;
      private DefaultComboBoxModel<String> mockOperationsModel;
      private DefaultComboBoxModel<String> mockResponsesModel;
      private InternalProjectListener projectListener;

      public MockServicesPanel(JPanel parentPanel) {
         super(parentPanel);

         addSpace();
         mockServicesModel = new DefaultComboBoxModel<>();
         JComboBox mockServicesCombo = appendComboBox("Virtual Service", mockServicesModel, "");
         mockServicesCombo.setPreferredSize(new Dimension(150, mockServicesCombo.getPreferredSize().height));
         mockOperationsModel = new DefaultComboBoxModel<>();
         JComboBox operationsCombo = appendComboBox("VirtOperation", mockOperationsModel, "");
         operationsCombo.setPreferredSize(new Dimension(150, operationsCombo.getPreferredSize().height));
         mockResponsesModel = new DefaultComboBoxModel<>();
         JComboBox responsesCombo = appendComboBox("VirtResponse", mockResponsesModel, "");
         responsesCombo.setPreferredSize(new Dimension(150, responsesCombo.getPreferredSize().height));
         addSpace();
         // One listener is shared by all three combos; it tells them apart by the event source's
         // model.
         ComboBoxItemListener comboBoxListener = new ComboBoxItemListener();
         mockServicesCombo.addItemListener(comboBoxListener);
         operationsCombo.addItemListener(comboBoxListener);
         responsesCombo.addItemListener(comboBoxListener);
         parentPanel.add(getPanel());

         initListeners();
      }

      public String toString() {
         return MOCK_SERVICES_PROPERTIES;
      }

      public String getViewName() {
         return MOCK_SERVICES_PROPERTIES;
      }

      /**
       * The lock is checked against the source's own model, so each fill silences only its own
       * combo. Only the name belonging to the combo that changed is saved. For example, picking an
       * operation writes the operation name and leaves the service and response names as they
       * were.
       */
      private class ComboBoxItemListener implements ItemListener {
         @Override
         public void itemStateChanged(ItemEvent e) {
            if (e.getStateChange() != ItemEvent.SELECTED) {
               return;
            }

            DefaultComboBoxModel sourceCombo = (DefaultComboBoxModel) ((JComboBox) e.getSource()).getModel();

            if (lockedObject == sourceCombo) {
               return;
            }

            GenericMockResponse mockResponse = getCurrentMockResponse();
            MockOperation mockOperation = getCurrentMockOperation();
            GenericMockService mockService = getCurrentMockService();

            if (sourceCombo == mockResponsesModel) {
               if (mockResponse == null) {
                  getModelItem().setMockResponseName("");
               } else {
                  getModelItem().setMockResponseName(mockResponse.getName());
               }
            }

            if (sourceCombo == mockOperationsModel) {
               if (mockOperation == null) {
                  getModelItem().setMockOperationName("");
               } else {
                  getModelItem().setMockOperationName(mockOperation.getName());
               }
            }

            if (sourceCombo == mockServicesModel) {
               if (mockService == null) {
                  getModelItem().setMockServiceName("");
               } else {
                  getModelItem().setMockServiceName(mockService.getName());
               }
            }
         }
      }

      private void fillMockServicesCombo() {
         mockServicesModel.removeAllElements();

         // The lock is taken before the null check so the finally block always clears it. Services
         // that getMockServiceAt returns as null are skipped.
         lockedObject = mockServicesModel;
         try {
            Project project = getProject();

            if (project == null) {
               return;
            }

            for (int i = 0; i < project.getMockServiceCount(); i++) {
               MockService mockService = (MockService) project.getMockServiceAt(i);
               if (mockService != null) {
                  String mockServiceName = mockService.getName();
                  mockServicesModel.addElement(mockServiceName);
               }
            }

            String currentMockServiceName = getModelItem().getMockServiceName();
            mockServicesModel.setSelectedItem(currentMockServiceName);
         } finally {
            lockedObject = null;
         }
      }

      /**
       * Reads the service combo's current selection, so it must run after fillMockServicesCombo.
       */
      private void fillMockOperationsCombo() {
         GenericMockService mockService = getCurrentMockService();
         mockOperationsModel.removeAllElements();

         if (mockService == null) {
            return;
         }

         lockedObject = mockOperationsModel;
         try {
            List<MockOperation> operationList = mockService.getMockOperationList();

            // A leading empty entry lets the user choose no operation. An empty selection makes
            // getCurrentMockOperation return null, which leaves the response list empty.
            // Operations ["op1","op2"] become ["","op1","op2"].
            if (!operationList.isEmpty()) {
               mockOperationsModel.addElement("");
            }

            for (MockOperation operation : operationList) {
               String operationName = operation.getName();
               mockOperationsModel.addElement(operationName);
            }

            String currentMockOperationName = getModelItem().getMockOperationName();
            mockOperationsModel.setSelectedItem(currentMockOperationName);
         } finally {
            lockedObject = null;
         }
      }

      /**
       * Runs last, reading the operation that fillMockOperationsCombo selected; the leading empty
       * entry works the same way here.
       */
      private void fillMockResponsesCombo() {
         MockOperation mockOperation = getCurrentMockOperation();
         mockResponsesModel.removeAllElements();

         if (mockOperation == null) {
            return;
         }

         lockedObject = mockResponsesModel;
         try {
            List<GenericMockResponse> responseList = mockOperation.getMockResponses();

            if (!responseList.isEmpty()) {
               mockResponsesModel.addElement("");
            }

            for (GenericMockResponse response : responseList) {
               String responseName = response.getName();
               mockResponsesModel.addElement(responseName);
            }

            String currentMockResponseName = getModelItem().getMockResponseName();
            mockResponsesModel.setSelectedItem(currentMockResponseName);
         } finally {
            lockedObject = null;
         }
      }

      /**
       * Returns null when there is no project or no non-empty service selection.
       */
      @Nullable
      private GenericMockService getCurrentMockService() {
         Project project = getProject();

         if (project == null) {
            return null;
         }

         String mockServiceName = (String) mockServicesModel.getSelectedItem();
         if ((mockServiceName == null) || (mockServiceName.isEmpty())) {
            return null;
         }

         return project.getMockServiceByName(mockServiceName);
      }

      /**
       * Each lookup builds on the one above, so a missing service also means no operation, and a
       * missing operation means no response.
       */
      @Nullable
      private MockOperation getCurrentMockOperation() {
         GenericMockService mockService = getCurrentMockService();

         if (mockService == null) {
            return null;
         }

         String mockOperationName = (String) mockOperationsModel.getSelectedItem();
         if ((mockOperationName == null) || (mockOperationName.isEmpty())) {
            return null;
         }

         return mockService.getMockOperationByName(mockOperationName);
      }

      @Nullable
      private GenericMockResponse getCurrentMockResponse() {
         MockOperation mockOperation = getCurrentMockOperation();

         if (mockOperation == null) {
            return null;
         }

         String mockResponseName = (String) mockResponsesModel.getSelectedItem();
         if ((mockResponseName == null) || (mockResponseName.isEmpty())) {
            return null;
         }

         return mockOperation.getMockResponseByName(mockResponseName);
      }

      /**
       * Called from the constructor. It registers with the step's project so later service
       * additions and removals update the service list.
       */
      protected void initListeners() {
         Project project = getProject();

         if (project == null) {
            return;
         }

         projectListener = new InternalProjectListener();
         project.addMockServiceLifecycleListener(projectListener);
      }

      /**
       * Clearing projectListener makes a second call do nothing.
       */
      private void releaseListeners() {
         Project project = getProject();

         if (project != null && projectListener != null) {
            project.removeMockServiceLifecycleListener(projectListener);
            projectListener = null;
         }
      }

      /**
       * The order matters: each fill reads the selection left by the one before it.
       */
      @Override
      public void updateContent() {
         fillMockServicesCombo();
         fillMockOperationsCombo();
         fillMockResponsesCombo();
      }

      /**
       * A selected response takes precedence over the service, and the selected operation
       * contributes no names. With service S and response R chosen, R's names are returned. With
       * no response chosen, S's names are returned; with neither, the result is null.
       */
      @Override
      @Nullable
      public String[] getPropertyNames() {
         GenericMockResponse mockResponse = getCurrentMockResponse();
         GenericMockService mockService = getCurrentMockService();

         if (mockResponse != null) {
            return mockResponse.getPropertyNames();
         }

         if (mockService != null) {
            return mockService.getPropertyNames();
         }

         return null;
      }

      /**
       * Edits the service list outside the lock. Removal drops the first entry equal to the
       * service's name.
       */
      private class InternalProjectListener implements MockServiceLifecycleListener {
         public void mockServiceAdded(GenericMockService mockService) {
            String mockServiceName = mockService.getName();
            mockServicesModel.addElement(mockServiceName);
         }

         public void mockServiceRemoved(GenericMockService mockService) {
            String mockServiceName = mockService.getName();
            mockServicesModel.removeElement(mockServiceName);
         }
      }
   }

   /**
    * Has no controls of its own: setVisible hides the shared source area whatever the argument,
    * and the names are read fresh on each call.
    */
   private class SystemPanel extends BasePropertySourcePanel {
      public SystemPanel(JPanel parentPanel) {
         super(parentPanel);
      }

      @Override
      public void updateContent() {
      }

      public String toString() {
         return SYSTEM_PROPERTIES;
      }

      public String getViewName() {
         return SYSTEM_PROPERTIES;
      }

      public void setVisible(boolean visible) {
         parentPanel.setVisible(false);
      }

      @Override
      @Nullable
      public String[] getPropertyNames() {
         // Only properties whose key and value are both strings are listed.
         Properties properties = System.getProperties();

         return properties.stringPropertyNames().toArray(new String[properties.size()]);
      }
   }

   /**
    * Has no controls; lists the names held by the global property holder each time it is asked.
    */
   private class GlobalPanel extends BasePropertySourcePanel {
      public GlobalPanel(JPanel parentPanel) {
         super(parentPanel);
      }

      @Override
      public void updateContent() {
      }

      public String toString() {
         return GLOBAL_PROPERTIES;
      }

      public String getViewName() {
         return GLOBAL_PROPERTIES;
      }

      public void setVisible(boolean visible) {
         parentPanel.setVisible(false);
      }

      @Override
      @Nullable
      public String[] getPropertyNames() {
         MutableTestPropertyHolder mutableTestPropertyHolder = PropertyExpansionUtils.getGlobalProperties();

         return mutableTestPropertyHolder.getPropertyNames();
      }
   }

   /**
    * Has no controls; lists the names of the process environment variables, copied into a string
    * array on each call.
    */
   private class EnvironmentPanel extends BasePropertySourcePanel {
      public EnvironmentPanel(JPanel parentPanel) {
         super(parentPanel);
      }

      @Override
      public void updateContent() {
      }

      public String toString() {
         return ENVIRONMENT_PROPERTIES;
      }

      public String getViewName() {
         return ENVIRONMENT_PROPERTIES;
      }

      public void setVisible(boolean visible) {
         parentPanel.setVisible(false);
      }

      @Override
      @Nullable
      public String[] getPropertyNames() {
         Set keys = System.getenv().keySet();
         StringList result = new StringList();

         for (Object key : keys) {
            result.add(key.toString());
         }

         return result.toStringArray();
      }
   }

   /**
    * The property name is typed rather than chosen, so getPropertyNames returns null and
    * setVisible swaps the text field with the property combo. The null check covers the call made
    * from the base constructor. That call happens inside initScopePanel, before initPropertyPanel
    * creates either control.
    */
   private class UserDefinedPanel extends BasePropertySourcePanel {
      public UserDefinedPanel(JPanel parentPanel) {
         super(parentPanel);
      }

      @Override
      public void updateContent() {
      }

      /**
       * This fixed text is what handleScopeSelection saves as the scope for this choice.
       */
      public String toString() {
         return "Use Properties Syntax";
      }

      public String getViewName() {
         return USER_DEFINED_PROPERTIES;
      }

      /**
       * Matches by pattern instead of equality, so both the singular and plural wording of the
       * stored scope are recognised.
       */
      public boolean isEqual(String scopeName) {
         return scopeName.matches(USER_DEFINED_PROPERTIES_PATTERN);
      }

      public void setVisible(boolean visible) {
         parentPanel.setVisible(false);
         if (propertyTextField != null && propertiesComboBox != null) {
            if (visible) {
               propertyTextField.setVisible(true);
               propertiesComboBox.setVisible(false);
            } else {
               propertyTextField.setVisible(false);
               propertiesComboBox.setVisible(true);
            }
         }
      }

      @Override
      @Nullable
      public String[] getPropertyNames() {
         return null;
      }
   }
}
