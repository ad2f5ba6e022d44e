/*
 * Configures the FlatLaf look and feel. The UI scale is resolved once, either from a stored config
 * file or from the readyapi.ui.scaling system property snapped to the nearest supported step and
 * then persisted. It is published as FlatLaf system properties before the light or dark theme is
 * installed and several UI delegates are overridden. appliedScaling is set only after a numeric
 * value is applied, so a non-numeric value is resolved again on the next call.
 */
package com.welvitro.looknfeel;

import com.eviware.soapui.ui.ModernNavigatorTreeUI;
import com.eviware.soapui.ui.common.ThemeUtils;
import com.eviware.soapui.ui.common.theme.detector.ThemeDetector;
import com.formdev.flatlaf.FlatLaf;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBox;
import com.welvitro.ready.ui.style.RoundedToolTipUI;
import com.welvitro.ready.util.ReadyTools;

import java.util.Locale;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReadyApiFlatlafConfig
{
	private static final Logger logger = LoggerFactory.getLogger( ReadyApiFlatlafConfig.class );
	/**
	 * Read once at class load, so setting the property later has no effect.
	 */
	private static final String UI_SCALING = System.getProperty( "readyapi.ui.scaling" );
	private static final double[] AVAILABLE_SCALING_VALUES = { 1.75, 1.5, 1.25, 1.0, 0.9, 0.8, 0.7, 0.6, 0.5 };
	private static final String DEFAULT_SCALING_VALUE = "1.0";
	private static final String FLATLAF_CUSTOM_DEFAULTS_SOURCE = "com.welvitro.looknfeel";
	private static final String FLATLAF_UI_SCALE_PROPERTY = "flatlaf.uiScale";
	private static final String FLATLAF_UI_SCALE_ALLOW_SCALE_DOWN_PROPERTY = "flatlaf.uiScale.allowScaleDown";
	private static final String SCROLLBAR_WIDTH_KEY = "ScrollBar.width";
	private static final int SCROLLBAR_WIDTH_VALUE = 6;

	private static final String DECIMAL_FORMAT = "%.1f";

	private static final String LOG_FLATLAF_INIT_ERROR = "unable to initialize Flatlaf {}: ";
	private static final String LOG_SCALING_APPLIED = "UI scaling applied: {} -> " + FLATLAF_UI_SCALE_PROPERTY + "={}, "
			+ FLATLAF_UI_SCALE_ALLOW_SCALE_DOWN_PROPERTY + "=true";
	private static final String LOG_SCALING_INVALID = "Invalid value for UI scaling: '{}'. Expected a numeric value.";

	private static String appliedScaling;
	private static ReadyAPITheme theme;

	private static LookAndFeel getLookAndFeel()
	{
		// The cast requires every theme used here to also be a LookAndFeel.
		return (LookAndFeel)ReadyApiFlatlafConfig.getTheme();
	}

	public static ReadyAPITheme getTheme()
	{
		if( theme != null )
			return theme;
		// With no theme set, a new instance is built on each call.
		return ThemeUtils.isLightTheme() ? new ModernLight() : new ModernDark();
	}

	public static void setTheme( ReadyAPITheme theme )
	{
		ReadyApiFlatlafConfig.theme = theme;
	}

	/**
	 * Theme for the Screen Menu Bar on Mac: when the screen menu bar is in use, the detected
	 * system theme is returned, otherwise the application theme.
	 *
	 * @return - system theme for the Mac screen menu bar, the application theme in all other cases.
	 */
	public static ReadyAPITheme getScreenMenuBarTheme()
	{
		if( ReadyTools.isMac() && Boolean.parseBoolean( System.getProperty( "apple.laf.useScreenMenuBar" ) ) )
		{
			return ThemeDetector.getInstance().isDark() ? new ModernDark() : new ModernLight();
		}
		return getTheme();
	}

	/**
	 * Applies UI scaling, installs the FlatLaf look and feel and sets the necessary UI defaults.
	 */
	public static void flatLafRegisterDefaults()
	{
		applyUiScalingProperties();
		FlatLaf.registerCustomDefaultsSource( FLATLAF_CUSTOM_DEFAULTS_SOURCE );
		// Overwrites any theme passed to setTheme earlier.
		theme = ThemeUtils.isLightTheme() ? new ModernLight() : new ModernDark();
		LookAndFeel lookAndFeel = getLookAndFeel();
		try
		{
			UIManager.setLookAndFeel( lookAndFeel );
			UIManager.getDefaults().put( "ComboBoxUI", SBComboBox.FlatStyledComboBoxUI.class.getName() );
			UIManager.put( "TreeUI", ModernNavigatorTreeUI.class.getName() );
			UIManager.put( "ToolTipUI", RoundedToolTipUI.class.getName() );
			// custom scrollbar width on Windows only
			if( ReadyTools.isWindows() )
			{
				UIManager.put( SCROLLBAR_WIDTH_KEY, SCROLLBAR_WIDTH_VALUE );
			}
		}
		catch( UnsupportedLookAndFeelException e )
		{
			// The delegate overrides sit in the same try, so a failed install also skips them.
			logger.error( LOG_FLATLAF_INIT_ERROR, lookAndFeel, e );
		}
	}

	public static String getUiScaling()
	{
		// Resolves the scale first if needed; still returns null when the resolved value was not
		// numeric.
		applyUiScalingProperties();
		return appliedScaling;
	}

	private static void applyUiScalingProperties()
	{
		if( appliedScaling == null )
		{
			String vmOptionScaling = UI_SCALING;
			String uiScaling;
			// An existing config file wins over the VM option, which is used only when no file
			// exists and the option is non-blank.
			if( hasConfigFile() || vmOptionScaling == null || vmOptionScaling.trim().isEmpty() )
			{
				uiScaling = UiScalingConfigFile.readScaling();
			}
			else
			{
				uiScaling = findClosestScalingValue( vmOptionScaling );
				// Persisting the value means later starts take the file branch even without the
				// option.
				UiScalingConfigFile.writeScaling( uiScaling );
			}

			setUIScaling( uiScaling );
		}
	}

	private static boolean hasConfigFile()
	{
		return UiScalingConfigFile.configFileExists();
	}

	private static void setUIScaling( String uiScaling )
	{
		try
		{
			// Parsing only validates; the original string, not the parsed double, is what gets
			// stored.
			Double.parseDouble( uiScaling );
			System.setProperty( FLATLAF_UI_SCALE_PROPERTY, uiScaling );
			System.setProperty( FLATLAF_UI_SCALE_ALLOW_SCALE_DOWN_PROPERTY, "true" );
			appliedScaling = uiScaling;
			logger.info( LOG_SCALING_APPLIED, uiScaling, uiScaling );
		}
		catch( NumberFormatException e )
		{
			logger.warn( LOG_SCALING_INVALID, uiScaling );
		}
	}

	private static String findClosestScalingValue( String vmOptionScaling )
	{
		try
		{
			double vmValue = Double.parseDouble( vmOptionScaling );
			double closest = AVAILABLE_SCALING_VALUES[ 0 ];
			double minDiff = Math.abs( vmValue - closest );

			for( double available : AVAILABLE_SCALING_VALUES )
			{
				double diff = Math.abs( vmValue - available );
				// The strict comparison keeps the earlier array entry on a tie: for "1.3", 1.25 is
				// closest (0.05), while for "1.375", which is 0.125 from both 1.5 and 1.25, 1.5 is
				// returned.
				if( diff < minDiff )
				{
					minDiff = diff;
					closest = available;
				}
			}

			// Whole values are formatted with one decimal in the root locale so the separator is
			// always a dot, giving 1.0 as "1.0"; fractional ones like 1.25 keep all their digits.
			if( closest == (int)closest )
			{
				return String.format( Locale.ROOT, DECIMAL_FORMAT, closest );
			}
			else
			{
				return String.valueOf( closest );
			}
		}
		catch( NumberFormatException e )
		{
			// A non-numeric option becomes "1.0", which the caller then writes to the config file.
			return DEFAULT_SCALING_VALUE;
		}
	}
}
