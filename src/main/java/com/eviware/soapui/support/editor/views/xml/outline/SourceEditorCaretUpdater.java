package com.eviware.soapui.support.editor.views.xml.outline;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.JTextComponent;

/**
 * Follows the caret of the XML source view with the outline's selection while the outline is not the view shown.
 */
public class SourceEditorCaretUpdater implements CaretListener
{
	private XmlOutlineEditorView outlineView;

	public SourceEditorCaretUpdater( XmlOutlineEditorView outlineView )
	{
		this.outlineView = outlineView;
	}

	@Override
	public void caretUpdate( CaretEvent e )
	{
		if( outlineView == null || outlineView.isActive() )
		{
			return;
		}
		JTextComponent source = ( JTextComponent )e.getSource();
		try
		{
			int offset = e.getDot();
			int line = source.getDocument().getDefaultRootElement().getElementIndex( offset );
			int column = offset - source.getDocument().getDefaultRootElement().getElement( line ).getStartOffset();
			outlineView.setCurrentOffset( line + 1, column + 1 );
		}
		catch( RuntimeException ex )
		{
			// the source changes while the caret moves: the next update places it
		}
	}

	public void release()
	{
		outlineView = null;
	}
}
