package com.eviware.soapui.support.editor.views.xml.overview;

import com.eviware.soapui.impl.wsdl.support.soap.SoapVersion;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;

/**
 * The Overview of a response: its values can be dragged as expansions of the "Response" property of the item that
 * received it, and a SOAP envelope is shown by its header and body.
 */
public class ResponseXmlOverviewEditorView extends AbstractXmlOverviewEditorView<XmlDocument>
{
	private final ModelItem modelItem;

	public ResponseXmlOverviewEditorView( XmlEditor<XmlDocument> xmlEditor, ModelItem modelItem )
	{
		super( xmlEditor );
		this.modelItem = modelItem;
	}

	@Override
	protected TestProperty getMessageProperty()
	{
		return modelItem instanceof TestPropertyHolder holder ? holder.getProperty( "Response" ) : null;
	}

	@Override
	protected SoapVersion getSoapVersion()
	{
		return SoapVersion.forXml( getXml() );
	}
}
