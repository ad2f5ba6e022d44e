package com.eviware.soapui.support.editor.views.xml.outline;

import com.eviware.soapui.impl.wsdl.teststeps.TestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMockResponseTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.registry.RequestEditorViewFactory;
import com.eviware.soapui.support.editor.registry.ResponseEditorViewFactory;
import com.eviware.soapui.support.editor.views.xml.source.XmlSourceEditorView;
import com.eviware.soapui.support.editor.xml.XmlEditor;

/**
 * Builds the Outline view of request and response editors; the outline follows the caret of the editor's XML source
 * view. A test step's response gets the outline with transfer and assertion actions, and so does the request that a
 * SOAP VirtResponse step received (shown by its editor as a received message).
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
		if( modelItem instanceof TestRequest testRequest && testRequest.getTestStep() instanceof WsdlTestStep )
		{
			return followSourceCaret( editor, new TestResponseXmlOutlineEditorView( editor, testRequest ) );
		}
		if( modelItem instanceof WsdlMockResponseTestStep mockResponseStep )
		{
			return followSourceCaret( editor, new MockRequestTestStepXmlOutlineEditorView( editor, mockResponseStep ) );
		}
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
