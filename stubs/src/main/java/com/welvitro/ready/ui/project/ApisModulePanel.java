// Stand-in for the host platform's APIs pane of the project overview: the project's APIs in a tree; the Add flyout imports, creates or discovers an API; its details link shows the statistics of the APIs.
package com.welvitro.ready.ui.project;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.actions.project.OpenProjectAction;
import com.eviware.soapui.impl.wsdl.history.LatestRunsProvider;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.tree.nodes.support.ProjectTopModelItem;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.ApiStatisticsTablePanel;
import com.eviware.soapui.ui.SoapUIProViewFactory;
import com.eviware.soapui.ui.support.DefaultDesktopPanel;
import com.google.inject.Injector;
import com.welvitro.ready.core.ReadyApiServiceLocator;
import com.welvitro.ready.db.repository.CoverageResultRepository;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.project.discoverapi.DiscoverAPIDialog;
import com.welvitro.ready.ui.project.importapi.BaseApiDialog;
import com.welvitro.ready.ui.project.importapi.BaseApiDialogModel;
import com.welvitro.soapui.ui.components.popupmenu.PopupMenu;

import java.awt.event.HierarchyEvent;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class ApisModulePanel extends ModulePanelTreeBase {
    public ApisModulePanel(WsdlProjectPro project) {
        super(new ProjectTopModelItem(project, "APIs"), null);
        project.addPropertyChangeListener(event -> {
            if ("interfaceAdded".equals(event.getPropertyName())) {
                UISupport.invokeLater(this::updatePanel);
            }
        });
    }

    @Override
    protected String getLabel() {
        return "APIs";
    }

    @Override
    protected boolean acceptsProjectItem(ModelItem modelItem) {
        return modelItem instanceof Interface;
    }

    @Override
    protected String getNoItemsLabelText() {
        return "No APIs";
    }

    /**
     * A flyout below the Add button: import an API from a file, a URL or SwaggerHub, or create an empty one.
     */
    @Override
    protected void onAddButtonPressed() {
        PopupMenu popupMenu = new PopupMenu();
        fillAddFlyoutMenu(popupMenu.getContentPanel());
        popupMenu.repack();
        popupMenu.show(headerPanel, 0, headerPanel.getHeight());
    }

    @Override
    protected void fillAddFlyoutMenu(JComponent addFlyoutMenu) {
        addFlyoutMenu.add(flyoutButton("Import API",
                () -> UISupport.showDialog(new BaseApiDialog(new BaseApiDialogModel(getProject())))));
        addFlyoutMenu.add(flyoutButton("Create API Definition",
                () -> UISupport.showDialog(new CreateApiDefinitionDialog(getProject()))));
        addFlyoutMenu.add(flyoutButton("Discover API", () -> UISupport.showDialog(new DiscoverAPIDialog(getProject()))));
    }

    private static JButton flyoutButton(String text, Runnable action) {
        JButton button = SBButtonBuilder.createTextButton(text, AbstractButton.LEFT).build();
        button.addActionListener(e -> {
            java.awt.Component popupMenu = SwingUtilities.getAncestorOfClass(JPopupMenu.class, button);
            if (popupMenu != null) {
                popupMenu.setVisible(false);
            }
            UISupport.invokeLater(action);
        });
        return button;
    }

    /**
     * Shows the statistics of the project's APIs: the tests that use each, their latest runs and its coverage. The
     * statistics stop following the project once their panel leaves the desktop.
     */
    @Override
    protected void onDetailsLinkPressed() {
        Injector injector = ReadyApiServiceLocator.getInstance().getInjector();
        ApiStatisticsTablePanel statistics = new ApiStatisticsTablePanel(getProject(),
                injector.getInstance(LatestRunsProvider.class), new OpenProjectAction(),
                injector.getInstance(CoverageResultRepository.class), injector.getInstance(SoapUIProViewFactory.class));
        statistics.addHierarchyListener(event -> {
            if ((event.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) != 0 && !statistics.isDisplayable()) {
                statistics.release();
            }
        });
        UISupport.showDesktopPanel(new DefaultDesktopPanel(getProject().getName() + " - APIs",
                "The tests of each API of the project and its coverage", statistics));
    }
}
