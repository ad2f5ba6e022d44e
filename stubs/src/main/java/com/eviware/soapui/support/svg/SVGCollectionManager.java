// Stand-in for the host platform's SVG icon collection: loads each SVG path once with one variant per
// state (hovered and disabled are recoloured) and hands out the variant asked for.
package com.eviware.soapui.support.svg;

import java.awt.Color;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

public class SVGCollectionManager {
    private static final Map<String, LoadedSVGIcon> ICONS = new ConcurrentHashMap<>();

    /**
     * Null when the path does not resolve to an image.
     */
    public static ImageIcon getOrCreateImage(String path, SVGIconState state) {
        LoadedSVGIcon icon = ICONS.computeIfAbsent(path, p -> new LoadedSVGIcon(createModel(p)));
        return icon.getImageByState(state);
    }

    private static SvgIconModel createModel(String path) {
        return new SvgIconModel(path, Map.of(
                SVGIconState.DEFAULT, List.of(),
                SVGIconState.HOVERED, List.of(new SVGColorReplacementEntry(null, stateColor("svgIcon.hovered.color"))),
                SVGIconState.DISABLED, List.of(new SVGColorReplacementEntry(null, stateColor("svgIcon.disabled.color")))));
    }

    private static Color stateColor(String key) {
        Color color = UIManager.getColor(key);
        return color != null ? color : UIManager.getColor("Label.foreground");
    }
}
