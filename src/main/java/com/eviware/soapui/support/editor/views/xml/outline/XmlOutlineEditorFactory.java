package com.eviware.soapui.support.editor.views.xml.outline;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.registry.RequestEditorViewFactory;
import com.eviware.soapui.support.editor.registry.ResponseEditorViewFactory;
import com.eviware.soapui.support.editor.views.xml.source.XmlSourceEditorView;
import com.eviware.soapui.support.editor.xml.XmlEditor;

/**
 * Builds the Outline view of request and response editors; the outline follows the caret of the editor's XML source
 * view.
 */
public class XmlOutlineEditorFactory implements RequestEditorViewFactory, ResponseEditorViewFactory
{
	public static final String VIEW_ID = "Outline";

	@Override
	public String getViewId()
	{
		return VIEW_ID;
	}

	@Override
	@SuppressWarnings( "unchecked" )
	public EditorView<?> createRequestEditorView( XmlEditor editor, ModelItem modelItem )
	{
		return followSourceCaret( editor, new XmlOutlineEditorView( editor, modelItem ) );
	}

	@Override
	@SuppressWarnings( "unchecked" )
	public EditorView<?> createResponseEditorView( XmlEditor editor, ModelItem modelItem )
	{
		return followSourceCaret( editor, new XmlOutlineEditorView( editor, modelItem, XmlOutlineEditorView.Mode.RESPONSE ) );
	}

	private static XmlOutlineEditorView followSourceCaret( XmlEditor<?> editor, XmlOutlineEditorView view )
	{
		XmlSourceEditorView<?> sourceView = editor.getSourceEditor();
		if( sourceView != null )
		{
			sourceView.getInputArea().addCaretListener( new SourceEditorCaretUpdater( view ) );
		}
		return view;
	}
}
