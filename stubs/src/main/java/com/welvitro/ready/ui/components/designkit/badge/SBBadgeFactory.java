// Stand-in for the host platform's badge factory.
package com.welvitro.ready.ui.components.designkit.badge;

public class SBBadgeFactory {
    /**
     * A low-emphasis badge: the state's text colour on its light box.
     */
    public static SBBadgeBuilder createLowBoxBadge(String text, BadgeState state) {
        return new SBBadgeBuilder(text, state);
    }

    /**
     * A taller, pill-shaped badge, as test status badges use.
     */
    public static SBBadgeBuilder createHighPillBadge(String text, BadgeState state) {
        return new SBBadgeBuilder(text, state).size(BadgeSize.HIGH_PILL);
    }
}
