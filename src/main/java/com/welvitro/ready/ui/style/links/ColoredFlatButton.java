/*
 * A JLabel drawn as a rounded, filled button that runs a callback on click. A mouse listener sets
 * a pressed flag and runs the callback on release only while that flag is set. Leaving the label
 * clears the flag, so a press dragged out of the button runs nothing. The size is fixed from the
 * text at construction, and paintComponent draws the background before the text.
 */
package com.welvitro.ready.ui.style.links;

import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.codehaus.groovy.runtime.DefaultGroovyMethods;
import org.codehaus.groovy.runtime.StringGroovyMethods;

@Deprecated(forRemoval = true, since = "2023")
public class ColoredFlatButton extends JLabel {

    private final Runnable callback;
    /**
     * Set on press and cleared on exit; release reads it to decide whether to run the callback.
     */
    private boolean clicked;
    private final Color backgroundColor;
    private final Color foregroundColor;

    @SuppressWarnings("this-escape")
    public ColoredFlatButton(String text, Runnable callback, Color backgroundColor, String toolTip, Color foregroundColor) {
        this.callback = callback;
        this.backgroundColor = backgroundColor;
        this.foregroundColor = foregroundColor;
        setText(text);
        setHorizontalAlignment(SwingConstants.CENTER);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseExited(MouseEvent e) {
                setClicked(false);
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                super.mouseEntered(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (clicked) {
                    process();
                }
            }

            @Override
            public void mousePressed(MouseEvent e) {
                setClicked(true);
            }
        });
        // Pads the text's natural size by 40 wide and 10 high, so 80x16 becomes 120x26, and pins
        // minimum, maximum and preferred size to it.
        Dimension size = new Dimension(getPreferredSize().width + 40, getPreferredSize().height + 10);
        setPreferredSize(size);
        setMaximumSize(size);
        setMinimumSize(size);
        // Groovy truth skips both null and empty strings, so no tooltip is registered for them.
        if (StringGroovyMethods.asBoolean(toolTip)) {
            setToolTipText(toolTip);
        }
    }

    @SuppressWarnings("this-escape")
    public ColoredFlatButton(String text, Runnable callback, Color backgroundColor, String toolTip) {
        this(text, callback, backgroundColor, toolTip, Color.WHITE);
    }

    @SuppressWarnings("this-escape")
    public ColoredFlatButton(String text, Runnable callback, Color backgroundColor) {
        this(text, callback, backgroundColor, null, Color.WHITE);
    }

    public ColoredFlatButton(String text, Runnable callback) {
        // Uses the shared ScreeLevelButton enabled colors for background and text.
        this(text, callback, GlobalStyles.ScreeLevelButton.ENABLED_COLOR, null, GlobalStyles.ScreeLevelButton.ENABLED_TEXT_COLOR);
    }

    private void process() {
        callback.run();
    }

    @Override
    public void paintComponent(Graphics g) {
        Graphics2D graphics = (Graphics2D) g;
        graphics.setRenderingHint(DefaultGroovyMethods.asType(RenderingHints.KEY_ANTIALIASING, RenderingHints.Key.class), RenderingHints.VALUE_ANTIALIAS_ON);
        graphics.setPaint(backgroundColor);
        // Arc width and height of 10 round the corners, and the fill covers the whole component
        // before the text is painted.
        graphics.fillRoundRect(0, 0, getWidth(), getHeight(), 10, 10);
        // Setting the foreground just before super paints means the text always uses this button's
        // color.
        setForeground(foregroundColor);
        super.paintComponent(g);
    }

    @SuppressWarnings("unused")
    public boolean isClicked() {
        return clicked;
    }

    @SuppressWarnings("SameParameterValue")
    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }
}
