/*
 * Tests SBLink's listeners and its help-URL rewriting. A link created for a help page must have
 * one key listener and two mouse listeners, and must underline its font only while the mouse is
 * over it. A disabled link built through the factory must have no listeners. modifyUrl is checked
 * both with an int modifier mask and with a LinkModification: relative paths get the docs site
 * prefix, absolute URLs are returned unchanged, a null path becomes a missing_url page, and Shift
 * together with Alt or Ctrl picks the staging site.
 */
package com.welvitro.ready.ui.components.designkit.link;

import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.ReadyApiTestApp;
import com.welvitro.ready.ui.help.HelpUrls;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;

import javax.swing.JLabel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SBLinkTest {
    /**
     * Expected base URLs; the rewritten URLs are compared with these joined to the path by plain
     * concatenation.
     */
    private static final String DOCS = "https://docs.example/docs";
    private static final String STAGING = "https://staging.docs.example/docs";

    /**
     * Starts the shared test app once, before any test in the class.
     */
    @BeforeAll
    static void startProgram() {
        ReadyApiTestApp.app();
    }

    @Test
    void helpLinkUnderlinesOnHoverAndListensForClicksAndKeysOnlyWhenEnabled() {
        onEdt(() -> {
            // assertInstanceOf both checks the result of the UISupport call and casts it to
            // SBLink.
            SBLink link = assertInstanceOf(SBLink.class, UISupport.createExternalSBLink(HelpUrls.NEW_PROJECT, "Learn about projects"));
            assertEquals(1, link.getKeyListeners().length);
            assertEquals(2, link.getMouseListeners().length);
            // The exit event is placed outside the link at (-5, -5); after it, the underline
            // attribute must be absent or not on.
            link.dispatchEvent(new MouseEvent(link, MouseEvent.MOUSE_ENTERED, 0, 0, 5, 5, 0, false));
            assertEquals(TextAttribute.UNDERLINE_ON, link.getFont().getAttributes().get(TextAttribute.UNDERLINE));
            link.dispatchEvent(new MouseEvent(link, MouseEvent.MOUSE_EXITED, 0, 0, -5, -5, 0, false));
            assertNotEquals(TextAttribute.UNDERLINE_ON, link.getFont().getAttributes().get(TextAttribute.UNDERLINE));

            // enabled(false) on the builder yields a link with no key or mouse listeners, so it
            // reacts to neither clicks nor keys.
            SBLink disabled = SBLinkFactory.createRegularLink("Learn more", HelpUrls.NEW_PROJECT).enabled(false).build();
            assertEquals(0, disabled.getKeyListeners().length);
            assertEquals(0, disabled.getMouseListeners().length);
        });
    }

    @Test
    void relativeHelpPathsGoToTheDocsSiteOrStagingAndAbsoluteOnesStay() {
        // A mask of 0 means no keys are held, so the help path only gets the docs prefix.
        assertEquals(DOCS + HelpUrls.NEW_PROJECT, SBLink.modifyUrl(HelpUrls.NEW_PROJECT, 0));
        // Shift with Alt would switch a relative path to staging, but an absolute URL is returned
        // as it was given.
        assertEquals("https://www.vendor.example", SBLink.modifyUrl("https://www.vendor.example",
                InputEvent.SHIFT_DOWN_MASK | InputEvent.ALT_DOWN_MASK));
        assertTrue(SBLink.modifyUrl(null, 0).startsWith(DOCS + "/missing_url"));
        // Ctrl with Shift and no Alt is enough for the staging site.
        assertEquals(STAGING + "/intro.html", SBLink.modifyUrl("/intro.html", new SBLink.LinkModification() {
            @Override
            public boolean isAltDown() {
                return false;
            }

            @Override
            public boolean isControlDown() {
                return true;
            }

            @Override
            public boolean isShiftDown() {
                return true;
            }
        }));
    }

    @Test
    void shiftWithAltOrCtrlOnTheEventOpensTheStagingDocs() {
        // The click and key handlers pass the event's modifiers to modifyUrl.
        assertEquals(STAGING + "/intro.html", SBLink.modifyUrl("/intro.html",
                modifiers(InputEvent.SHIFT_DOWN_MASK | InputEvent.ALT_DOWN_MASK)));
        assertEquals(STAGING + "/intro.html", SBLink.modifyUrl("/intro.html",
                modifiers(InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK)));
        // Shift alone keeps the regular docs site.
        assertEquals(DOCS + "/intro.html", SBLink.modifyUrl("/intro.html", modifiers(InputEvent.SHIFT_DOWN_MASK)));
    }

    /**
     * Turns extended modifier masks into the older getModifiers form by building a click event
     * with them, because modifyUrl receives that form from the handlers; the suppression covers
     * the deprecated getModifiers call.
     */
    @SuppressWarnings("deprecation")
    private static int modifiers(int modifiersEx) {
        return new MouseEvent(new JLabel(), MouseEvent.MOUSE_CLICKED, 0, modifiersEx, 0, 0, 1, false).getModifiers();
    }
}
