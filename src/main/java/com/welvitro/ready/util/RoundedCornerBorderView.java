package com.welvitro.ready.util;

/**
 * Position of an item in a row of joined bordered items; setView maps each value to the side it
 * hides.
 */
public enum RoundedCornerBorderView {
	/** single item with full border view */
	FULL("single item with full border view"),
	/** left item border. after this item should be another item */
	LEFT("left item border. after this item should be another item"),
	/** right item border. before this item should be another item */
	RIGHT("right item border. before this item should be another item");

	private String description;

	RoundedCornerBorderView(String description) {
		this.description = description;
	}
}
