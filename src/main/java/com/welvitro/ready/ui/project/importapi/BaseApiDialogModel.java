package com.welvitro.ready.ui.project.importapi;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.welvitro.ready.ui.project.BaseTab;
import com.welvitro.ready.ui.project.SwaggerHubTab;
import com.welvitro.soapui.ui.dialogs.tabbed.DialogButton;
import com.welvitro.soapui.ui.dialogs.tabbed.TabbedDialogModel;

import java.util.List;

import javax.swing.Action;

/**
 * Model of the dialog that adds an API to a project: a definition from this computer, from a URL
 * or from SwaggerHub. The default button imports what the active tab holds.
 */
public class BaseApiDialogModel extends TabbedDialogModel {
    protected static final DialogButton CANCEL_BUTTON = new DialogButton("Cancel", false, true);
    private static final DialogButton IMPORT_BUTTON = new DialogButton("Import API", true, false);

    public final TabsModel tabs = new TabsModel();
    public final MyComputerTab myComputerTab;
    public final URLTab urlTab;
    public final SwaggerHubTab swaggerHubTab;

    public BaseApiDialogModel(WsdlProject project) {
        this(project, false);
    }

    protected BaseApiDialogModel(WsdlProject project, boolean singleSelection) {
        myComputerTab = new MyComputerTab(project, getClass(), 0);
        urlTab = new URLTab(project, getClass(), 1);
        swaggerHubTab = new SwaggerHubTab(project, getClass(), 2, singleSelection);
        for (BaseTab tab : List.of(myComputerTab, urlTab, swaggerHubTab)) {
            tab.bind(message -> fireModelChanged(), this::createButtonAction);
            tabs.add(tab);
        }
        tabs.active().setValue(myComputerTab);
        // The tab being left stops what it is doing, such as a running search.
        tabs.active().addListener((observable, oldTab, newTab) -> {
            if (oldTab instanceof BaseTab baseTab) {
                baseTab.onHide();
            }
        });
    }

    protected Action createButtonAction(BaseTab tab, DialogButton button) {
        return button.isCancel() ? null : BaseTab.action(button, tab::addApi);
    }

    @Override
    public String getWindowTitle() {
        return "Add API";
    }

    @Override
    public TabsModel getTabsModel() {
        return tabs;
    }

    @Override
    public List<DialogButton> getButtonsModel() {
        return List.of(IMPORT_BUTTON, CANCEL_BUTTON);
    }
}
