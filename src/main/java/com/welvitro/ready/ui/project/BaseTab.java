package com.welvitro.ready.ui.project;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.ready.ui.components.designkit.link.SBLink;
import com.welvitro.ready.ui.components.designkit.link.SBLinkFactory;
import com.welvitro.ready.ui.project.definitions.Definition;
import com.welvitro.ready.ui.project.definitions.DefinitionRegistry;
import com.welvitro.soapui.ui.components.filechooser.FileHintTextField;
import com.welvitro.soapui.ui.components.textfield.TextField;
import com.welvitro.soapui.ui.dialogs.tabbed.DialogButton;
import com.welvitro.soapui.ui.dialogs.tabbed.TabbedDialogModel;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A tab of the import-API dialogs. The dialog model hands it the listener that hears whether its
 * input is usable and the action each button runs; the tab builds its component once.
 */
public abstract class BaseTab implements TabbedDialogModel.Tab {
    private WsdlProject project;
    private final Class dialogModelClass;
    private final int tabIndex;
    private JPanel component;
    private boolean inputUsable;
    private ButtonActionFactory buttonActionFactory;
    protected TabbedComponentListener tabbedComponentListener;

    /**
     * Builds the action of a dialog button for a tab; null leaves the button without one.
     */
    public interface ButtonActionFactory {
        Action create(BaseTab tab, DialogButton button);
    }

    protected BaseTab(WsdlProject project, Class dialogModelClass, int tabIndex) {
        this.project = project;
        this.dialogModelClass = dialogModelClass;
        this.tabIndex = tabIndex;
    }

    /**
     * Sets the listener that the tab passes its component's changes to, and how its buttons act.
     */
    public void bind(TabbedComponentListener dialogListener, ButtonActionFactory buttonActionFactory) {
        this.buttonActionFactory = buttonActionFactory;
        this.tabbedComponentListener = message -> {
            inputUsable = message.isEnabled();
            dialogListener.onComponentChanged(message);
        };
    }

    protected abstract JPanel buildComponent();

    public abstract void addApi();

    public abstract String getSelectedApi();

    public abstract String getHelpUrl();

    public abstract String getHelpLink();

    @Override
    public JComponent getComponent() {
        if (component == null) {
            component = buildComponent();
        }
        return component;
    }

    public WsdlProject getProject() {
        return project;
    }

    protected void setProject(WsdlProject project) {
        this.project = project;
    }

    @Override
    public int getIndex() {
        return tabIndex;
    }

    @Override
    public String getHint() {
        return null;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * The cancel button is always enabled, the others once the tab holds usable input.
     */
    @Override
    public boolean isButtonEnabled(DialogButton button) {
        return button.isCancel() || inputUsable;
    }

    @Override
    public Action getActionForButton(DialogButton button) {
        return buttonActionFactory == null ? null : buttonActionFactory.create(this, button);
    }

    @Override
    public SBLink getHelpLabel() {
        return getHelpUrl() == null ? null : SBLinkFactory.createRegularLink(getHelpLink(), getHelpUrl()).build();
    }

    /**
     * Settings of the tab are kept under the simple name of its dialog model's class.
     */
    protected String getSettingsPrefix() {
        return dialogModelClass.getSimpleName();
    }

    @Override
    public void save(String settingsPrefix) {
    }

    @Override
    public void cancel() {
    }

    public void onHide() {
    }

    @Override
    public void onDispose() {
    }

    protected void closeParentWindow() {
        Window window = component == null ? null : SwingUtilities.getWindowAncestor(component);
        if (window != null) {
            window.dispose();
        }
    }

    public static SBLabel buildLightLabel(String text) {
        return SBLabelFactory.createDefaultLabelNoUppercase(text).build();
    }

    protected FileHintTextField buildFileHintField(String hintText, String fileType) {
        FileHintTextField fileHintTextField = new FileHintTextField(hintText);
        fileHintTextField.setFileType(fileType);
        return fileHintTextField;
    }

    protected JComboBox<Definition> buildComboBox(DefinitionRegistry definitionRegistry) {
        return new JComboBox<>(definitionRegistry.getDefinitions().toArray(new Definition[0]));
    }

    public static TextField buildTextField() {
        return new TextField().withBorder(true);
    }

    /**
     * A button action that runs the given code; the name is the button's label.
     */
    public static Action action(DialogButton button, Runnable runnable) {
        return new AbstractAction(button.getLabel()) {
            @Override
            public void actionPerformed(ActionEvent e) {
                runnable.run();
            }
        };
    }
}
