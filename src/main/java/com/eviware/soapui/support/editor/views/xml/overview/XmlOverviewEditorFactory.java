/*
 * Registers under the id Overview and gives every response editor a ResponseXmlOverviewEditorView
 * built over the editor and the item that received the response; it provides no view for request
 * editors.
 */
package com.eviware.soapui.support.editor.views.xml.overview;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.registry.ResponseEditorViewFactory;
import com.eviware.soapui.support.editor.xml.XmlEditor;

/**
 * Builds the Overview view of response editors.
 */
public class XmlOverviewEditorFactory implements ResponseEditorViewFactory
{
	public static final String VIEW_ID = "Overview";

	@Override
	public String getViewId()
	{
		return VIEW_ID;
	}

	@Override
	@SuppressWarnings( "unchecked" )
	public EditorView<?> createResponseEditorView( XmlEditor editor, ModelItem modelItem )
	{
		return new ResponseXmlOverviewEditorView( editor, modelItem );
	}
}
