// Stand-in for the host platform's badge builder.
package com.welvitro.ready.ui.components.designkit.badge;

import javax.swing.Icon;

public class SBBadgeBuilder {
    private final String text;
    private final BadgeState state;
    private Icon leftIcon;
    private Icon rightIcon;
    private BadgeSize size = BadgeSize.EXTRA_SMALL;

    SBBadgeBuilder(String text, BadgeState state) {
        this.text = text;
        this.state = state;
    }

    public SBBadgeBuilder leftIcon(Icon leftIcon) {
        this.leftIcon = leftIcon;
        return this;
    }

    public SBBadgeBuilder rightIcon(Icon rightIcon) {
        this.rightIcon = rightIcon;
        return this;
    }

    public SBBadgeBuilder size(BadgeSize size) {
        this.size = size;
        return this;
    }

    public SBBadge build() {
        return new SBBadge(text, state, leftIcon, rightIcon, size);
    }
}
