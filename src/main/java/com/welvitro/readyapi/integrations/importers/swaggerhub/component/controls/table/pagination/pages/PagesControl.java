/*
 * Previous and next icon buttons for a pager. Each button's NavigationButtonAction passes its
 * NavigationActionType to onNavigationActionEvent. That method hands the type to the registered
 * PagesControlListener, and clicks are dropped while none is set. Whether a button is enabled is
 * decided outside, through getNavigationButton. Each button's accessible description follows its
 * enabled state.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table.pagination.pages;

import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.icons.ImagePath;
import com.welvitro.ready.ui.components.designkit.buttons.SBButton;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.UIManager;

public class PagesControl extends SBPanel {
    private static final String PAGE = "Page";
    private JButton previousPageButton;
    private JButton nextPageButton;
    private PagesControlListener listener = null;

    /**
     * Both the icon and the accessible name come from whether the type is PREVIOUS. Any other type
     * builds the next-page button.
     */
    private JButton buildNavigationButton(NavigationActionType navigationActionType) {
        boolean isPreviousButton = navigationActionType == NavigationActionType.PREVIOUS;
        ImagePath icon = isPreviousButton ? ImagePath.themed("/chevron-left.svg") :
                ImagePath.themed("/chevron-right.svg");
        final JButton result =  SBButtonBuilder.createIconButton(icon, isPreviousButton ? "Previous " + PAGE : "Next " + PAGE)
                .setAction(new NavigationButtonAction(SBButton.resolveIconFromImagePath(icon, null), navigationActionType)).build();
        updatePaginationToggleButton(isPreviousButton, result);
        return result;
    }

    /**
     * The Runnable runs once for the initial state. It runs again on every "enabled" property
     * change, so screen readers hear the state that updatePageControl-style callers set.
     */
    private static void updatePaginationToggleButton(boolean isPreviousButton, JButton result) {

        var buttonType = isPreviousButton ? "Previous " + PAGE : "Next " + PAGE;

        result.getAccessibleContext().setAccessibleName(buttonType);
        Runnable updateAccessibility = () -> {
            if (!result.isEnabled()) {
                result.getAccessibleContext().setAccessibleDescription(" button disabled");
            } else {
                result.getAccessibleContext().setAccessibleDescription(" button enabled");
            }
        };
        updateAccessibility.run();
        result.addPropertyChangeListener("enabled", evt -> {
            updateAccessibility.run();
        });
    }


    /**
     * Buttons are built before being added, and previous is added first so it sits left of next in
     * the right-aligned flow.
     */
    private void buildUI() {
        previousPageButton = buildNavigationButton(NavigationActionType.PREVIOUS);
        nextPageButton = buildNavigationButton(NavigationActionType.NEXT);

        setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        setBackground(UIManager.getColor("TableHeader.background"));
        add(previousPageButton);
        add(nextPageButton);
    }

    public PagesControl() {
        buildUI();
    }

    public void setListener(PagesControlListener listener) {
        this.listener = listener;
    }

    void onNavigationActionEvent(NavigationActionType navigationActionType) {
        if (listener != null) {
            listener.onNavigationActionEvent(navigationActionType);
        }
    }

    /**
     * Any type other than PREVIOUS returns the next button.
     */
    public JButton getNavigationButton(NavigationActionType navigationActionType) {
        return navigationActionType == NavigationActionType.PREVIOUS ? previousPageButton : nextPageButton;
    }

    /**
     * A non-static inner class, so each action can forward to its own enclosing PagesControl.
     */
    class NavigationButtonAction extends AbstractAction {
        private final NavigationActionType navigationActionType;

        NavigationButtonAction(Icon icon, NavigationActionType navigationActionType) {
            super("", icon);
            this.navigationActionType = navigationActionType;
        }

        @Override
        public void actionPerformed(ActionEvent actionEvent) {
            PagesControl.this.onNavigationActionEvent(navigationActionType);
        }
    }
}
