// Stand-in for the host platform's design-kit link builder.
package com.welvitro.ready.ui.components.designkit.link;

import com.formdev.flatlaf.extras.FlatSVGIcon;

public class SBLinkBuilder {
    private String text;
    private LinkStyle labelStyle = LinkStyle.SIMPLE;
    private LinkSize labelSize = LinkSize.NORMAL;
    private String url;
    private FlatSVGIcon icon;
    private boolean enabled = true;

    public SBLinkBuilder text(String text) {
        this.text = text;
        return this;
    }

    public SBLinkBuilder labelStyle(LinkStyle labelStyle) {
        this.labelStyle = labelStyle;
        return this;
    }

    public SBLinkBuilder labelSize(LinkSize labelSize) {
        this.labelSize = labelSize;
        return this;
    }

    public SBLinkBuilder url(String url) {
        this.url = url;
        return this;
    }

    public SBLinkBuilder icon(FlatSVGIcon icon) {
        this.icon = icon;
        return this;
    }

    public SBLinkBuilder enabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    /**
     * The link is focusable, has no tooltip and uses its text as accessible name.
     */
    public SBLink build() {
        return new SBLink(text, labelStyle, labelSize, null, text, true, url, icon, enabled);
    }
}
