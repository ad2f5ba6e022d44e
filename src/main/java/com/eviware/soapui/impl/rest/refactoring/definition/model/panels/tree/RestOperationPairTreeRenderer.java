/*
 * Renders each row of a refactoring pair tree, choosing label text, a themed icon and a foreground
 * colour from the type of the node's user object. Refactoring-model objects (RestRefactoringData)
 * turn NO_SOURCE when the shared RestOperationPairs has no source for them. Project objects
 * (RestResource, RestMethod, RestRequest) turn NO_DESTINATION when it has no destination. The type
 * checks run one after another and are not exclusive, so for a value that matches several of them,
 * the last matching branch sets the text and icon.
 */
package com.eviware.soapui.impl.rest.refactoring.definition.model.panels.tree;

import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.refactoring.definition.model.graphics.RefactorColors;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringData;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringMethod;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringRequest;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringResource;
import com.eviware.soapui.impl.rest.refactoring.definition.model.project.RestRefactoringService;
import com.eviware.soapui.support.icons.ImageLoaderSingleton;
import com.eviware.soapui.support.icons.ImagePath;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.apache.commons.lang3.StringUtils;

public class RestOperationPairTreeRenderer extends DefaultTreeCellRenderer
{

	/**
	 * Joins HTTP method and name, for example "GET : listUsers".
	 */
	private static final String REST_REFACTORING_METHOD_TEXT_TEMPLATE = "%s : %s";
	private RestOperationPairs operationPairs;
	private boolean source;

	public RestOperationPairTreeRenderer( RestOperationPairs operationPairs, boolean source )
	{
		this.operationPairs = operationPairs;
		this.source = source;
	}

	/**
	 * When the name is blank, such as "  " or null, only the method type is returned, for example
	 * "DELETE".
	 */
	private String getRestRefactoringMethodText( String methodType, String methodName )
	{
		if( StringUtils.isNotBlank( methodName ) )
		{
			return String.format( REST_REFACTORING_METHOD_TEXT_TEMPLATE, methodType, methodName );
		}
		return methodType;
	}

	private static ImageIcon loadIcon( final String path )
	{
		return ( ImageLoaderSingleton.INSTANCE.load( ImagePath.themed( path ) ) );
	}

	/**
	 * Only DELETE, PUT and POST have their own icons; any other method value falls through to the
	 * GET icon.
	 */
	private Icon getRestRefactoringMethodIcon( RestRequestInterface.HttpMethod httpMethod )
	{
		if( httpMethod.equals( RestRequestInterface.HttpMethod.DELETE ) )
		{
			return loadIcon( "/delete_method.svg" );
		}
		if( httpMethod.equals( RestRequestInterface.HttpMethod.PUT ) )
		{
			return loadIcon( "/put_method.svg" );
		}
		if( httpMethod.equals( RestRequestInterface.HttpMethod.POST ) )
		{
			return loadIcon( "/post_method.svg" );
		}
		return loadIcon( "/get_method.svg" );
	}

	@Override
	public Component getTreeCellRendererComponent( JTree tree, Object node, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus )
	{
		// The superclass applies selection and focus styling. The text, icon and foreground set
		// below then replace its defaults.
		JLabel component = ( JLabel )super.getTreeCellRendererComponent( tree, node, selected, expanded, leaf, row, hasFocus );

		// Every node is assumed to be a DefaultMutableTreeNode; any other node type makes this
		// cast throw ClassCastException.
		Object value = ( ( DefaultMutableTreeNode )node ).getUserObject();

		// A user object of none of the handled types ends with null text and icon, which gives an
		// empty label in the OK colour.
		Color color = RefactorColors.OK;
		String text = null;
		Icon icon = null;

		if( value instanceof RestRefactoringData )
		{
			RestRefactoringData operation = ( RestRefactoringData )value;

			text = operation.getName();

			// A service keeps its name from getName() and only gains the icon here.
			if( value instanceof RestRefactoringService )
			{
				icon = loadIcon("/refactoring.svg");
			}

			if( operation instanceof RestRefactoringResource )
			{
				icon = loadIcon("/rest_resource.svg");
				// Resources show their path rather than their name.
				text = ( ( RestRefactoringResource )operation ).getPath();
			}
			if( operation instanceof RestRefactoringMethod )
			{
				RestRefactoringMethod restRefactoringMethod = ( ( RestRefactoringMethod )operation );
				RestRequestInterface.HttpMethod httpMethod = restRefactoringMethod.getMethod();
				// A method named "create" with POST shows "POST : create", and with a blank name
				// it shows just "POST".
				text = getRestRefactoringMethodText( httpMethod.name().toString(), restRefactoringMethod.getName() );
				icon = getRestRefactoringMethodIcon( httpMethod );
			}
			if( operation instanceof RestRefactoringRequest )
			{
				icon = loadIcon("/rest_request_step.svg");
			}
			// This lookup runs for every RestRefactoringData subtype, so any unpaired service,
			// resource, method or request is marked NO_SOURCE.
			if( operationPairs.getSource( operation ) == null )
			{
				color = RefactorColors.NO_SOURCE;
			}
		}
		if( value instanceof AbstractRestService )
		{
			text = ( ( AbstractRestService )value ).getName();
			icon = loadIcon("/refactoring.svg");
		}
		if( value instanceof RestResource )
		{
			RestResource restResource = ( ( RestResource )value );
			text = restResource.getPath();
			icon = loadIcon("/rest_resource.svg");
			// On the project side, a missing pair is looked up through getDestination instead, and
			// is marked NO_DESTINATION.
			if( operationPairs.getDestination( restResource ) == null )
			{
				color = RefactorColors.NO_DESTINATION;
			}
		}
		if( value instanceof RestMethod )
		{
			RestMethod restMethod = ( ( RestMethod )value );
			RestRequestInterface.HttpMethod httpMethod = restMethod.getMethod();
			text = getRestRefactoringMethodText( httpMethod.name().toString(), restMethod.getName() );
			icon = getRestRefactoringMethodIcon( httpMethod );
			if( operationPairs.getDestination( restMethod ) == null )
			{
				color = RefactorColors.NO_DESTINATION;
			}
		}
		if( value instanceof RestRequest )
		{
			RestRequest restRequest = ( ( RestRequest )value );

			text = restRequest.getName();
			icon = loadIcon("/rest_request_step.svg");
			if( operationPairs.getDestination( restRequest ) == null )
			{
				color = RefactorColors.NO_DESTINATION;
			}
		}

		// Text and icon are set even when they are null. Because DefaultTreeCellRenderer hands
		// back the same label for every row, this clears whatever the previous row left behind.
		component.setText( text );
		component.setIcon( icon );
		component.setForeground( color );

		return component;
	}
}
