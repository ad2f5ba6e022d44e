/*
 * Swing border that paints a rounded outline of a set color and thickness by filling the ring
 * between an outer and an inset inner shape. One arc can round all four corners. Separate top and
 * bottom arcs can also be set, in which case the shape is built by hand from Bézier corners. Full
 * rounding uses the component height as the arc. The left, right and bottom sides can be shifted
 * past the given bounds, so that those edges lie outside the painted area. Insets default to the
 * thickness on every side.
 */
package com.welvitro.ready.util;

import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.RoundRectangle2D;

import javax.swing.border.AbstractBorder;

public class RoundedCornerBorder extends AbstractBorder {

	/**
	 * Factor that makes a cubic Bézier approximate a quarter circle: for radius r, the control
	 * points sit r*KAPPA from the arc ends.
	 */
	private static final double KAPPA = 0.5522847498308936;
	private static final int DEFAULT_THICKNESS = ScreenHelper.getScaledValue(1);
	private static final int DEFAULT_ARC = GlobalStyles.defaultBorderArc();
	private static final Color DEFAULT_COLOR = Color.BLACK;

	/**
	 * The constructor clamps to these minimums, so an arc below 0 becomes 0 and a thickness below
	 * 1 becomes 1.
	 */
	private static final int MIN_THICKNESS = 1;
	private static final int MIN_ARC = 0;

	private Color color;
	private int arc;
	private int thickness;
	private Insets insets;

	private boolean shouldHideLeftSide;
	private boolean shouldHideRightSide;
	private boolean shouldHideBottomSide;
	private boolean isFullRounded;

	/**
	 * -1 means unset, and the shared arc is then used. Setters clamp values to 0 or more, and any
	 * set value sends painting down the split-arc branch.
	 */
	private int topArc;
	private int bottomArc;

	{
		topArc = -1;
		bottomArc = -1;
	}

	public RoundedCornerBorder() {
		this(DEFAULT_COLOR, DEFAULT_ARC, DEFAULT_THICKNESS, null);
	}

	public RoundedCornerBorder(Color color) {
		this(color, DEFAULT_ARC, DEFAULT_THICKNESS, null);
	}

	public RoundedCornerBorder(Color color, int arc) {
		this(color, arc, DEFAULT_THICKNESS, null);
	}

	public RoundedCornerBorder(Color color, int arc, int thickness) {
		this(color, arc, thickness, null);
	}

	/**
	 * Given insets are copied, so later changes to the caller's Insets object do not affect this
	 * border. Null gives insets equal to the thickness on every side.
	 */
	RoundedCornerBorder(Color color, int arc, int thickness, Insets insets) {
		this.color = color;
		this.arc = Math.max(arc, MIN_ARC);
		this.thickness = Math.max(thickness, MIN_THICKNESS);

		if (insets == null) {
			initInsets();
		} else {
			this.insets = new Insets(insets.top, insets.left, insets.bottom, insets.right);
		}

		this.shouldHideLeftSide = false;
		this.shouldHideRightSide = false;
		this.shouldHideBottomSide = false;
	}

	public int getThickness() {
		return thickness;
	}

	public Color getBorderColor() {
		return color;
	}

	/**
	 * With full rounding the height becomes the arc diameter, which gives semicircular ends when
	 * the width is at least the height.
	 */
	public int getArc(int height) {
		return isFullRounded ? height : arc;
	}

	/**
	 * Falls back to the shared arc while topArc is still unset (-1).
	 */
	public int getTopArc(int height) {
		if (isFullRounded) return height;
		return topArc >= 0 ? topArc : arc;
	}

	public int getBottomArc(int height) {
		if (isFullRounded) return height;
		return bottomArc >= 0 ? bottomArc : arc;
	}

	public void setTopArc(int topArc) {
		this.topArc = Math.max(0, topArc);
	}

	public void setBottomArc(int bottomArc) {
		this.bottomArc = Math.max(0, bottomArc);
	}

	/**
	 * Overwrites and returns the passed Insets object instead of allocating a new one.
	 */
	public Insets getBorderInsets(Component c, Insets insets) {
		insets.set(this.insets.top, this.insets.left, this.insets.bottom, this.insets.right);
		return insets;
	}

	/**
	 * All four insets equal the thickness, so content starts just inside the line.
	 */
	private void initInsets() {
		int horizontalInset = thickness;
		int verticalInset = thickness;
		this.insets = new Insets(horizontalInset, verticalInset, horizontalInset, verticalInset);
	}

