/*
 * Renders SVG resources to AWT images with the Batik transcoder, optionally recoloring fill and
 * stroke attributes first. create builds a multi-resolution image with one bitmap for each entry
 * of SvgBatikTranscoder.SCALES, while createFX builds a single bitmap at scale 1. To recolor, the
 * file is parsed into an SVG DOM, the DOM is walked and edited, and the edited document is set on
 * the TranscoderInput so the transcoder renders it instead of rereading the URL. When there are
 * several replacements, the new values are first gathered in a shared static map and written only
 * after the walk, with both steps done under a lock on that map.
 */
package com.eviware.soapui.support.svg;

import com.eviware.soapui.support.icons.ImageLoaderSingleton;
import com.eviware.soapui.support.icons.SvgBatikTranscoder;
import com.eviware.soapui.ui.common.ThemeUtils;
import com.welvitro.ready.core.Logging;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BaseMultiResolutionImage;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;
import javax.xml.parsers.SAXParserFactory;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.transcoder.TranscoderInput;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.svg.SVGDocument;
import org.w3c.dom.svg.SVGSVGElement;

public class SvgImage {

	private static final Logger LOG = LoggerFactory.getLogger( SvgImage.class );

	private static final String FAILED_TO_CREATE_ICON_MSG = "Failed to create an icon: ";

	private static final String NONE_NODE_VALUE = "none";

	private static final String FILL_NODE_NAME = "fill";
	private static final String STROKE_NODE_NAME = "stroke";

	private static final float DEFAULT_SCALE = 1.0f;
	private static final int SHORTEN_HEX_LENGTH = 4;
	private static final String HASH_SYMBOL = "#";
	/**
	 * Pending attribute-to-new-value pairs, shared by every thread; it is only read or written
	 * inside the synchronized block in setColorToTranscoderInput, and it is emptied after each
	 * document.
	 */
	private static final Map<Node, String> NODES_TO_REPLACE = new HashMap<Node, String>();

	/**
	 * Resolved once when the class loads and then reused by every document factory.
	 */
	private static final String XML_READER_CLASS_NAME = getXmlReaderClassName();

	private static String getXmlReaderClassName()
	{
		// This fallback name is kept when the JAXP lookup throws; the error is logged rather than
		// rethrown.
		String name = "com.sun.org.apache.xerces.internal.jaxp.SAXParserImpl$JAXPSAXParser";
		try
		{
			name = SAXParserFactory.newInstance().newSAXParser().getXMLReader().getClass().getName();
		}
		catch( Exception e )
		{
			LOG.error( "XMLReader get class name error (default will be used): ", e );
		}

		return name;
	}

	@Nullable
	public static Image create( URL url) {
		return create( url, null );
	}

	@Nullable
	public static Image create(URL url, @Nullable SVGColorReplacementEntry[] colors ) {

		// createImage returns null on any failure, and the cast passes that null through.
		return (Image) createImage( url.toString(), colors );
	}

	@Nullable
	public static BufferedImage createFX( String path ) {
		URL url = ImageLoaderSingleton.INSTANCE.resolveUrl( path );
		// An unresolved path yields null instead of an exception.
		return url == null ? null : createFX( url );
	}

	@Nullable
	public static BufferedImage createFX( URL url ) {
		return createImageFX( new TranscoderInput( url.toString() ), null);
	}

	@Nullable
	public static BufferedImage createFX( URL url, SVGColorReplacementEntry[] colors )
	{
		return createImageFX( new TranscoderInput( url.toString() ), colors );
	}

	@Nullable
	private static BufferedImage createImageFX( TranscoderInput transcoderInput, SVGColorReplacementEntry[] colors ) {

		try {
			// With no colors the input still points at the URL, so the transcoder reads and
			// renders the file unchanged.
			if ( colors != null ) {
				setColorToTranscoderInput( transcoderInput, colors );
			}
		} catch ( IOException e ) {
			Logging.logError( e, FAILED_TO_CREATE_ICON_MSG + e );
			return null;
		}

		return SvgBatikTranscoder.transcode( transcoderInput, DEFAULT_SCALE );
	}

	@Nullable
	private static BaseMultiResolutionImage createImage(String url, SVGColorReplacementEntry[] colors ) {

		try {
			List<BufferedImage> images = new ArrayList<>();

			// Each scale gets a fresh TranscoderInput and parses the file again, because setting a
			// document on an input ties that edited document to it.
			for( float scale : SvgBatikTranscoder.SCALES ) {
				TranscoderInput transcoderInput = new TranscoderInput( url );

				if ( colors != null ) {
					setColorToTranscoderInput( transcoderInput, colors );
				}

				BufferedImage img = SvgBatikTranscoder.transcode( transcoderInput, scale );

				if( img != null ) {
					images.add( img );
				}
			}

			// All or nothing: with three scales and only two bitmaps transcoded, the result is
			// null rather than a partial image.
			return images.size() == SvgBatikTranscoder.SCALES.size()
			       ? new BaseMultiResolutionImage( images.toArray( new BufferedImage[0] ) ) : null;

		} catch ( IOException e ) {
			Logging.logError( e, FAILED_TO_CREATE_ICON_MSG + e );
			return null;
		}
	}

