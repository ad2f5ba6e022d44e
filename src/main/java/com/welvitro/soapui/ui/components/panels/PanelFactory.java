package com.welvitro.soapui.ui.components.panels;

import com.eviware.soapui.support.SBPanel;
import com.welvitro.soapui.ui.components.border.ReadyApiBorderFactory;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.Border;

import net.miginfocom.swing.MigLayout;

public class PanelFactory {

	/**
	 * Default inset in px for createRoundedPanelWithBorders and buildBorder(int). Parameters named
	 * inset shadow this field inside their methods.
	 */
	private static final int inset = 8;

	/**
	 * Default panel with arc radius <code>0</code>
	 *
	 * @return SBPanel
	 */
	public static SBPanel createPanel() {
		SBPanel panel = new SBPanel();
		// Arc radius 0 gives square corners; createRoundedPanel keeps SBPanel's own default
		// radius.
		panel.setArcRadius(0);
		return panel;
	}

	/**
	 * Simple rounded panel with the default radius of {@link SBPanel}
	 *
	 * @return SBPanel
	 */
	public static SBPanel createRoundedPanel() {
		return new SBPanel();
	}

	/**
	 * Simple panel with arc radius <code>0</code> and a line border without rounded corners
	 *
	 * @param inset int size parameter , set the same inset (internal space between bordered and content)
	 * @return SBPanel
	 */
	public static SBPanel createPanelWithBorders(int inset) {
		SBPanel panel = new SBPanel();
		panel.setArcRadius(0);
		// Border radius 0 matches the panel's square corners.
		panel.setBorder(buildBorder(0, inset));
		return panel;
	}

	/**
	 * Creates a rounded panel with default border <code>UIManager.getInt("Panel.arcRadius");</code>,
	 * inset (internal space between bordered and content) <code>8</code> and colour <code>UIManager.getColor("Panel.borderColor");</code>
	 *
	 * @return
	 */
	public static SBPanel createRoundedPanelWithBorders() {
		SBPanel panel = new SBPanel();
		// UIManager.getInt returns 0 when the key is absent, which gives square corners.
		panel.setBorder(buildBorder(UIManager.getInt("Panel.arcRadius"), inset));
		return panel;
	}

	/**
	 * Builds border with given radius and inset arguments <code>new Insets(inset, inset, inset, inset)</code>
	 * and default colour <code>UIManager.getColor("Panel.borderColor");</code>
	 *
	 * @param borderRadius
	 * @param inset
	 * @return Border
	 */
	public static Border buildBorder(int borderRadius, int inset) {
		// Same value on all four sides: 8 becomes Insets(8, 8, 8, 8).
		return buildBorder(borderRadius, new Insets(inset, inset, inset, inset));
	}

	/**
	 * Builds border with given radius, inset <code>8</code> and default colour <code>UIManager.getColor("Panel.borderColor");</code>
	 *
	 * @param borderRadius
	 * @return Border
	 */
	public static Border buildBorder(int borderRadius) {
		return buildBorder(borderRadius, inset);
	}

	/**
	 * Builds a border with given parameters
	 * invariable border colour is used
	 * <code>UIManager.getColor("Panel.borderColor");</code>
	 *
	 * @param borderRadius
	 * @param insets
	 * @return Border
	 */
	public static Border buildBorder(int borderRadius, Insets insets) {
		// getColor returns null when the key is absent; that null is passed on to the border.
		Color borderColor = UIManager.getColor("Panel.borderColor");
		return buildBorder(borderRadius, insets, borderColor);
	}

	/**
	 * Builds rounded border with given sets of arg's
	 *
	 * @param borderRadius
	 * @param insets
	 * @param borderColor
	 * @return Border
	 */
	public static Border buildBorder(int borderRadius, Insets insets, Color borderColor) {
		// Thickness comes from the look-and-feel defaults and is 0 when the key is absent.
		int borderThickness = UIManager.getInt("Panel.borderThickness");
		return ReadyApiBorderFactory.createRoundedBorder(insets, borderColor, borderThickness, borderRadius);
	}

	/**
	 * Wraps given panel in new panel and sets optional indents
	 *
	 * @param innerPanel JPanel to be wrapped
	 * @param indents Insets with desired indents
	 * @return JPanel newly created wrapper
	 */
	public static JPanel wrapWithEmptyBorder(JPanel innerPanel, Insets indents) {
		// The wrapper is square, and the inner panel fills a single growing cell.
		SBPanel panel = PanelFactory.createPanel();
		// Indents become gaps around that cell. Insets(4, 8, 4, 8) gives columns "8[grow,fill]8"
		// and rows "4[grow,fill]4". Null indents throws NullPointerException.
		panel.setLayout(new MigLayout("",
				String.format("%s[grow,fill]%s", indents.left, indents.right),
				String.format("%s[grow,fill]%s", indents.top, indents.bottom)));
		panel.add(innerPanel);
		return panel;
	}
}
