// Stand-in for the host platform's icons of the API Connection step editor (blank placeholders).
package com.eviware.soapui.impl.multiconfiguration.panels;

import com.eviware.soapui.support.icons.ImagePath;

public class MultiConfigurationStyle {
    public static final ImagePath GEAR_ICON = ImagePath.themed("/gear.svg");
    public static final ImagePath LINK_API_ICON = ImagePath.themed("/link_api.svg");
    public static final ImagePath LINK_API_HIGHLIGHTED_ICON = ImagePath.themed("/link_api_highlighted.svg");
}
