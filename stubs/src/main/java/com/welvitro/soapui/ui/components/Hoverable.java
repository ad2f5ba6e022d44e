// Stand-in for the host platform's hover callback for components that restyle under the mouse.
package com.welvitro.soapui.ui.components;

public interface Hoverable {
    void setHovered(boolean hovered);
}
