package com.welvitro.ready.dashboard;

import com.eviware.soapui.support.IconKey;
import com.eviware.soapui.support.icons.ImageLoaderSingleton;
import com.eviware.soapui.support.icons.ImagePath;
import com.eviware.soapui.support.svg.SvgImage;
import com.welvitro.ready.core.Logging;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.embed.swing.SwingFXUtils;
import javafx.scene.Scene;
import javafx.scene.control.DialogPane;
import javafx.scene.image.Image;
import javafx.scene.image.PixelReader;
import javafx.scene.image.PixelWriter;
import javafx.scene.image.WritableImage;
import javafx.scene.text.Font;
import javafx.scene.text.Text;

import org.apache.commons.lang3.StringUtils;

public class JavaFXUtils
{

	// JavaFX icons cache, not synchronized
	private static Map<IconKey, Image> fxIconCache = new HashMap<>();

	private static Class<?> defaultLoaderClass;

	/**
	 * @param path path to icon resource.
	 */
	public static Image createFxIcon( String path )
	{
		return createFxIcon( path, true );
	}

	/**
	 * Create JavaFX icon image from an image resource.
	 *
	 * @param path               path to the image resource.
	 * @param backgroundLoading: if true, the image is loaded in the background thread, and an uninitialized instance of the Image is returned immediately.
	 *                           The application can determine the status of the load operation by calling the Image.getProgress()
	 *                           or by registering listeners with the textures and error properties.
	 *                           If backgroundLoading is false, this constructor does not return until the image data has been completely loaded or an error occurs.
	 */
	public static Image createFxIcon( String path, boolean backgroundLoading )
	{
		if( StringUtils.isBlank( path ) )
		{
			// no image for an empty icon path
			return null;
		}

		// The key always uses scale 1.0 and ignores backgroundLoading, so a cached image may have
		// been loaded in the other mode.
		IconKey cacheKey = new IconKey( path, 1.0 );
		if( fxIconCache.containsKey( cacheKey ) )
		{
			return fxIconCache.get( cacheKey );
		}

		URL imgURL = getImageUrlByPath( path );
		// Misses are not cached, so a missing icon is looked up again on every call.
		if( imgURL != null )
		{
			try
			{
				// Throwable is caught so that a bad image resource yields null instead of
				// propagating.
				Image iconImage = new Image( imgURL.toString(), backgroundLoading );
				fxIconCache.put( cacheKey, iconImage );
				return iconImage;
			}
			catch( Throwable e )
			{
				Logging.logError( e, "Failed to create icon: " + e );
				return null;
			}
		}
		else
		{
			System.err.println( "Couldn't find icon file: " + path );
			return null;
		}
	}

	public static Image toThemedIcon( String path )
	{
		// Not cached; each call renders the SVG again. Returns null when no image could be
		// created.
		BufferedImage buffered = SvgImage.createFX( ImagePath.themed( path ).getPath() );
		return buffered == null ? null : SwingFXUtils.toFXImage( buffered, null );
	}

	// looks the path up via the default loader class first, then via the image loader
	private static URL getImageUrlByPath( String path )
	{
		// Resources next to the default loader class shadow those resolved by the image loader.
		if( defaultLoaderClass != null )
		{
			URL urlLoadedFromClass = defaultLoaderClass.getResource( path );
			if( urlLoadedFromClass != null )
			{
				return urlLoadedFromClass;
			}
		}
		return ImageLoaderSingleton.INSTANCE.resolveUrl( path );
	}

	/**
	 * Create a new inverted icon where all monochrome image pixels are replaced inverted color values.
	 *
	 * @param icon monochrome icon
	 * @return a new icon where all colors are inverted
	 */
	public static BufferedImage createInvertedMonochromeFxIcon( BufferedImage icon, int baseColor )
	{
		int imageWidth = icon.getWidth();
		int imageHeight = icon.getHeight();

		BufferedImage invertedIcon = new BufferedImage( imageWidth, imageHeight, BufferedImage.TYPE_INT_ARGB );

		for( int x = 0; x < imageWidth; x++ )
		{
			for( int y = 0; y < imageHeight; y++ )
			{
				int rgba = icon.getRGB( x, y );
				Color color = new Color( rgba, true );
				// Colours are compared as exact ARGB including alpha. If baseColor is opaque
				// white, the first branch wins.
				if( rgba == baseColor )
				{
					invertedIcon.setRGB( x, y, 0xFFFFFFFF );
				}
				else if( rgba == 0xFFFFFFFF )
				{
					invertedIcon.setRGB( x, y, baseColor );
				}
				else
				{
					// Only RGB is inverted and alpha is kept, e.g. 0x80102030 becomes 0x80EFDFCF.
					color = new Color( 255 - color.getRed(), 255 - color.getGreen(), 255 - color.getBlue(), color.getAlpha() );
					invertedIcon.setRGB( x, y, color.getRGB() );
				}
			}
		}

		return invertedIcon;
	}

