// Stand-in for the host platform's icons of empty-state panels.
package com.welvitro.soapui.ui.components.emptystatepanel;

import com.eviware.soapui.support.icons.ImagePath;

public class EmptyStateStyle {
    public static final ImagePath EMPTY_SEARCH_ICON = ImagePath.themed("/empty_search.svg");
}
