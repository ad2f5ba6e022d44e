/*
 * Implements a clickable help link as a JLabel. The constructor applies accessibility, enabled
 * state and size-based styling, then attaches listeners that restyle the link on hover and press
 * and open a URL on click or on Enter/Space. Opening goes through modifyUrl, which turns the input
 * event's modifier bits into a target: absolute http URLs pass through, while relative ones are
 * prefixed with a documentation base chosen by Shift+Alt, Shift+Ctrl or neither. The default and
 * underlined fonts are computed in initializeStyling before the listeners are added, and the hover
 * listener swaps between them.
 */
package com.welvitro.ready.ui.components.designkit.link;

import com.formdev.flatlaf.extras.FlatSVGIcon;
import com.welvitro.ready.util.ReadyTools;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.swing.JLabel;

import org.apache.commons.lang3.ObjectUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SBLink extends JLabel
{
    private static final Logger log = LoggerFactory.getLogger(SBLink.class);

    /**
     * Offset passed to SuperscriptIcon; the same amount is added to the preferred height in
     * initializeStyling, giving the label extra vertical room.
     */
    private static final int Y_OFFSET_SUPERSCRIPT = 4;
    /**
     * Plain and underlined fonts are set once during styling and swapped by the hover listener on
     * enter and exit.
     */
    private Font defaultFont;
    private Font underlinedFont;
    private final SuperscriptIcon icon;

    /**
     * Package-private, so links are created from inside this package. The order matters:
     * setEnabled runs before initializeStyling and addEvents because both read isEnabled() to pick
     * colors and to decide whether to attach listeners.
     */
    SBLink(String text,
           @Nonnull LinkStyle style,
           @Nonnull LinkSize size,
           String toolTipText,
           String accessibleName,
           boolean focusable,
           String url,
           FlatSVGIcon baseIcon,
           boolean enabled)
    {
        super(text);

        getAccessibleContext().setAccessibleName(accessibleName);
        setToolTipText(toolTipText);
        setFocusable(focusable);
        setFocusTraversalKeysEnabled(focusable);

        icon = baseIcon != null ? new SuperscriptIcon(new FlatSVGIcon(baseIcon), Y_OFFSET_SUPERSCRIPT) : null;

        setEnabled(enabled);

        // A null size falls back to NORMAL before either helper dereferences it.
        if(ObjectUtils.isEmpty(size))
        {
            size = LinkSize.NORMAL;
        }

        initializeStyling(style, size);

        addEvents(url, size.getSizeStyleConfig());
    }

    /**
     * Listeners are added only if the link is enabled at construction. A link enabled later keeps
     * the hand cursor but gets no hover styling and no open behavior.
     */
    private void addEvents(String url, LinkSize.SizeConfig sizeStyleConfig)
    {
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        if(isEnabled())
        {
            // The filters ignore each source color and paint every icon pixel in the single
            // configured color.
            var hoverColorFilter = new FlatSVGIcon.ColorFilter(color -> sizeStyleConfig.hoveredForeground());
            var defaultColorFilter = new FlatSVGIcon.ColorFilter(color -> sizeStyleConfig.defaultForeground());

            // Pressing Enter or Space opens the URL, and that key event is consumed.
            this.addKeyListener(getOpenUrlKeyAdapter(url));

            // Hover underlines and recolors the text and icon, and exit restores them. Press and
            // release switch between the pressed and hovered colors, since the pointer is still
            // over the link on release.
            this.addMouseListener(new MouseAdapter()
            {
                @Override
                public void mouseEntered(MouseEvent e)
                {
                    setFont(underlinedFont);
                    setForeground(sizeStyleConfig.hoveredForeground());

                    if(icon != null)
                    {
                        icon.setColorFilter(hoverColorFilter);
                    }

                    setIcon(icon);
                }

                @Override
                public void mouseExited(MouseEvent e)
                {
                    setFont(defaultFont);
                    setForeground(sizeStyleConfig.defaultForeground());

                    if(icon != null)
                    {
                        icon.setColorFilter(defaultColorFilter);
                    }

                    setIcon(icon);
                }

                @Override
                public void mousePressed(MouseEvent e)
                {
                    setForeground(sizeStyleConfig.pressedForeground());

                }

                @Override
                public void mouseReleased(MouseEvent e)
                {
                    setForeground(sizeStyleConfig.hoveredForeground());
                }
            });


            // Opening is attached as a separate listener, so it runs on click independently of the
            // styling adapter above.
            this.addMouseListener(getOpenUrlMouseAdapter(url));
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<TextAttribute, Object> getFontAttributes(Font font)
    {
        return (Map<TextAttribute, Object>)font.getAttributes();
    }

    private void initializeStyling(LinkStyle style, LinkSize size)
    {
        LinkSize.SizeConfig sizeStyleConfig = size.getSizeStyleConfig();


        if(style == LinkStyle.WITH_ICON)
        {
            // The initial filter color follows the enabled state, matching the text color chosen
            // below.
            icon.setColorFilter(isEnabled() ?
                    new FlatSVGIcon.ColorFilter(color -> sizeStyleConfig.defaultForeground()) :
                    new FlatSVGIcon.ColorFilter(color -> sizeStyleConfig.disabledForeground()));
            setIcon(icon);
        }

        defaultFont = sizeStyleConfig.font();
        setFont(defaultFont);

        underlinedFont = getUnderlinedFont(defaultFont);

        setForeground(isEnabled() ? sizeStyleConfig.defaultForeground() : sizeStyleConfig.disabledForeground());
        setHorizontalTextPosition(JLabel.LEFT);
        setIconTextGap(sizeStyleConfig.iconTextGap());
        // Height comes from the size config. The preferred height then grows by
        // Y_OFFSET_SUPERSCRIPT, so a preferred height of 20 becomes 24.
        setSize(getWidth(), sizeStyleConfig.height());
        Dimension dimension = getPreferredSize();
        dimension.height += Y_OFFSET_SUPERSCRIPT;
        setPreferredSize(dimension);
    }

    /**
     * Adds UNDERLINE_ON to the font's attributes and derives a new font, so defaultFont itself
     * stays without an underline. A null attribute map is replaced by an empty one.
     */
    private static Font getUnderlinedFont(Font defaultFont)
    {
        var fontAttributes = getFontAttributes(defaultFont);

        if(fontAttributes == null)
        {
            fontAttributes = new HashMap<>();
        }

        fontAttributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        return defaultFont.deriveFont(fontAttributes);
    }

    public static MouseAdapter getOpenUrlMouseAdapter(String url)
    {
        return new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                performOpenUrlAction(url, e);
            }
        };
    }

    /**
     * Only Enter and Space act. Other keys return unconsumed, so they keep their normal handling.
     */
    public static KeyAdapter getOpenUrlKeyAdapter(String url)
    {
        return new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent e)
            {
                if(e.getKeyCode() != KeyEvent.VK_ENTER && e.getKeyCode() != KeyEvent.VK_SPACE)
                {
                    return;
                }
                performOpenUrlAction(url, e);
                e.consume();
            }
        };
    }

    /**
     * Both adapters end here, and the event's modifier bits decide which site a relative URL goes
     * to.
     */
    private static void performOpenUrlAction(String url, InputEvent e)
    {
        Integer mods = e.getModifiers();
        String helpUrl = modifyUrl(url, mods);
        ReadyTools.openURL(helpUrl);
    }

    /**
     * Adapts a raw modifier int to LinkModification by testing the ALT, CTRL and SHIFT mask bits.
     * For example, mods with SHIFT_MASK and ALT_MASK set report Shift and Alt as down.
     */
    public static String modifyUrl(String url, Integer mods)
    {
        return modifyUrl(url, new LinkModification()
        {
            @Override
            public boolean isAltDown()
            {
                if((mods & KeyEvent.ALT_MASK) != 0)
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }

            @Override
            public boolean isControlDown()
            {
                if((mods & KeyEvent.CTRL_MASK) != 0)
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }

            @Override
            public boolean isShiftDown()
            {
                if((mods & KeyEvent.SHIFT_MASK) != 0)
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }
        });
    }

    /**
     * Picks a tag in priority order: null URL, then any URL starting with "http", then Shift+Alt,
     * then Shift+Ctrl, else production. Because Shift+Alt is tested first, Shift+Alt+Ctrl counts
     * as dev, and an http URL ignores every key. For example, "/intro" with Shift+Ctrl yields the
     * staging base followed by "/intro".
     */
    public static String modifyUrl(String url, LinkModification linkModification)
    {
        String helpUrl = url;
        String modifier = "undefined";
        if(helpUrl == null)
        {
            modifier = "missing";
        }
        else if(url.startsWith("http"))
        {
            modifier = "external";
        }
        else if(linkModification.isShiftDown() && linkModification.isAltDown())
        {
            modifier = "dev";
        }
        else if(linkModification.isShiftDown() && linkModification.isControlDown())
        {
            modifier = "next";
        }
        else
        {
            modifier = "prod";
        }


        // Relative URLs are resolved against the staging or production documentation site
        switch(modifier)
        {
            case "dev":
                helpUrl = "https://staging.docs.example/docs" + url;
                break;
            case "next":
                helpUrl = "https://staging.docs.example/docs" + url;
                break;
            case "missing":
                log.error("Missing help URL");
                helpUrl = "https://docs.example/docs/missing_url" + url;
                break;
            case "external":
                helpUrl = url;
                break;
            case "prod":
            default:
                helpUrl = "https://docs.example/docs" + url;
        }
        return helpUrl;
    }

    /**
     * Modifier-key state as an interface, so modifyUrl can be driven without a real input event.
     */
    public interface LinkModification
    {
        boolean isAltDown();

        boolean isControlDown();

        boolean isShiftDown();
    }
}
