// Stand-in for the host platform's SVG icon description: a path and the colour replacements per state.
package com.eviware.soapui.support.svg;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class SvgIconModel {
    private final String path;
    private final Map<SVGIconState, List<SVGColorReplacementEntry>> stateColorReplacers;

    public SvgIconModel(String path, Map<SVGIconState, List<SVGColorReplacementEntry>> stateColorReplacers) {
        this.path = path;
        this.stateColorReplacers = new EnumMap<>(stateColorReplacers);
    }

    public String getPath() {
        return path;
    }

    public Map<SVGIconState, List<SVGColorReplacementEntry>> getStateColorReplacers() {
        return stateColorReplacers;
    }
}
