/*
 * Renders one SVG file once for each icon state its model defines, using that state's color
 * replacements, and keeps the results in a map keyed by state. A state gets no entry when the
 * model's path does not resolve to a URL, so getImageByState returns null both for such states and
 * for states the model never listed.
 */
package com.eviware.soapui.support.svg;

import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.icons.ImageLoaderSingleton;

import java.awt.Image;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;
import javax.swing.ImageIcon;

public class LoadedSVGIcon {
	private final Map<SVGIconState, ImageIcon> imageIcons = new HashMap<>();

	public LoadedSVGIcon( SvgIconModel svgIconModel ) {

		Map<SVGIconState, List<SVGColorReplacementEntry>> svgIconStates = svgIconModel.getStateColorReplacers();
		for( Map.Entry<SVGIconState, List<SVGColorReplacementEntry>> item : svgIconStates.entrySet()) {

			// The list is copied into an array because SvgImage.create takes its replacements as
			// an array.
			SVGColorReplacementEntry[] colorReplacements = new SVGColorReplacementEntry[item.getValue().size()];
			for ( int i = 0; i < item.getValue().size(); i++ ) {
				colorReplacements[i] = item.getValue().get( i );
			}

			// The same path is resolved again for every state; a null URL skips only that state's
			// icon.
			URL url = ImageLoaderSingleton.INSTANCE.resolveUrl( svgIconModel.getPath() );
			if ( url != null ) {
				Image imageIconForState = SvgImage.create(url, colorReplacements );
				ImageIcon icon = new UISupport.ReadyImageIcon( imageIconForState, url, svgIconModel.getPath() );
				imageIcons.put( item.getKey(), icon );
			}
		}
	}

	@Nullable
	public ImageIcon getImageByState( SVGIconState svgIconState)
	{
		return imageIcons.get( svgIconState );
	}
}
