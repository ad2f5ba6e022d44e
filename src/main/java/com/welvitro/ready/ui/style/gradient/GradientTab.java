/*
 * Provides static helpers that build tab-styled GradientLabels and switch them between enabled and
 * disabled styling. gradientTab creates a label whose activate and deactivate also swap the text
 * color. It uses the selected-tab colors as the active pair, rounds the corners as requested,
 * installs hover, and leaves the tab deactivated. The enable and disable helpers change colors,
 * hover, focusability and the tooltip in place, and return the same instance.
 */
package com.welvitro.ready.ui.style.gradient;

import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.util.ScreenHelper;

public class GradientTab {

	/**
	 * Only the two bottom colors switch to the disabled background, so the gradient fades from the
	 * existing top color into it. Making the tab unfocusable keeps it from taking focus, and with
	 * it the active state.
	 */
	public static GradientLabel disableProGradientTab(GradientLabel gradientTab) {
		gradientTab.deactivateHover();
		gradientTab.enableText(false);
		gradientTab.setToolTipText("");
		gradientTab.setBottom(GlobalStyles.defaultDisabledBackgroundColor());
		gradientTab.setHoverBottom(GlobalStyles.defaultDisabledBackgroundColor());
		gradientTab.setFocusable(false);
		return gradientTab;
	}

	/**
	 * Returns null for null input; otherwise restores the default tab colors for both the base and
	 * hover pairs.
	 */
	public static GradientLabel enableProGradientTab(GradientLabel gradientTab) {
		if (gradientTab == null) {
			return null;
		}
		gradientTab.enableText(true);
		gradientTab.activateHover();
		gradientTab.setTop(GlobalStyles.DesktopPanelStyles.DEFAULT_TAB_COLOR);
		gradientTab.setBottom(GlobalStyles.DesktopPanelStyles.DEFAULT_TAB_BOTTOM_COLOR);
		gradientTab.setHoverTop(GlobalStyles.DesktopPanelStyles.DEFAULT_TAB_HOVER_COLOR);
		gradientTab.setHoverBottom(GlobalStyles.DesktopPanelStyles.DEFAULT_TAB_HOVER_BOTTOM_COLOR);
		gradientTab.setFocusable(true);
		gradientTab.setToolTipText("");
		return gradientTab;
	}

	public static GradientLabel gradientTab(String label) {
		return gradientTab(label, GradientLabel.Rounded.NONE);
	}

	public static GradientLabel gradientTab(String label, GradientLabel.Rounded rounded) {
		GradientLabel result = new GradientLabel(label, GlobalStyles.DesktopPanelStyles.DEFAULT_TAB_COLOR,
				GlobalStyles.DesktopPanelStyles.DEFAULT_TAB_BOTTOM_COLOR, GlobalStyles.DesktopPanelStyles.DEFAULT_TAB_HOVER_COLOR,
				GlobalStyles.DesktopPanelStyles.DEFAULT_TAB_HOVER_BOTTOM_COLOR) {

			@Override
			public void activate() {
				label.setForeground(GlobalStyles.DesktopPanelStyles.SELECTED_TAB_TEXT_COLOR);
				super.activate();
			}

			@Override
			public void deactivate() {
				label.setForeground(GlobalStyles.DesktopPanelStyles.DEFAULT_TAB_TEXT_COLOR);
				super.deactivate();
			}
		};
		result.setActiveTop(GlobalStyles.DesktopPanelStyles.SELECTED_TAB_COLOR);
		result.setActiveBottom(GlobalStyles.DesktopPanelStyles.SELECTED_TAB_BOTTOM_COLOR);
		result.setRounded(rounded);
		// The corner arc is the global border arc minus 3 px scaled for the screen, which makes it
		// slightly tighter than other bordered components.
		result.setArc(GlobalStyles.defaultBorderArc() - ScreenHelper.getScaledValue(3));
		result.activateHover();
		// The constructor does not set the text color, so calling deactivate here applies the
		// default tab text color and clears the "selected" description.
		result.deactivate();
		return result;
	}
}
