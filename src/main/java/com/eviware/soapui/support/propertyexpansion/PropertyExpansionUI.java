/*
 * Connects Swing editors to the Get Data wizard: each public entry wraps a text field, combo box,
 * syntax area or Groovy editor in a PropertyExpansionTarget. It builds a button action and/or
 * popup menu action that opens a GetDataWizard over that target with the shared SETTINGS.
 * Text-component paths also install a drop target that feeds the same target. Panel builders put
 * the component in the centre with the button to the east, and a popup menu receives at most one
 * "Get Data" item, detected by its text.
 */
package com.eviware.soapui.support.propertyexpansion;

import com.eviware.soapui.impl.wsdl.panels.teststeps.support.GroovyEditor;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.icons.ImageLoaderSingleton;
import com.eviware.soapui.support.icons.ImagePath;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.util.Objects;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

public class PropertyExpansionUI {
    /**
     * Read once when the class loads and handed to every wizard these actions open.
     */
    private static final Settings SETTINGS = ApplicationEnvironment.getSettings();
    /**
     * Serves as the menu label, the accessible name of both button and item, and the key used to
     * detect an existing item in a popup.
     */
    private static final String GET_DATA_MENU_TEXT = "Get Data";
    private static final String GET_DATA_TOOLTIP = "Open Get Data Wizard";

    private PropertyExpansionUI (){
    }

    /**
     * Same as the two-argument form, but a new button is created and the wizard receives
     * appendToTarget true.
     */
    public static JPanel createPanelWithGetDataButtonWithAppend(JTextField textField, ModelItem contextModelItem){
        return createPanelWithGetDataButton(textField,null,contextModelItem, true);
    }

    public static JPanel createPanelWithGetDataButton(JTextField textField, ModelItem contextModelItem) {
        return createPanelWithGetDataButton(textField,null,contextModelItem);
    }

    public static JPanel createPanelWithGetDataButton(JTextField textField, JButton getDataButton, ModelItem contextModelItem) {
        return createPanelWithGetDataButton(textField,getDataButton,contextModelItem, false);
    }

    /**
     * A null getDataButton gets a new secondary button; a supplied one keeps its look but has its
     * action replaced by the Get Data action.
     */
    public static JPanel createPanelWithGetDataButton(JTextField textField, JButton getDataButton, ModelItem contextModelItem,boolean appendToTarget) {
        PropertyExpansionTarget target = new JTextComponentPropertyExpansionTarget(textField, contextModelItem);
        Action buttonAction = createGetDataButtonAction(target,appendToTarget);
        Action menuAction = createGetDataMenuAction(target,appendToTarget);
        if(Objects.isNull(getDataButton)){
            getDataButton = SBButtonBuilder.createSecondaryButton().setAction(buttonAction).build();
        } else {
            getDataButton.setAction(buttonAction);
        }
        // The button action carries no NAME, and clearing the text keeps the button icon-only, so
        // the accessible name below is its only label.
        getDataButton.setText(null);
        getDataButton.getAccessibleContext().setAccessibleName(GET_DATA_MENU_TEXT);
        // The field's existing popup is used as is; if it is null no menu item is added, though
        // the drop target is still installed, unlike the two-argument JTextComponent overload
        // which creates a popup.
        addGetDataMenuItem(textField, target, textField.getComponentPopupMenu(), menuAction);
        return createPanelWithGetDataButton(textField,getDataButton, textField.getPreferredSize() );
    }

    /**
     * getDataButton must be non-null because it is used directly, and combo boxes get no popup
     * item or drop target; the wizard always receives appendToTarget false.
     */
    public static JPanel createPanelWithGetDataButton(JComboBox comboBox, JButton getDataButton, ModelItem contextModelItem) {
        PropertyExpansionTarget target = new JComboBoxPropertyExpansionTarget(comboBox, contextModelItem);
        Action buttonAction = createGetDataButtonAction(target,false);
        getDataButton.setAction(buttonAction);
        getDataButton.setText(null);
        getDataButton.getAccessibleContext().setAccessibleName(GET_DATA_MENU_TEXT);
        return createPanelWithGetDataButton(comboBox,getDataButton, comboBox.getPreferredSize());
    }

