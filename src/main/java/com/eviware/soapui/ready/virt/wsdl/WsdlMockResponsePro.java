/*
 * Keeps a mock response's property holder in step with a named virtual data source. Setting a data
 * source name swaps the helper-managed data-source properties and moves this object's change
 * listener from the old source to the new one. The TestPropertyListener callbacks add, remove or
 * rename matching properties, each given a "${name}" expansion as its value. Change events from
 * the mock service clear or follow the data source name when that source is removed or renamed.
 * release undoes the listener registrations and the property cleanup.
 */
package com.eviware.soapui.ready.virt.wsdl;

import com.eviware.soapui.config.MockResponseConfig;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.model.mock.MockResponse;
import com.eviware.soapui.model.mock.MockRunContext;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestPropertyListener;
import com.eviware.soapui.ready.virt.MockResponseProHelper;
import com.eviware.soapui.ready.virt.datasource.VirtDataSource;
import com.eviware.soapui.support.types.StringToStringMap;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.apache.commons.lang3.StringUtils;

public class WsdlMockResponsePro extends WsdlMockResponse implements TestPropertyListener, PropertyChangeListener
{
	private final MockResponseProHelper helper = new MockResponseProHelper( this );

	public WsdlMockResponsePro( WsdlMockOperationPro wsdlMockOperationPro, MockResponseConfig responseConfig )
	{
		super( wsdlMockOperationPro, responseConfig );
		// Listening on the mock service is how propertyChange learns of data source removal and
		// renaming; release removes this listener again.
		getMockOperation().getMockService().addPropertyChangeListener( this );
	}

	@Override
	public void setDataSourceName( String name )
	{
		// Cleanup of the old properties and listener runs before the name changes, and the helper
		// is asked for its data source again after the new name is set.
		helper.removeOldDataSourceProperties( getPropertyHolder(), this );
		VirtDataSource oldDataSource = helper.getVirtDataSource();
		if( oldDataSource != null )
			oldDataSource.removePropertyChangeListener( this );

		super.setDataSourceName( name );

		// Returns when the name is null, empty or whitespace, so clearing the data source leaves
		// no data-source properties and no listener on any source.
		if( !StringUtils.isNotBlank( name ) )
			return;

		helper.addNewDataSourceProperties( getPropertyHolder(), this );
		// A non-blank name is expected to resolve to a data source here.
		helper.getVirtDataSource().addPropertyChangeListener( this );
	}

	@Override
	public WsdlMockOperationPro getMockOperation()
	{
		return ( WsdlMockOperationPro ) super.getMockOperation();
	}

	public StringToStringMap getAdditionalContextProperties( MockRunContext context )
	{
		// Each call asks the helper for the next row of the data source, as name-to-value pairs
		// for the given run context.
		return helper.nextRowInDataSource( context );
	}

	@Override
	public void propertyAdded( String name )
	{
		TestProperty testProperty = getPropertyHolder().addProperty( name );
		// The value is a property expansion of the same name, e.g. a property "city" gets the
		// value "${city}".
		testProperty.setValue( String.format( "${%s}", name ) );
	}

	@Override
	public void propertyRemoved( String name )
	{
		getPropertyHolder().removeProperty( name );
	}

	@Override
	public void propertyRenamed( String oldName, String newName )
	{
		getPropertyHolder().renameProperty( oldName, newName );
		// The renamed property's value is rewritten to expand the new name, e.g. "id" renamed to
		// "key" ends up with "${key}".
		getPropertyHolder().getProperty( newName ).setValue(String.format( "${%s}", newName ));
	}

	@Override
	public void propertyValueChanged( String name, String oldValue, String newValue )
	{

	}

	@Override
	public void propertyMoved( String name, int oldIndex, int newIndex )
	{

	}

	@Override
	public void release()
	{
		super.release();
		getMockOperation().getMockService().removePropertyChangeListener( this );
		// Same cleanup as in setDataSourceName, so no data-source properties or source listener
		// outlive this response.
		helper.removeOldDataSourceProperties( getPropertyHolder(), this );
		VirtDataSource virtDataSource = helper.getVirtDataSource();
		if( virtDataSource != null )
			virtDataSource.removePropertyChangeListener( this );
	}

	@Override
	public void propertyChange( PropertyChangeEvent evt )
	{
		if( dataSourceRemoved( evt ) )
		{
			// A removal event carries the removed data source as its old value; only a match with
			// this response's current name clears it.
			String oldName = ( ( VirtDataSource ) evt.getOldValue() ).getName();
			if( oldName.equals( getDataSourceName() ) )
				setDataSourceName( null );
		}
		else if( dataSourceRenamed( evt ) )
		{
			Object oldValue = evt.getOldValue();
			// The null check matters because the name can be cleared, and the rename is followed
			// only when the old name equals the current one.
			if( getDataSourceName() != null && getDataSourceName().equals( oldValue ) )
				setDataSourceName( ( String ) evt.getNewValue() );
		}
	}

	private boolean dataSourceRenamed( PropertyChangeEvent evt )
	{
		return evt.getPropertyName().equals( "VirtDataSource@name" );
	}

	private boolean dataSourceRemoved( PropertyChangeEvent evt )
	{
		// A "virtDataSource" event counts as a removal only when its old value is not null; events
		// with a null old value are ignored.
		if ( evt.getPropertyName().equals( "virtDataSource" ) && ( evt.getOldValue() != null ) )
			return true;
		return false;
	}

	public MockResponse doClone() {
		// The clone gets a copy of the config, and its data source wiring is rebuilt by calling
		// setDataSourceName instead of being shared.
		WsdlMockResponsePro clonedResponse = new WsdlMockResponsePro( getMockOperation(), ( MockResponseConfig ) getConfig().copy() );
		clonedResponse.setDataSourceName( getDataSourceName() );
		return clonedResponse;
	}
}
