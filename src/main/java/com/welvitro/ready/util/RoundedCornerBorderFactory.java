package com.welvitro.ready.util;

/**
 * Presets return builders rather than borders, so callers can still adjust them before build().
 */
public class RoundedCornerBorderFactory {

	private RoundedCornerBorderFactory() {
		//Only static methods
	}

	/**
	 * Provides RoundedCorner border with parameters: <br/>
	 * * Default color<br/>
	 * * Default arc<br/>
	 *
	 * @return
	 */
	public static RoundedCornerBorderBuilder createDefault() {
		// Color and arc are set explicitly even though they equal the builder's starting values.
		return new RoundedCornerBorderBuilder()
				.setColor(BorderProperties.DEFAULT_BORDER_COLOR)
				.setArc(BorderProperties.DEFAULT_ARC);
	}

	/**
	 * Provides RoundedCorner border with parameters: <br/>
	 * * Default color<br/>
	 * * Default arc for top side<br/>
	 * * No arc for bottom side. <br/>
	 *
	 * @return
	 */
	public static RoundedCornerBorderBuilder createTopRounded() {
		// Bottom arc 0 gives square bottom corners while the top keeps the default arc.
		return createDefault().setBottomArc(0);
	}

	/**
	 * Provides RoundedCorner border with parameters: <br/>
	 * * Default color<br/>
	 * * No arc for top side <br/>
	 * * Default arc for bottom side.
	 *
	 * @return
	 */
	public static RoundedCornerBorderBuilder createBottomRounded() {
		// Top arc 0 gives square top corners while the bottom keeps the default arc.
		return createDefault().setTopArc(0);
	}

	/**
	 * Provides RoundedCorner border with parameters: <br/>
	 * * Outline color<br/>
	 * * Default arc<br/>
	 *
	 * @return
	 */
	public static RoundedCornerBorderBuilder createButtonOutline() {
		return new RoundedCornerBorderBuilder()
				.setColor(BorderProperties.BUTTON_ROUNDED_OUTLINE_COLOR)
				.setArc(BorderProperties.DEFAULT_ARC);
	}

	/**
	 * Returns default radius of arc
	 *
	 * @return int
	 */
	public static int getArcRadius() {
		return BorderProperties.DEFAULT_ARC;
	}
}