	/**
	 * Not opaque, because the corners outside the rounded shape are left unpainted.
	 */
	public boolean isBorderOpaque() {
		return false;
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		// Works on a copy of the Graphics, so the hint and color changes do not leak to the
		// caller. The copy is disposed at the end.
		Graphics2D g2d = (Graphics2D) g.create();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setColor(color);

		int offset = thickness;
		int doubleOffset = offset + offset;

		// Taken only when topArc or bottomArc has been set and full rounding is off.
		boolean hasSplitArc = (topArc >= 0 || bottomArc >= 0) && !isFullRounded;

		if (hasSplitArc) {
			int tArc = getTopArc(height);
			int bArc = getBottomArc(height);
			// The shift goes past the larger corner radius plus the thickness, so a hidden side's
			// edge and its rounded corners lie outside the bounds. For example, tArc 10, bArc 6
			// and thickness 1 give 10/2+1+1 = 7.
			int shiftSize = Math.max(tArc, bArc) / 2 + thickness + 1;

			int hiddenLeftOffset = shouldHideLeftSide ? shiftSize : 0;
			int hiddenRightOffset = shouldHideRightSide ? shiftSize : 0;
			int hiddenBottomOffset = shouldHideBottomSide ? shiftSize : 0;

			// Hiding the left side moves x left and widens the shape by the same amount, so the
			// right edge stays put. Hiding the right side only widens it, and hiding the bottom
			// only grows the height. The top is never shifted.
			Shape outerShape = buildMixedRoundRect(
					x - hiddenLeftOffset,
					y,
					width + hiddenRightOffset + hiddenLeftOffset,
					height + hiddenBottomOffset,
					tArc, bArc);

			// Inset by the thickness on every side and built with the same arcs. The even-odd fill
			// leaves a ring that is thickness wide along the straight edges.
			Shape innerShape = buildMixedRoundRect(
					x - hiddenLeftOffset + offset,
					y + offset,
					width + hiddenRightOffset + hiddenLeftOffset - doubleOffset,
					height + hiddenBottomOffset - doubleOffset,
					tArc, bArc);

			// even-odd filling leaves only the ring between the outer and inner shape
			Path2D path = new Path2D.Float(Path2D.WIND_EVEN_ODD);
			path.append(outerShape, false);
			path.append(innerShape, false);
			g2d.fill(path);

		} else {
			// For example, height 24 with full rounding gives arc 24 and, at thickness 1,
			// shiftSize 24/2+1+1 = 14.
			int arc = getArc(height);
			int shiftSize = arc / 2 + thickness + 1;

			int hiddenLeftOffset = shouldHideLeftSide ? shiftSize : 0;
			int hiddenRightOffset = shouldHideRightSide ? shiftSize : 0;
			int hiddenBottomOffset = shouldHideBottomSide ? shiftSize : 0;

			Shape outerShape = new RoundRectangle2D.Float(
					x - hiddenLeftOffset,
					y,
					width + hiddenRightOffset + hiddenLeftOffset,
					height + hiddenBottomOffset,
					arc, arc);

			Shape innerShape = new RoundRectangle2D.Float(
					x - hiddenLeftOffset + offset,
					y + offset,
					width + hiddenRightOffset + hiddenLeftOffset - doubleOffset,
					height + hiddenBottomOffset - doubleOffset,
					arc, arc);

			Path2D path = new Path2D.Float(Path2D.WIND_EVEN_ODD);
			path.append(outerShape, false);
			path.append(innerShape, false);
			g2d.fill(path);
		}

		g2d.dispose();
	}

	/**
	 * Builds a closed path from the top-left: across the top, down the right side, back along the
	 * bottom and up the left side. Top corners have radius topArc/2 and bottom corners
	 * bottomArc/2, each capped at half the width and half the height so that corners never
	 * overlap. For example, w 40, h 20 and topArc 30 give tR = min(15, 20, 10) = 10.
	 */
	private static Shape buildMixedRoundRect(float x, float y, float w, float h, int topArc, int bottomArc) {
		double maxW = w / 2.0;
		double maxH = h / 2.0;

		double tR = Math.min(topArc / 2.0, Math.min(maxW, maxH));
		double bR = Math.min(bottomArc / 2.0, Math.min(maxW, maxH));

		// Control-point distances that make each corner curve approximate a quarter circle of its
		// radius.
		double tK = tR * KAPPA;
		double bK = bR * KAPPA;

		Path2D path = new Path2D.Double();

		path.moveTo(x + tR, y);
		path.lineTo(x + w - tR, y);
		// Top-right corner, curving from the end of the top edge down to the start of the right
		// edge.
		path.curveTo(x + w - tR + tK, y, x + w, y + tR - tK, x + w, y + tR);
		path.lineTo(x + w, y + h - bR);
		path.curveTo(x + w, y + h - bR + bK, x + w - bR + bK, y + h, x + w - bR, y + h);
		path.lineTo(x + bR, y + h);
		path.curveTo(x + bR - bK, y + h, x, y + h - bR + bK, x, y + h - bR);
		path.lineTo(x, y + tR);
		path.curveTo(x, y + tR - tK, x + tR - tK, y, x + tR, y);

		path.closePath();

		return path;
	}

	/**
	 * Overwrites the insets in place. They affect layout only; paintBorder draws from the bounds
	 * and the thickness, not from the insets.
	 */
	public void setBorderInsets(int top, int left, int bottom, int right) {
		if (insets == null) {
			initInsets();
		}
		insets.set(top, left, bottom, right);
	}

	public void setBorderInsets(int size) {
		setBorderInsets(size, size, size, size);
	}

	public void setColor(Color color) {
		this.color = color;
	}

	/**
	 * Full rounding overrides both the shared and the split arcs and forces the single-arc
	 * painting branch.
	 */
	public void setIsFullRounded(boolean isFullRounded) {
		this.isFullRounded = isFullRounded;
	}

	/**
	 * Takes effect on the next paint. The side is shifted out of the bounds rather than skipped.
	 */
	public void setShouldHideLeftSide(boolean isShouldHideLeftSide) {
		this.shouldHideLeftSide = isShouldHideLeftSide;
	}

	public void setShouldHideRightSide(boolean isShouldHideRightSide) {
		this.shouldHideRightSide = isShouldHideRightSide;
	}

	public void setShouldHideBottomSide(boolean shouldHideBottomSide) {
		this.shouldHideBottomSide = shouldHideBottomSide;
	}
}
