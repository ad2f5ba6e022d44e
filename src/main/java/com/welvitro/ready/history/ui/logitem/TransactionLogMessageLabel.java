/*
 * A text label for transaction log entries that records whether it marks a difference and which
 * object it belongs to.
 */
package com.welvitro.ready.history.ui.logitem;

import com.welvitro.ready.ui.components.designkit.labels.SBLabel;
import com.welvitro.ready.ui.style.gradient.TestItemComponent;

public class TransactionLogMessageLabel extends SBLabel implements TestItemComponent
{
	private final boolean diff;
	/**
	 * The type is Object, so callers must check what they get back before casting it.
	 */
	private final Object associatedItem;


	public TransactionLogMessageLabel( String text, boolean diff, Object associatedItem )
	{
		super( text );
		this.diff = diff;
		this.associatedItem = associatedItem;
	}


	@Override
	public boolean isDiff()
	{
		return diff;
	}


	@Override
	public Object getAssociatedItem()
	{
		return associatedItem;
	}
}
