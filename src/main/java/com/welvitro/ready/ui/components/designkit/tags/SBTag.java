package com.welvitro.ready.ui.components.designkit.tags;

import com.eviware.soapui.support.SBPanel;
import com.formdev.flatlaf.util.UIScale;
import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import org.apache.commons.lang3.StringUtils;

/**
 * The {@code SBTag} is a custom {@link javax.swing.JPanel} that represents a tag component. It displays a label with
 * customizable background and foreground colors and can include an optional border.
 *
 * <p>This class is designed to be used as a UI element to represent non-interactive labels
 * (e.g., categories or tags) within the SwingX UI Kit.</p>
 *
 * <p>It uses a {@link javax.swing.JLabel} inside the panel and applies padding, colors, and border styling to create a
 * visually appealing tag component.</p>
 * It crops long labels to ensure the tag fits within the specified maximum width.
 */
public class SBTag extends SBPanel {

    /**
     * Labels longer than 13 characters keep their first 10 and gain "...", so a cut label is
     * exactly 13 characters. For example, "authentication" (14) becomes "authentica...".
     */
    private static final int TAG_LIST_MAX_CHARACTERS = 13;
    /**
     * These values are read from UIManager and scaled once, when the class loads. Later theme or
     * scale changes do not reach existing or new tags.
     */
    private static final int BORDER_DIAMETER = UIScale.scale(UIManager.getInt("Tag.borderDiameter"));
    private static final int HORIZONTAL_PADDING = UIScale.scale(UIManager.getInt("Tag.horizontalPadding"));
    private static final int VERTICAL_PADDING = UIScale.scale(UIManager.getInt("Tag.verticalPadding"));
    private static final int TAG_HEIGHT = UIScale.scale(UIManager.getInt("Tag.height"));
    private static final int TAG_MAXIMUM_WIDTH = UIScale.scale(UIManager.getInt("Tag.maximumWidth"));

    private final Color borderColor;


    /**
     * Constructs a new {@code SBTag} with the specified label text, background color, and foreground color.
     * The tag will display the given label text and apply the specified colors.
     * @param labelText the text to display on the tag
     * @param backgroundColor the background color of the tag
     * @param foregroundColor the foreground color of the tag label
     * @param borderColor the border color of the tag, if null no border will be painted
     */
    SBTag(String labelText, Color backgroundColor, Color foregroundColor, Color borderColor) {
        this.borderColor = borderColor;
        // Null, empty and whitespace-only text are all rejected.
        if (StringUtils.isBlank(labelText)) {
            throw new IllegalArgumentException("Tag label text cannot be null or empty");
        }
        // The panel is non-opaque so nothing fills its rectangular bounds. paintComponent fills
        // only the rounded shape, which keeps the corners transparent.
        setOpaque(false);
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setBorder(BorderFactory.createEmptyBorder(VERTICAL_PADDING, HORIZONTAL_PADDING, VERTICAL_PADDING, HORIZONTAL_PADDING));
        setBackground(backgroundColor);

        SBLabel label = SBLabelFactory.createDefaultLabelNoUppercase(labelText).build();
        label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setVerticalAlignment(SwingConstants.CENTER);
        label.setForeground(foregroundColor);
        // This is set before truncation, so assistive technology always gets the full text.
        label.getAccessibleContext().setAccessibleName(labelText);
        adjustLabelTextLength(label);

        add(label);
        applySize();
    }

    private void adjustLabelTextLength(SBLabel label) {
        if (label.getText().length() > TAG_LIST_MAX_CHARACTERS) {
            label.setText(label.getText().substring(0, 10) + "...");
        }
    }

    private void applySize() {
        setMinimumSize(new Dimension(0, TAG_HEIGHT));
        setMaximumSize(new Dimension(TAG_MAXIMUM_WIDTH, TAG_HEIGHT));
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension dimension = super.getPreferredSize();
        // The width comes from the layout (label plus padding), but the height is always forced to
        // TAG_HEIGHT.
        return new Dimension(dimension.width, TAG_HEIGHT);
    }

    @Override
    public Dimension getMinimumSize() {
        Dimension dimension = super.getMinimumSize();
        return new Dimension(dimension.width, TAG_HEIGHT);
    }

    @Override
    public Dimension getMaximumSize() {
        // This always returns the constant and ignores any value passed to setMaximumSize.
        return new Dimension(TAG_MAXIMUM_WIDTH, TAG_HEIGHT);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // It paints on a copy so the antialiasing hint and color do not leak into the caller's
        // Graphics.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(getBackground());
        g2.fillRoundRect(0, 0, getWidth(), getHeight(), BORDER_DIAMETER, BORDER_DIAMETER);
        if (borderColor != null) {
            g2.setColor(borderColor);
            // The outline is shrunk by one pixel because drawRoundRect covers width + 1 pixels.
            // This keeps the stroke inside the bounds.
            g2.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, BORDER_DIAMETER, BORDER_DIAMETER);
        }
        g2.dispose();
    }
}
