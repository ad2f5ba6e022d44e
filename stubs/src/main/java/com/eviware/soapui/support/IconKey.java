// Stand-in for the host platform's key of an icon cache: the icon's path and scale.
package com.eviware.soapui.support;

public record IconKey(String path, double scale) {
}