    public static JPanel createPanelWithGetDataButton(JComponent textComponent, JButton getDataButton, Dimension dim) {
        JPanel buttonPanel = new SBPanel(new BorderLayout());
        // The 8-pixel left inset separates the button from the component placed in the centre.
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 8, 0, 0));
        buttonPanel.add(getDataButton, BorderLayout.CENTER);

        JPanel panel = new SBPanel(new BorderLayout());
        panel.add(textComponent, BorderLayout.CENTER);
        panel.add(buttonPanel, BorderLayout.EAST);
        return panel;
    }

    public static void addGetDataMenuItem(JTextComponent textField, ModelItem contextModelItem) {
        PropertyExpansionTarget target = new JTextComponentPropertyExpansionTarget(textField, contextModelItem);
        JPopupMenu popupMenu = textField.getComponentPopupMenu();

        // A popup is created and attached when missing, so this overload always ends with a Get
        // Data item.
        if(Objects.isNull(popupMenu)) {
            popupMenu = new JPopupMenu();
            textField.setComponentPopupMenu(popupMenu);
        }
        addGetDataMenuItem(textField, target, popupMenu, createGetDataMenuAction(target,false));
    }

    public static void addGetDataMenuItem(RSyntaxTextArea textField, ModelItem contextModelItem) {
        RSyntaxTextAreaPropertyExpansionTarget target = new RSyntaxTextAreaPropertyExpansionTarget(textField, contextModelItem);
        // Syntax-area and Groovy targets set this flag; the plain text targets in this class never
        // do.
        target.setAlwaysShowUpdatePropertyDialog(true);
        addGetDataMenuItem(textField, target, textField.getPopupMenu(), createGetDataMenuAction(target,false));
    }

    public static void addGetDataMenuItem(GroovyEditor groovyEditor, ModelItem contextModelItem) {
        GroovyEditorPropertyExpansionTarget target = new GroovyEditorPropertyExpansionTarget(groovyEditor, contextModelItem);
        target.setAlwaysShowUpdatePropertyDialog(true);
        // The drop target and popup both belong to the Groovy editor's edit area; a null popup
        // there means only drag-and-drop is wired.
        addGetDataMenuItem(groovyEditor.getEditArea(), target, groovyEditor.getEditArea().getComponentPopupMenu(), createGetDataMenuAction(target,false));
    }

    /**
     * Only the menu item is added here, with no drop target, for callers that already hold a
     * target and popup.
     */
    public static void addGetDataMenuItem(PropertyExpansionTarget target, JPopupMenu popup) {
        Action menuAction = createGetDataMenuAction(target,false);
        addGetDataActionToPopup(popup, menuAction);
    }

    private static void addGetDataMenuItem(JTextComponent textField, PropertyExpansionTarget target, JPopupMenu popup,
                                           Action getDataAction) {
        // Constructing a DropTarget with a component sets it as that component's drop target, so a
        // repeated call replaces the earlier one rather than stacking.
        DropTarget dropTarget = new DropTarget(textField, new PropertyExpansionDropTarget(target));
        dropTarget.setDefaultActions(DnDConstants.ACTION_COPY_OR_MOVE);
        addGetDataActionToPopup(popup, getDataAction);
    }

    private static void addGetDataActionToPopup(JPopupMenu popup, Action getDataAction) {
        // The text check makes repeated calls on one popup idempotent: the second call finds "Get
        // Data" and adds nothing.
        if(Objects.nonNull(popup) && ! PropertyExpansionPopupListener.popupContainsMenu(popup, GET_DATA_MENU_TEXT)) {
            JMenuItem menuItem = new JMenuItem(getDataAction);
            // The label is set explicitly, so the item reads "Get Data" even if the action has no
            // NAME.
            menuItem.setText(GET_DATA_MENU_TEXT);
            menuItem.getAccessibleContext().setAccessibleName(GET_DATA_MENU_TEXT);
            popup.add(menuItem);
        }
    }

    /**
     * A fresh wizard is built on every click, reading the context model item from the target at
     * that moment rather than when the action was made.
     */
    private static Action createGetDataButtonAction(PropertyExpansionTarget target,boolean appendToTarget) {
        AbstractAction action = new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                GetDataWizard getDataWizard = new GetDataWizard(target.getContextModelItem(), target, SETTINGS,appendToTarget);
                getDataWizard.setVisible(true);
            }
        };
        action.putValue(AbstractAction.SMALL_ICON, ImageLoaderSingleton.INSTANCE.load(ImagePath.themed("/get_data.svg")));
        action.putValue(AbstractAction.SHORT_DESCRIPTION, GET_DATA_TOOLTIP);
        return action;
    }

    /**
     * Opens the wizard exactly as the button action does, but adds a NAME so menu items configured
     * from it show text.
     */
    private static Action createGetDataMenuAction(PropertyExpansionTarget target,boolean appendToTarget) {
        AbstractAction action = new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                GetDataWizard getDataWizard = new GetDataWizard(target.getContextModelItem(), target, SETTINGS,appendToTarget);
                getDataWizard.setVisible(true);
            }
        };

        action.putValue(AbstractAction.NAME, GET_DATA_MENU_TEXT);
        action.putValue(AbstractAction.SMALL_ICON, ImageLoaderSingleton.INSTANCE.load(ImagePath.themed("/get_data.svg")));
        action.putValue(AbstractAction.SHORT_DESCRIPTION, GET_DATA_TOOLTIP);

        return action;
    }
}
