// Stand-in for the host platform's keys of the user-interface settings.
package com.eviware.soapui.settings;

/**
 * Only constants: settings keys, each "UISettings@" followed by the setting's name.
 */
public class UISettings {
    public static final String GET_DATA_DIALOG_WIDTH = "UISettings@get-data-dialog-width";
    public static final String GET_DATA_DIALOG_HEIGHT = "UISettings@get-data-dialog-height";
    public static final String NATIVE_LAF = "UISettings@native-laf";
    public static final String LINEBREAK = "UISettings@normalize-linebreak";
    public static final String ORDER_SERVICES = "UISettings@order-services";
    public static final String ORDER_REST_RESOURCES = "UISettings@order-rest-resources";
    public static final String ORDER_REQUESTS = "UISettings@order-requests";
    public static final String SHOW_DESCRIPTIONS = "UISettings@show_descriptions";
    public static final String SHOW_DATASOURCE_HINT = "UISettings@show_datasource_hint";
}