	public static Image changeFxIconColor( Image image, int oldColor, int newColor )
	{
		// Sizes are cut to whole pixels. The image should be fully loaded, since a background load
		// still in progress reports size 0.
		int imageWidth = (int)image.getWidth();
		int imageHeight = (int)image.getHeight();
		WritableImage changedImage = new WritableImage( imageWidth, imageHeight );
		PixelReader pixelReader = image.getPixelReader();
		PixelWriter pixelWriter = changedImage.getPixelWriter();

		for( int x = 0; x < imageWidth; x++ )
		{
			for( int y = 0; y < imageHeight; y++ )
			{
				int argb = pixelReader.getArgb( x, y );
				// Only exact ARGB matches change, so anti-aliased edge pixels of a similar shade
				// keep their colour.
				if( argb == oldColor )
				{
					pixelWriter.setArgb( x, y, newColor );
				}
				else
				{
					pixelWriter.setArgb( x, y, argb );
				}
			}
		}

		return changedImage;
	}

	public static void setDefaultLoaderClass( Class<?> defaultLoaderClass )
	{
		JavaFXUtils.defaultLoaderClass = defaultLoaderClass;
	}

	/**
	 * Truncates the string to fit the given width using default font of Text class and layout bounds of rendered text.
	 *
	 * @param s        string to truncate
	 * @param maxWidth maximum width in pixels
	 * @return truncated string if its width is longer than maxWidth
	 * @see JavaFXUtils#truncateToLayoutBoundsWidth(String, double, Font)
	 */
	public static String truncateToLayoutBoundsWidth( String s, double maxWidth )
	{
		return truncateToLayoutBoundsWidth( s, maxWidth, null );
	}

	/**
	 * Truncates the string to fit the given width using specific font and layout bounds of rendered text.
	 *
	 * @param s        string to truncate
	 * @param maxWidth maximum width in pixels
	 * @param font     font of rendered text (null for default)
	 * @return truncated string if its width is longer than maxWidth
	 */
	public static String truncateToLayoutBoundsWidth( String s, double maxWidth, Font font )
	{
		Text text = new Text( s );
		if( font != null )
			text.setFont( font );
		double width = text.getLayoutBounds().getWidth();
		if( width <= maxWidth )
			return s;

		// have string with width larger than maxWidth, need to find truncated string with
		// width close to maxWidth. Use binary search algorithm for that.
		int max = s.length();
		// Invariant: a cut to min characters fits (0 always does) and a cut to max does not. The
		// loop ends with the longest fitting cut, which may be empty.
		int min = 0;
		while( max - min > 1 )
		{
			int middle = ( max + min ) / 2;
			text.setText( com.eviware.soapui.support.StringUtils.truncate( s, middle ) );
			width = text.getLayoutBounds().getWidth();
			if( width <= maxWidth )
				min = middle;
			else
				max = middle;
		}

		return com.eviware.soapui.support.StringUtils.truncate( s, min );
	}

	public static void ensureRunInFXThread( Runnable runnable )
	{
		if( Platform.isFxApplicationThread() )
		{
			runnable.run();
		}
		else
		{
			// Runs later and asynchronously, so the caller must not rely on the work being done
			// when this returns.
			Platform.runLater( runnable );
		}
	}

	public static void setScrollBarsStyle( Scene newScene )
	{
		// adds the shared scrollbar stylesheet
		if( newScene != null )
		{
			String css = JavaFXUtils.class.getResource( "ScrollBars.css" ).toExternalForm();
			newScene.getStylesheets().add( css );
		}
	}

	public static void setScrollBarsStyle( DialogPane dialogPane )
	{
		if( dialogPane != null )
		{
			String css = JavaFXUtils.class.getResource( "ScrollBars.css" ).toExternalForm();
			dialogPane.getStylesheets().add( css );
		}
	}

	public static JFXPanel createStyledContainer()
	{
		JFXPanel result = new JFXPanel()
		{
			@Override
			public void setScene( Scene newScene )
			{
				super.setScene( newScene );
				// Every scene set on the panel gets the scrollbar stylesheet, so content need not
				// add it itself; a null scene is skipped.
				setScrollBarsStyle( newScene );
			}
		};

		return result;
	}
}
