// Stand-in for the host platform's SVG icon states: each state draws the icon with its own colours.
package com.eviware.soapui.support.svg;

public enum SVGIconState {
    DEFAULT,
    HOVERED,
    DISABLED
}
