/*
 * A tooltip whose body is a read-only HTML editor pane, so tip text can hold clickable links.
 * setTipText sends the text into the pane, and activating a link passes its URL to the Groovy
 * closure given at construction.
 */
package com.welvitro.ready.ui.style.links;

import com.welvitro.ready.util.ReadyTools;

import groovy.lang.Closure;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JToolTip;
import javax.swing.event.HyperlinkEvent;

import net.miginfocom.swing.MigLayout;

public class HyperLinkToolTip extends JToolTip {

    private JEditorPane theEditorPane;
    /**
     * Red, green and blue components in that order, read at construction for both the tooltip and
     * pane backgrounds.
     */
    private List<Integer> bgColor = new ArrayList<>(Arrays.asList(255, 255, 204));

    public HyperLinkToolTip(Closure hyperLinkHandler) {
        // A single cell with insets of 3 on Mac and 1 elsewhere.
        if (ReadyTools.isMac()) {
            this.setLayout(new MigLayout("", "3[]3", "3[]3"));
        } else {
            this.setLayout(new MigLayout("", "1[]1", "1[]1"));
        }
        this.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        this.setBackground(new Color(bgColor.get(0), bgColor.get(1), bgColor.get(2)));

        theEditorPane = new JEditorPane();
        theEditorPane.setBackground(new Color(bgColor.get(0), bgColor.get(1), bgColor.get(2)));
        theEditorPane.setContentType("text/html");
        theEditorPane.setEditable(false);


        theEditorPane.addHyperlinkListener(it -> {
            // Entered and exited events are ignored; only an activated link reaches the handler.
            if (it.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {
                hyperLinkHandler.call(it.getURL());
            }
        });

        add(theEditorPane);
    }

    @Override
    public void setTipText(String tipText) {
        theEditorPane.setText(tipText);
    }

    public List<Integer> getBgColor() {
        return bgColor;
    }

    public void setBgColor(List<Integer> bgColor) {
        this.bgColor = bgColor;
    }

}
