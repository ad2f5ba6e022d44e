package com.welvitro.ready.ui.components.designkit.toggle;

import com.eviware.soapui.support.SoapUITools;
import com.formdev.flatlaf.FlatLaf;
import com.formdev.flatlaf.ui.FlatToggleButtonUI;
import com.formdev.flatlaf.ui.FlatUIUtils;
import com.formdev.flatlaf.util.UIScale;
import com.welvitro.ready.ui.components.designkit.labels.LabelSize;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicButtonListener;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * Custom UI class for {@link SBToggle} to enable a custom-styled toggle component.
 * Implements a pill-like toggle component with a circular slider,
 * which can be toggled between "off" and "on" states. Also supports rendering an optional information icon.
 *
 * <p>The Layout (LTR) is as follows:</p>
 * <ul>
 *     <li><b>Background Pill:</b> A rounded rectangle filled with the default, selected or hovered color,
 *     painted with reduced opacity when the toggle is disabled.</li>
 *     <li><b>Circle:</b> A circular slider whose position changes based on the toggle state
 *     (always fully opaque).</li>
 *     <li><b>Label:</b> The label text (from {@code SBToggle#getText}) can be
 *     displayed beside the toggle component.</li>
 *     <li><b>Information Icon:</b> An optional icon (from {@code SBToggle#getInfoIcon}),
 *     displayed next to the label.</li>
 *     <li><b>Selected Color:</b> Applied to the toggle background when it is in the "on" state.</li>
 *     <li><b>Default Color:</b> Applied to the toggle background when it is in the "off" state.</li>
 * </ul>
 *
 * <h2>Layout:</h2>
 * <pre>
 *     [ Toggle Background => focus [ pill => circle ] | Label | Icon ]
 * </pre>
 *
 * <h2>Size Configuration:</h2>
 * <ul>
 *     <li>The toggle dimensions and styling are determined by the {@link ToggleSize} of the {@code SBToggle}, includes
 *     arc and offset properties.</li>
 *     <li>When focused, a focus border is painted around the toggle with configurable width, margin and color.</li>
 * </ul>
 *
 * <h2>Appearance:</h2>
 * <ul>
 *     <li><b>Pill Shape:</b> A rectangle with rounded corners based on the {@code arc} property of the {@link ToggleSize}.</li>
 *     <li><b>Background color:</b> default and selected, with separate hovered variants.</li>
 *     <li><b>Circle:</b> Moves to the left or right of the pill, based on the toggle's selected state.</li>
 *     <li>The labels font, and component margin are determined by ToggleSize.</li>
 *     <li><b>Information Icon:</b> Optional and rendered at a point defined after the label.</li>
 * </ul>
 *
 * <h2>Rendering Logic:</h2>
 * <ol>
 *     <li>The background (pill shape) is drawn using the {@code paintBackground} method.</li>
 *     <li>The circular slider inside the pill is rendered using the {@code paintCircle} method.
 *     The slider's x-coordinate depends on the toggle state (on or off). It is always rendered fully opaque.</li>
 *     <li>The label and optional information icon are drawn over the toggle using {@code paintLabel} and {@code paintIcon},
 *     respectively.</li>
 * </ol>
 */
public class SBToggleUI extends FlatToggleButtonUI {

    /**
     * All colors and sizes below are read from UIManager once, when the class loads.
     */
    private static final Color DEFAULT_CIRCLE_COLOR = UIManager.getColor("SBToggle.circle.color");
    private static final Color SELECTED_COLOR = UIManager.getColor("SBToggle.selected.color");
    private static final Color DEFAULT_COLOR = UIManager.getColor("SBToggle.default.color");
    private static final Color DEFAULT_HOVERED_COLOR = UIManager.getColor("SBToggle.default.hovered.color");
    private static final Color SELECTED_HOVERED_COLOR = UIManager.getColor("SBToggle.selected.hovered.color");
    private static final Color FOCUS_BORDER_COLOR = UIManager.getColor("SBToggle.focused.outer.border.color");

    private static final Color LABEL_FOREGROUND_COLOR = UIManager.getColor("Label.foreground");
    private static final Color LABEL_DISABLED_FOREGROUND_COLOR = UIManager.getColor("Label.disabledForeground");

    /**
     * Disabled toggles paint the background, label and icon at half opacity. The circle always
     * stays at full opacity.
     */
    private static final float DEFAULT_OPACITY = 1.0f;
    private static final float DISABLED_OPACITY = 0.5f;

    private static final int FOCUS_BORDER_WIDTH = UIScale.scale(UIManager.getInt("SBToggle.focus.border.width"));
    /**
     * The pill is inset by border width plus left margin on each side. For example, width 2 and
     * margin 2 give an offset of 4 and 8 extra pixels in total.
     */
    private static final Insets FOCUS_BORDER_MARGIN = UIScale.scale(UIManager.getInsets("SBToggle.focus.border.margin"));

    /**
     * This is an unscaled pixel gap, used only when placing the icon for painting and hit testing.
     */
    public static final int LABEL_TO_ICON_GAP = 4;

    /**
     * Toggle sizes missing from these maps fall back to the LabelSize.MEDIUM font and an 8 pixel
     * margin.
     */
    private static final Map<ToggleSize, LabelSize> TOGGLE_SIZE_TO_LABEL_SIZE_MAP = Map.of(
            ToggleSize.EXTRA_SMALL, LabelSize.MEDIUM,
            ToggleSize.SMALL, LabelSize.H6,
            ToggleSize.MEDIUM, LabelSize.H5
    );

    /**
     * Margins are raw pixels and are not passed through UIScale.
     */
    private static final Map<ToggleSize, Integer> TOGGLE_SIZE_TO_COMPONENT_MARGIN_MAP = Map.of(
            ToggleSize.EXTRA_SMALL, 6,
            ToggleSize.SMALL, 8,
            ToggleSize.MEDIUM, 8
    );

    public SBToggleUI() {
        super(false);
    }

    /**
     * Enables mouse events through {@code BasicButtonListener}.
     *
     * @param b AbstractButton
     * @return BasicButtonListener.
     */
    @Override
    protected BasicButtonListener createButtonListener(AbstractButton b) {
        // This listener swallows presses and releases on the info icon so that clicking it does
        // not flip the toggle.
        return new SBToggleButtonListener(b);
    }

    /**
     * Returns the preferred size of the toggle button, accounting for the focus border, label, and optional icon.
     * The preferred width is determined by combining the widths of the toggle size, focus border, label text, and
     * the optional icon. The preferred height is the largest of the toggle height (including the focus border),
     * the label text height, and the optional icon height.
     *
     * @param c the component for which the preferred size is being calculated
     * @return the preferred size of the toggle button
     */
    @Override
    public Dimension getPreferredSize(JComponent c) {
        // Non-SBToggle components fall back to FlatLaf sizing and painting.
        if (c instanceof SBToggle toggle) {
            int totalWidth = calculateTotalWidth(toggle);
            int totalHeight = calculateTotalHeight(toggle);
            return new Dimension(totalWidth, totalHeight);
        }
        return super.getPreferredSize(c);
    }

    /**
     * Paints the {@code SBToggle} component, including its background, circle, label, and optional icon.
     * Ensures rendering only works for {@code SBToggle} instances.
     *
     * <ul>
     *     <li>Draws a background with hovered or plain colors based on the toggle state.</li>
     *     <li>Paints the circular slider at the left or right side depending on the toggle's selected state.</li>
     *     <li>Paints the associated label text and optional information icon.</li>
     *     <li>Uses antialiasing and adjusts rendering hints for better visual quality.</li>
     * </ul>
     *
     * Also delegates rendering to the superclass for other types of components.
     *
     * @param g the graphics context
     * @param c the component to be rendered
     */
    @Override
    public void paint(Graphics g, JComponent c) {
        if (c instanceof SBToggle toggle) {
            // It paints on a copy so composite, stroke and hints do not leak. The finally block
            // disposes it even if painting throws.
            Graphics2D g2 = (Graphics2D) g.create();
            try {
                // Order matters. paintBackground may leave a half-opacity composite, paintCircle
                // resets it to full, and the focus border relies on that reset because it sets
                // none itself.
                setupRenderingHints(g2);
                paintBackground(g2, toggle);
                paintCircle(g2, toggle);
                if (toggle.isFocusOwner()) {
                    paintFocusBorder(g2, toggle);
                }
                paintLabel(g2, toggle);
                paintIcon(g2, toggle);
            } finally {
                g2.dispose();
            }
        } else {
            super.paint(g, c);
        }
    }

    private int calculateTotalWidth(SBToggle toggle) {
        ToggleSize toggleSize = toggle.getToggleSize();
        int extraSpace = getFocusBorderTotalSpace();
        int toggleWidth = toggleSize.getSizeStyleConfig().width() + extraSpace;
        FontMetrics fm = toggle.getFontMetrics(getLabelFont(toggle));
        String labelText = toggle.getText();
        Icon icon = toggle.getInfoIcon();
        int iconWidth = icon != null ? icon.getIconWidth() : 0;
        int componentMargin = getComponentMargin(toggle);
        // An icon of width 0 counts as no icon. For example, pill 36 + 8 focus space, margin 8,
        // icon 16, label 50: 44 + 16 + 50 + 16 = 126.
        int totalGaps = iconWidth > 0 ? 2 * componentMargin : componentMargin;
        return toggleWidth + totalGaps + fm.stringWidth(labelText) + iconWidth;
    }

    private int calculateTotalHeight(SBToggle toggle) {
        ToggleSize toggleSize = toggle.getToggleSize();
        int extraSpace = getFocusBorderTotalSpace();
        int toggleHeight = toggleSize.getSizeStyleConfig().height() + extraSpace;
        FontMetrics fm = toggle.getFontMetrics(getLabelFont(toggle));
        int labelHeight = fm.getHeight();
        Icon icon = toggle.getInfoIcon();
        int iconHeight = icon != null ? icon.getIconHeight() : 0;
        // For example, pill 20 + 8 = 28, label 17 and icon 16 give a height of 28.
        return NumberUtils.max(toggleHeight, labelHeight, iconHeight);
    }

    private void setupRenderingHints(Graphics2D g2) {
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    private void paintBackground(Graphics2D g2, SBToggle toggle) {
        Color backgroundColor = getBackgroundColor(toggle);
        float opacity = getOpacity(toggle);
        g2.setColor(backgroundColor);
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity));
        ToggleSize toggleSize = toggle.getToggleSize();
        // The arc is capped at the pill height so the rounded ends are at most semicircles.
        int arcSize = Math.min(toggleSize.getSizeStyleConfig().arc(), toggleSize.getSizeStyleConfig().height());
        int toggleOffset = getToggleOffset();
        g2.fillRoundRect(toggleOffset, toggleOffset, toggleSize.getSizeStyleConfig().width(),
                toggleSize.getSizeStyleConfig().height(), arcSize, arcSize);
    }

    private void paintCircle(Graphics2D g2, SBToggle toggle) {
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, DEFAULT_OPACITY));
        ToggleSize toggleSize = toggle.getToggleSize();
        ToggleSize.SizeConfig styleConfig = toggleSize.getSizeStyleConfig();
        int toggleOffset = getToggleOffset();
        // The circle sits 2 px in from the left or right pill edge. For example, width 36 and
        // circle 16 give x = 18 when selected and 2 otherwise, before the offset.
        int circleX = toggle.isSelected() ? styleConfig.width() - styleConfig.circleWidth() - 2 : 2;
        g2.setColor(DEFAULT_CIRCLE_COLOR);
        // The circle is also inset 2 px from the top, so it is vertically centered only when
        // circleWidth equals height minus 4.
        g2.fillOval(circleX + toggleOffset, 2 + toggleOffset, styleConfig.circleWidth(), styleConfig.circleWidth());
    }

    private void paintFocusBorder(Graphics2D g2, SBToggle toggle) {
        g2.setColor(FOCUS_BORDER_COLOR);
        g2.setStroke(new BasicStroke(FOCUS_BORDER_WIDTH));
        ToggleSize toggleSize = toggle.getToggleSize();
        ToggleSize.SizeConfig styleConfig = toggleSize.getSizeStyleConfig();
        int arcSize = Math.min(styleConfig.arc(), styleConfig.height() + FOCUS_BORDER_WIDTH + FOCUS_BORDER_MARGIN.left);
        int borderWidth = styleConfig.width() + (FOCUS_BORDER_WIDTH * 2);
        int borderHeight = styleConfig.height() + (FOCUS_BORDER_WIDTH * 2);
        // The border starts at the margin and spans the pill plus the border width on both sides,
        // leaving a gap of FOCUS_BORDER_WIDTH around the pill.
        g2.drawRoundRect(FOCUS_BORDER_MARGIN.left, FOCUS_BORDER_MARGIN.top, borderWidth, borderHeight, arcSize, arcSize);
    }

    private void paintLabel(Graphics2D g2, SBToggle toggle) {
        String text = toggle.getText();
        g2.setFont(getLabelFont(toggle));
        // Fixed colors are used when the Label keys are missing from UIManager.
        Color textColor = toggle.isEnabled() ? ObjectUtils.defaultIfNull(LABEL_FOREGROUND_COLOR, Color.BLACK) :
                ObjectUtils.defaultIfNull(LABEL_DISABLED_FOREGROUND_COLOR, Color.GRAY);
        g2.setColor(textColor);
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, getOpacity(toggle)));
        FontMetrics fm = g2.getFontMetrics();
        // The label starts after the pill, its focus space on both sides, and the per-size margin.
        int labelX = getToggleWidth(toggle) + getComponentMargin(toggle);
        // At system scale 1.0 or below, the baseline is nudged down by half the toggle offset. For
        // example, an offset of 4 moves it 2 px. There is no nudge on HiDPI.
        int labelYOffset = (UIScale.getSystemScaleFactor(g2) <= 1.0) ? (getToggleOffset() / 2) : 0;
        // The baseline is the vertical center plus the descent.
        int labelY = (toggle.getHeight() / 2) + fm.getDescent() + labelYOffset;
        // An index of -1 draws no mnemonic underline.
        final int mnemonicIndex = FlatLaf.isShowMnemonics() ? toggle.getDisplayedMnemonicIndex() : -1;
        FlatUIUtils.drawStringUnderlineCharAt(toggle, g2, text, mnemonicIndex, labelX, labelY);
    }

    private void paintIcon(Graphics2D g2, SBToggle toggle) {
        Icon icon = toggle.getInfoIcon();
        if (icon == null) {
            return;
        }
        float opacity = getOpacity(toggle);
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity));
        int iconX = calculateIconX(g2, toggle);
        // The icon is vertically centered, and integer division rounds an odd leftover down.
        int iconY = (toggle.getHeight() - icon.getIconHeight()) / 2;
        icon.paintIcon(toggle, g2, iconX, iconY);
    }

    private float getOpacity(SBToggle toggle) {
        return toggle.isEnabled() ? DEFAULT_OPACITY : DISABLED_OPACITY;
    }

    private Color getBackgroundColor(SBToggle toggle) {
        // Hover colors apply only to enabled toggles. A hovered disabled toggle uses the plain
        // colors.
        if (toggle.isHovered() && toggle.isEnabled()) {
            return toggle.isSelected() ? SELECTED_HOVERED_COLOR : DEFAULT_HOVERED_COLOR;
        }
        return toggle.isSelected() ? SELECTED_COLOR : DEFAULT_COLOR;
    }

    private int calculateIconX(Graphics2D g2, SBToggle toggle) {
        int toggleWidth = getToggleWidth(toggle);
        FontMetrics fm = g2.getFontMetrics(getLabelFont(toggle));
        // Blank text counts as zero width, so the icon follows directly after the margin and gap.
        int labelWidth = StringUtils.isNotBlank(toggle.getText()) ? fm.stringWidth(toggle.getText()) : 0;
        int toggleToLabelGap = getComponentMargin(toggle);
        return toggleWidth + toggleToLabelGap + labelWidth + LABEL_TO_ICON_GAP;
    }

    private int getToggleWidth(SBToggle toggle) {
        ToggleSize toggleSize = toggle.getToggleSize();
        return toggleSize.getSizeStyleConfig().width() + getFocusBorderTotalSpace();
    }

    private int getToggleOffset() {
        return FOCUS_BORDER_WIDTH + FOCUS_BORDER_MARGIN.left;
    }

    private int getFocusBorderTotalSpace() {
        return (FOCUS_BORDER_WIDTH + FOCUS_BORDER_MARGIN.left) * 2;
    }

    private Font getLabelFont(SBToggle toggle) {
        return TOGGLE_SIZE_TO_LABEL_SIZE_MAP.getOrDefault(toggle.getToggleSize(), LabelSize.MEDIUM).getSizeStyleConfig().font();
    }

    private int getComponentMargin(SBToggle toggle) {
        return TOGGLE_SIZE_TO_COMPONENT_MARGIN_MAP.getOrDefault(toggle.getToggleSize(), 8);
    }

    /**
     * Custom {@code BasicButtonListener} for handling mouse events on the {@code SBToggle}.
     */
    protected class SBToggleButtonListener extends BasicButtonListener {

        public SBToggleButtonListener(AbstractButton b) {
            super(b);
        }

        @Override
        public void mousePressed(MouseEvent e) {
            // A press on the icon is consumed so that the button model never arms. The action
            // happens in mouseClicked.
            if (isIconClick(e)) {
                e.consume();
                return;
            }
            super.mousePressed(e);
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            if (isIconClick(e)) {
                AbstractButton b = (AbstractButton) e.getSource();
                b.getModel().setArmed(false);
                b.getModel().setPressed(false);
                e.consume();
                return;
            }
            super.mouseReleased(e);
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            // A click on the icon opens the info link and is consumed, so the toggle state stays
            // unchanged.
            if (isIconClick(e)) {
                handleIconClick(e);
                e.consume();
                return;
            }
            super.mouseClicked(e);
        }
    }

    private boolean isIconClick(MouseEvent e) {
        Object source;
        // Only SBToggle sources with an info icon can produce an icon click.
        if ((source = e.getSource()) instanceof SBToggle toggle) {
            Icon icon = toggle.getInfoIcon();
            if (icon == null) {
                return false;
            }
            Rectangle iconBounds = getIconBounds(toggle);
            if (iconBounds != null && iconBounds.contains(e.getPoint())) {
                return true;
            }
            return false;
        }
        return false;
    }

    private Rectangle getIconBounds(SBToggle toggle) {
        Icon icon = toggle.getInfoIcon();
        if (icon == null) {
            return null;
        }

        // It uses the component's own graphics so the label is measured with the same metrics used
        // for painting. It is disposed afterwards.
        Graphics2D g2 = (Graphics2D) toggle.getGraphics();
        try {
            int iconX = calculateIconX(g2, toggle);
            int iconY = (toggle.getHeight() - icon.getIconHeight()) / 2;
            return new Rectangle(iconX, iconY, icon.getIconWidth(), icon.getIconHeight());
        } finally {
            g2.dispose();
        }
    }

    /**
     * Handles click events on the icon. If a non-blank URL is provided in the {@code SBToggle},
     * it opens the URL.
     *
     * @param e the mouse event
     */
    private void handleIconClick(MouseEvent e) {
        Object source;
        if ((source = e.getSource()) instanceof SBToggle toggle) {
            // A null or blank URL does nothing, but the click is still consumed by the caller.
            if (StringUtils.isNotBlank(toggle.getInfoUrl())) {
                SoapUITools.openURL(toggle.getInfoUrl());
            }
        }
    }
}
