/*
 * Provides a panel that paints its own vertical gradient background from one of three color pairs:
 * active, hover, or base. A JLabel fills the panel, optionally with a smaller subtitle beneath it
 * and a leading icon on the west side. Focus drives the active state: a mouse press grabs focus,
 * gaining focus calls activate, and losing it calls deactivate, while a disabled panel ignores
 * these events. Hover only takes effect after activateHover installs the shared listener. Tooltips
 * are built through TooltipFactory from the validator and callback set beforehand.
 */
package com.welvitro.ready.ui.style.gradient;

import com.eviware.soapui.support.SBPanel;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.ui.style.disabled.LicenseValidator;
import com.welvitro.ready.ui.style.disabled.TooltipFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Point;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolTip;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class GradientLabel extends SBPanel {

	public enum Rounded {
		LEFT, RIGHT, BOTH, NONE;
	}

	/**
	 * A fully transparent black, used to clear the panel background when the label loses focus.
	 */
	private static final Color TRANSPARENT_COLOR = new Color(0.0f, 0.0f, 0.0f, 0.0f);

	private Color top;
	private Color bottom;
	private Color activeTop;
	private Color activeBottom;
	private Color hoverTop;
	private Color hoverBottom;

	private Rounded rounded;
	private int arc;

	protected JLabel label = new JLabel();
	private JLabel leadingIconLabel;

	private JPanel innerPanel;

	private static final String TAB_SELECTED = "selected";

	/**
	 * A single shared instance, so activateHover can remove it before adding it and never register
	 * it twice.
	 */
	private MouseAdapter hoverListener = new MouseAdapter() {
		@Override
		public void mouseEntered(MouseEvent e) {
			if (!isEnabled()) {
				return;
			}
			hover = true;
			repaint();
		}

		@Override
		public void mouseExited(MouseEvent e) {
			if (!isEnabled()) {
				return;
			}

			hover = false;
			repaint();
		}
	};

	/**
	 * Read by makeBackground; it is changed only by hoverListener here, but it is public and can
	 * be set from outside.
	 */
	public boolean hover;
	private boolean active;
	private LicenseValidator licenseValidator;
	private Runnable tooltipCallback;

	public GradientLabel(String text) {
		// Every color pair gets the same light gray, so the gradient is flat and the states look
		// identical until the colors are changed.
		this(text, new Color(242, 242, 242), new Color(242, 242, 242), null);
	}

	/**
	 * All three color pairs start as from/to with square corners, and no hover listener is
	 * installed, so hovering changes nothing after this constructor alone.
	 */
	public GradientLabel(String text, Color from, Color to, String southLabelText) {
		super(new BorderLayout());

		setTop(from);
		setBottom(to);
		setHoverTop(from);
		setHoverBottom(to);
		setActiveTop(from);
		setActiveBottom(to);
		setRounded(Rounded.NONE);
		setArc(0);

		label.setText(text);

		addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent e) {
				if (!isEnabled()) {
					return;
				}
				activate();
			}

			@Override
			public void focusLost(FocusEvent e) {
				if (!isEnabled()) {
					return;
				}
				deactivate();
			}
		});
		// setBackground here resolves to the enclosing panel, because FocusAdapter has no such
		// method. The gradient fill covers that background except where rounded corners leave the
		// panel unfilled.
		label.addFocusListener(new FocusAdapter() {

			@Override
			public void focusGained(FocusEvent e) {
				if (!getActive()) {
					setBackground(GlobalStyles.AddFlyoutMenu.HOVERED_BACKGROUND);
				}
			}

			@Override
			public void focusLost(FocusEvent e) {
				setBackground(TRANSPARENT_COLOR);
			}
		});
		// Requesting focus on a press makes the focus listener above call activate, so a click on
		// an enabled panel activates it.
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if (!isEnabled()) {
					return;
				}

				if (!hasFocus()) {
					grabFocus();
				}
			}
		});
		layoutInnerComponents(southLabelText);
	}

	public JLabel getLabel() {
		return label;
	}

	/**
	 * With non-blank subtitle text, the label and a 3-point-smaller subtitle in the subtle
	 * information color are stacked in a MigLayout panel added at the BorderLayout center.
	 * Otherwise the label alone is added with 6 px vertical and 7 px horizontal padding.
	 */
	public void layoutInnerComponents(String southLabelText) {
		if (southLabelText != null && !southLabelText.trim().isEmpty()) {
			label.setBorder(createBorderWithouthInsets());

			// "wrap" places each component on its own row. The column has a 2 px gap before it and
			// none after, and the rows are spaced 4 px at the top, 2 px between them and 4 px at
			// the bottom.
			innerPanel = new SBPanel(new MigLayout("wrap", "2[]0", "4[]2[]4"));
			innerPanel.setOpaque(false);
			innerPanel.add(label);

			JLabel southLabel = new JLabel(southLabelText);
			southLabel.setFont(getSmallFont());
			southLabel.setBorder(createBorderWithouthInsets());
			southLabel.setForeground(GlobalStyles.subtleInformationColor());
			innerPanel.add(southLabel);

			this.add(innerPanel);
		} else {
			label.setBorder(new EmptyBorder(6, 7, 6, 7));
			this.add(label, BorderLayout.CENTER);
		}
	}

	private Font getSmallFont() {
		// Example: a 12-point label font gives a 9-point subtitle.
		return label.getFont().deriveFont(label.getFont().getSize() - 3f);
	}

	private EmptyBorder createBorderWithouthInsets() {
		return new EmptyBorder(0, 0, 0, 0) {
			public Insets getBorderInsets() {
				return new Insets(0, 0, 0, 0);
			};
		};
	}

	public void setText(String text) {
		label.setText(text);
	}

	public String getText() {
		return label.getText();
	}

	public void setIcon(Icon icon) {
		label.setIcon(icon);
	}

	public Icon getIcon() {
		return label.getIcon();
	}

	public void setHorizontalTextPosition(int textPosition) {
		label.setHorizontalTextPosition(textPosition);
	}

	/**
	 * Replaces any earlier leading icon; passing null only removes the current one.
	 */
	public void setLeadingIcon(Icon icon) {
		if (leadingIconLabel != null) {
			remove(leadingIconLabel);
		}

		if (icon != null) {
			leadingIconLabel = new JLabel(icon);
			leadingIconLabel.setBorder(new EmptyBorder(new Insets(0, 0, 0, 0)));
			add(leadingIconLabel, BorderLayout.WEST);
		}
	}

	@Override
	public Point getToolTipLocation(MouseEvent event) {
		// Places the tooltip 20 px up and left of the cursor.
		return new Point(event.getX() - 20, event.getY() - 20);
	}

	@Override
	public JToolTip createToolTip() {
		// A new factory is built for each tooltip, using whatever validator and callback are set
		// at that moment. When the factory returns null, the standard Swing tooltip is used.
		TooltipFactory tooltipFactory = new TooltipFactory(licenseValidator, true, tooltipCallback);
		JToolTip toolTip = tooltipFactory.createToolTip(getToolTipText(), null, this);
		if (toolTip != null) {
			return toolTip;
		}

		return super.createToolTip();
	}

	public void setTooltipCallback(Runnable callback) {
		this.tooltipCallback = callback;
	}

	public void setLicenseValidator(LicenseValidator licenseValidator) {
		this.licenseValidator = licenseValidator;
	}

	/**
	 * Uses the hover colors for both the hover and active pairs and installs the hover listener.
	 */
	GradientLabel(String text, Color from, Color to, Color hoverTop, Color hoverBottom) {
		this(text, from, to, null);
		setActiveTop(hoverTop);
		setActiveBottom(hoverBottom);
		setHoverTop(hoverTop);
		setHoverBottom(hoverBottom);
		activateHover();
	}

	/**
	 * Same as the hover constructor, then replaces the active pair with its own colors.
	 */
	public GradientLabel(String text, Color from, Color to, Color hoverTop, Color hoverBottom, Color activeTop,
			Color activeBottom) {
		this(text, from, to, hoverTop, hoverBottom);
		setActiveTop(activeTop);
		setActiveBottom(activeBottom);
	}

	GradientLabel(String text, Color from, Color to, Color hoverTop, Color hoverBottom, Color activeTop,
			Color activeBottom, Rounded rounded, int arc) {
		this(text, from, to, hoverTop, hoverBottom, activeTop, activeBottom);
		setRounded(rounded);
		setArc(arc);
	}

	/**
	 * This also removes the constructor's listener, after which focus changes no longer activate
	 * or deactivate the panel.
	 */
	public void clearFocusListeners() {
		for (FocusListener listener : getFocusListeners()) {
			removeFocusListener(listener);
		}
	}

	/**
	 * Sets the label's accessible description to "selected" so assistive technology can report the
	 * active tab.
	 */
	public void activate() {
		active = true;
		AccessibleContext accessibleContext = label.getAccessibleContext();
		accessibleContext.setAccessibleDescription(TAB_SELECTED);
		repaint();
	}

	public void activateHover() {
		removeMouseListener(hoverListener);
		addMouseListener(hoverListener);
	}

	public void deactivateHover() {
		removeMouseListener(hoverListener);
	}

	public void deactivate() {
		active = false;
		AccessibleContext accessibleContext = label.getAccessibleContext();
		accessibleContext.setAccessibleDescription("");
		repaint();
	}

	public void enableText(boolean enabled) {
		label.setEnabled(enabled);
		repaint();
	}

	public boolean getActive() {
		return active;
	}

	/**
	 * Precedence is active first, then hover, then base, so an active panel ignores hover.
	 */
	private Paint makeBackground() {
		if (active) {
			return createGradient(activeTop, activeBottom);
		}

		if (hover)
			return createGradient(hoverTop, hoverBottom);

		return createGradient(top, bottom);

	}

	private GradientPaint createGradient(Color start, Color end) {
		// The gradient runs vertically from the top edge (y = 0) to the current height, so it is
		// recomputed on each paint after a resize.
		return new GradientPaint(0, 0, start, 0, getHeight(), end);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Paints on a copy of the Graphics so that setPaint does not leak into later painting; the
		// copy is disposed in finally even if painting throws.
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setPaint(makeBackground());
			int width = getWidth();
			int height = getHeight();
			if (rounded == Rounded.BOTH) {
				g2.fillRoundRect(0, 0, width, height, arc, arc);
			} else if (rounded == Rounded.LEFT) {
				// LEFT widens the shape by arc so the right-hand rounded corners fall outside the
				// panel. Example: width 100 and arc 8 give a shape spanning 0 to 108, so only the
				// left corners show. RIGHT shifts the shape left by arc to do the same on the
				// other side.
				g2.fillRoundRect(0, 0, width + arc, height, arc, arc);
			} else if (rounded == Rounded.RIGHT) {
				g2.fillRoundRect(-arc, 0, width + arc, height, arc, arc);
			} else {
				// Used for NONE and also for a null rounded value.
				g2.fillRect(0, 0, width, height);
			}
		} finally {
			g2.dispose();
		}
	}

	public void setTop(Color top) {
		this.top = top;
	}

	public void setBottom(Color bottom) {
		this.bottom = bottom;
	}

	public void setActiveTop(Color activeTop) {
		this.activeTop = activeTop;
	}

	public void setActiveBottom(Color activeBottom) {
		this.activeBottom = activeBottom;
	}

	public void setHoverTop(Color hoverTop) {
		this.hoverTop = hoverTop;
	}

	public void setHoverBottom(Color hoverBottom) {
		this.hoverBottom = hoverBottom;
	}

	public void setRounded(Rounded rounded) {
		this.rounded = rounded;
	}

	public void setArc(int arc) {
		this.arc = arc;
	}

	/**
	 * Creates the accessible context lazily on first request and reuses it afterwards, so the
	 * panel reports the LABEL role.
	 */
	public AccessibleContext getAccessibleContext() {
		if (accessibleContext == null) {
			accessibleContext = new InspectorPanelToTabFormation();
		}
		return accessibleContext;
	}

	class InspectorPanelToTabFormation extends JPanel.AccessibleJPanel {

		/**
		 * Get the role of this object.
		 *
		 * @return an instance of AccessibleRole describing the role of the
		 *         object.
		 * @see javax.accessibility.AccessibleRole
		 */
		public AccessibleRole getAccessibleRole() {
			return AccessibleRole.LABEL;
		}
	}
}