	public static void setColorToTranscoderInput( TranscoderInput transcoderInput,
			SVGColorReplacementEntry[] colors ) throws IOException {
		SAXSVGDocumentFactory factory = new SAXSVGDocumentFactory( XML_READER_CLASS_NAME );
		// Parses the file named by the input's URI into a Batik SVG DOM.
		SVGDocument svgDocument = (SVGDocument) factory.createDocument( transcoderInput.getURI() );
		SVGSVGElement root = svgDocument.getRootElement();

		// Gathering and applying share one lock so two threads cannot mix entries from different
		// documents in the static map.
		synchronized ( NODES_TO_REPLACE ) {
			changeColorOverDocument( root, colors );
			replaceColorsInDocument();
		}

		transcoderInput.setDocument( svgDocument );
	}

	/**
	 * Attributes are read from the children of the given node, and then each child is descended
	 * into, so a call on the root visits every descendant element but not the root's own
	 * attributes.
	 */
	private static void changeColorOverDocument( Node node, SVGColorReplacementEntry[] colors) {

		NodeList nodeList = node.getChildNodes();

		if ( nodeList == null ) {
			return;
		}

		for ( int i = 0; i < nodeList.getLength(); i++ ) {
			Node currentNode = nodeList.item( i );
			NamedNodeMap namedNodeMap = currentNode.getAttributes();

			if ( namedNodeMap != null ) {
				for ( int j = 0; j < namedNodeMap.getLength(); j++ ) {
					Node namedNode = namedNodeMap.item( j );
					resetFillOrStrokeValue( namedNode, colors );
				}
			}

			changeColorOverDocument( currentNode, colors );
		}
	}

	private static void replaceColorsInDocument() {

		if ( !NODES_TO_REPLACE.isEmpty()) {
			for ( Map.Entry<Node, String> entry : NODES_TO_REPLACE.entrySet()) {
				entry.getKey().setNodeValue( entry.getValue() );
			}
		}

		// Cleared after applying so the next document starts with no leftover entries.
		NODES_TO_REPLACE.clear();
	}

	private static void resetFillOrStrokeValue( Node namedNode, SVGColorReplacementEntry[] colors) {

		// Only fill and stroke attributes are touched, and ones whose value is none keep it.
		if ( (namedNode.getNodeName().equalsIgnoreCase( FILL_NODE_NAME ) ||
		     namedNode.getNodeName().equalsIgnoreCase( STROKE_NODE_NAME ) )
		          && !namedNode.getNodeValue().equalsIgnoreCase( NONE_NODE_VALUE ) ) {

			// With a single entry, every fill and stroke is set at once to that entry's
			// replacement, whatever its original color is.
			if ( colors.length == 1 ) {
				namedNode.setNodeValue( ThemeUtils.encodeColor( colors[0].getColorForReplacement() ) );
			} else {

				// With several entries, only values equal to an entry's original color are queued,
				// and the queue is applied after the walk, so each comparison sees the document's
				// own value and a swap such as red to blue plus blue to red works; if several
				// entries match, the last one wins.
				for ( SVGColorReplacementEntry color : colors ) {

					if ( color.getOriginalColor() != null ) {
						String nodeValue = namedNode.getNodeValue();
						// A four-character value is treated as short hex, so "#f0a" becomes
						// "#ff00aa" before decoding.
						String stringFromDocument = nodeValue.length() == SHORTEN_HEX_LENGTH
						     ? transformShortenHexColorToHex( nodeValue )
						     : nodeValue;

						Color colorFromDocument;

						try {
							// Named colors such as red, or rgb(...) values, make decode throw and
							// are skipped for this entry.
							colorFromDocument = Color.decode( stringFromDocument );
						} catch ( NumberFormatException e ) {
							LOG.warn( "SVG color '{}' is not a hex value and will be skipped during color replacement",
									stringFromDocument );
							continue;
						}

						Color originalColor = color.getOriginalColor();

						if ( colorFromDocument.equals( originalColor ) ) {
							NODES_TO_REPLACE.put( namedNode, ThemeUtils.encodeColor( color.getColorForReplacement() ) );
						}
					}
				}
			}
		}
	}

	private static String transformShortenHexColorToHex( String shortenHexColor ) {
		StringBuilder result = new StringBuilder();
		result.append( HASH_SYMBOL );

		// Starts at index 1 to skip the leading character and doubles each digit that follows it.
		for ( int index = 1; index < shortenHexColor.length(); index++ ) {
			char character = shortenHexColor.charAt( index );
			result.append( character ).append( character );
		}

		return result.toString();
	}
}
