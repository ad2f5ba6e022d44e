// Stand-in for the host platform's selector panel styles: the layout, background, border and
// constraints of each panel of a SelectorPanel, and its option labels.
package com.welvitro.ready.ui.view;

import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.ui.style.disabled.LicenseValidator;
import com.welvitro.ready.ui.style.gradient.GradientLabel;
import com.welvitro.ready.ui.style.gradient.GradientTab;
import com.welvitro.ready.ui.swing.style.JPanelStyle;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.border.Border;

import net.miginfocom.swing.MigLayout;

public class SelectorPanelStyles {

    private static JPanelStyle style(String name, LayoutManager layout, Border border, Object constraints) {
        JPanelStyle style = new JPanelStyle();
        style.name = name;
        style.layout = layout;
        style.background = GlobalStyles.defaultPanelBackgroundColor();
        style.border = border;
        style.constraints = constraints;
        return style;
    }

    public JPanelStyle getMainPanelStyle() {
        return style("selectorMainPanel", new BorderLayout(), null, null);
    }

    public JPanelStyle getNorthPanelParentStyle() {
        return style("selectorNorthPanel", new BorderLayout(), null, BorderLayout.NORTH);
    }

    public JPanelStyle getSouthPanelParentStyle() {
        return style("selectorSouthPanel", new BorderLayout(), null, BorderLayout.SOUTH);
    }

    public JPanelStyle getMiddlePanelsContainerStyle() {
        return style("selectorMiddlePanel", new BorderLayout(), null, BorderLayout.CENTER);
    }

    public JPanelStyle getWestPanelParentStyle() {
        return style("selectorWestPanelParent", new BorderLayout(),
                BorderFactory.createMatteBorder(0, 0, 0, 1, GlobalStyles.defaultBorderColor()), BorderLayout.WEST);
    }

    public JPanelStyle getCenterPanelParentStyle() {
        return style("selectorCenterPanelParent", new BorderLayout(), null, BorderLayout.CENTER);
    }

    /**
     * One card per option, named by the option's text.
     */
    public JPanelStyle getEmptyCenterStyle() {
        return style("selectorCenterPanel", new CardLayout(), null, null);
    }

    /**
     * Its own top component (if any) above the scrolling list of options.
     */
    public JPanelStyle getWestPanelStyle() {
        return style("selectorWestPanel", new MigLayout("wrap 1, ins 0, gap 0, fill", "[grow, fill]", ""), null, null);
    }

    public JPanelStyle getWestPanelItemsParentStyle() {
        return style("selectorWestPanelItems", new BorderLayout(), null, null);
    }

    public JPanelStyle getOptionButtonPanelStyle() {
        return style("selectorOptionButtons", new MigLayout("wrap 1, ins 8, gap 4, fillx", "[grow, fill]", ""), null,
                BorderLayout.NORTH);
    }

    public JPanelStyle getOptionButtonStyle() {
        return style("selectorOptionButton", new BorderLayout(), null, "growx");
    }

    /**
     * A tab-like label for one option. An unlicensed option is shown disabled and offers the trial (or
     * a licence) from its tooltip.
     */
    public static GradientLabel createSelectableLabel(String text, Icon icon, boolean isLicenseOk, Runnable activateTrialCallback,
            LicenseValidator licenseValidator) {
        GradientLabel label = GradientTab.gradientTab(text);
        label.setIcon(icon);
        label.setLicenseValidator(licenseValidator);
        label.setTooltipCallback(activateTrialCallback);
        label.setFocusable(true);
        if (!isLicenseOk) {
            GradientTab.disableProGradientTab(label);
        }
        return label;
    }
}
