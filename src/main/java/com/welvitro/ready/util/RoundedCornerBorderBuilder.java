package com.welvitro.ready.util;

import java.awt.Color;
import java.awt.Insets;

/**
 * Fluent builder: every setter returns this so calls chain. Color and arc start from the
 * BorderProperties defaults, and thickness is a 1 px value scaled once when the builder is
 * created.
 */
public class RoundedCornerBorderBuilder {
	private Color color = BorderProperties.DEFAULT_BORDER_COLOR;
	private int arc = BorderProperties.DEFAULT_ARC;
	private int thickness = ScreenHelper.getScaledValue(1);
	private Insets insets;
	/**
	 * Boxed so that null means "not set". build() then leaves that arc to the border, which
	 * differs from an explicit 0 (square corners).
	 */
	private Integer topArc;
	private Integer bottomArc;

	/**
	 * Sets border color.
	 *
	 * @param color
	 * @return
	 */
	public RoundedCornerBorderBuilder setColor(Color color) {
		this.color = color;
		return this;
	}

	/**
	 * Setups border corner arc.
	 *
	 * @param arc
	 * @return
	 */
	public RoundedCornerBorderBuilder setArc(int arc) {
		this.arc = arc;
		return this;
	}

	/**
	 * Setups border thickness in px.
	 *
	 * @param thickness
	 * @return
	 */
	public RoundedCornerBorderBuilder setThickness(int thickness) {
		this.thickness = thickness;
		return this;
	}

	/**
	 * Setups border insets.
	 *
	 * @param insets
	 * @return
	 */
	public RoundedCornerBorderBuilder setInsets(Insets insets) {
		this.insets = insets;
		return this;
	}

	/**
	 * Simplified insets setup.
	 *
	 * @param size
	 * @return
	 */
	public RoundedCornerBorderBuilder setInsets(int size) {
		return setInsets(new Insets(size, size, size, size));
	}

	public RoundedCornerBorderBuilder setInsets(int top, int left, int bottom, int right) {
		return setInsets(new Insets(top, left, bottom, right));
	}

	/**
	 * Sets top left and right arc size. <br/>
	 * If not set, default border arc value will be used.
	 *
	 * @param topArc
	 * @return
	 */
	public RoundedCornerBorderBuilder setTopArc(int topArc) {
		this.topArc = topArc;
		return this;
	}

	/**
	 * Sets bottom left and right arc size. <br/>
	 * If not set, default border arc value will be used.
	 *
	 * @param bottomArc
	 * @return
	 */
	public RoundedCornerBorderBuilder setBottomArc(int bottomArc) {
		this.bottomArc = bottomArc;
		return this;
	}

	/**
	 * Builds RoundedCornerBorder object with given parameters.
	 *
	 * @return
	 */
	public RoundedCornerBorder build() {
		// insets stays null unless a setInsets overload was called, and is passed on as is.
		RoundedCornerBorder border = new RoundedCornerBorder(color, arc, thickness, insets);
		// Top and bottom arcs are applied after construction, so they override the general arc
		// only for their own corners.
		if (topArc != null) {
			border.setTopArc(topArc);
		}
		if (bottomArc != null) {
			border.setBottomArc(bottomArc);
		}
		return border;
	}
}
