/*
 * Edits one REST parameter whose value is a delimited list, keeping the items in an in-memory list
 * and the joined form in the RestParameter. The constructor splits the stored value by the
 * delimiter chosen from the optional Swagger parameter's collection format. Each add, set or
 * remove rejoins the list and writes it back, so the two stay in sync. Validation rebuilds the
 * items as a JSON array, quoted by the Swagger item type, and checks it against the JSON schema
 * when one was given; item count bounds come from the Swagger parameter, with defaults when it is
 * absent.
 */
package com.eviware.soapui.support.editor.views.xml.form2.rest;

import com.eviware.soapui.impl.rest.json.JsonServiceUtils;
import com.eviware.soapui.impl.rest.support.RestParameter;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.editor.views.xml.form2.model.MultipleContentEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.ParticleValidationError;
import com.eviware.soapui.support.editor.views.xml.form2.xml.RootXmlFormEditorParticle;
import com.fasterxml.jackson.databind.JsonNode;
import com.networknt.schema.JsonSchema;
import com.networknt.schema.JsonType;
import com.networknt.schema.ValidationMessage;
import com.welvitro.swagger.SwaggerCollectionFormat;

import io.swagger.models.parameters.AbstractSerializableParameter;
import io.swagger.models.properties.Property;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class RestParamArrayContentParticle extends AbstractRestParamContentParticle implements MultipleContentEditorParticle
{

    private static MessageSupport messages = MessageSupport.getMessages( RestParamArrayContentParticle.class );
    /**
     * Items in display order; the single source from which the parameter value is rebuilt after
     * every edit.
     */
    private List<String> paramValues = new ArrayList<>();
    /**
     * Optional; when null, defaults apply: the CSV delimiter, string items, at least one and no
     * upper bound on item count.
     */
    private AbstractSerializableParameter swaggerParameter;
    /**
     * Resolved once in the constructor, so a later change to the Swagger parameter's collection
     * format is not picked up.
     */
    private String delimiter;

    protected RestParamArrayContentParticle( RestParameter param, RootXmlFormEditorParticle parent )
    {
        this( param, null, null, parent );
    }

    protected RestParamArrayContentParticle( RestParameter param, JsonSchema schema, RootXmlFormEditorParticle parent )
    {
        this( param, schema, null, parent );
    }

    protected RestParamArrayContentParticle( RestParameter param, JsonSchema schema, AbstractSerializableParameter parameter,
            RootXmlFormEditorParticle parent )
    {
        super( param, schema, parent );
        swaggerParameter = parameter;
        // The delimiter must be known before the split below and before any edit rejoins the list.
        delimiter = getDelimiter( getCollectionFormat() );
        // Splitting an empty string would yield one empty item, so an empty value becomes an empty
        // list instead. String.split also drops trailing empty strings, so with a ',' delimiter
        // "a,b," loads as two items.
        if( !param.getValue().equals( "" ) )
        {
            paramValues.addAll( Arrays.asList( param.getValue().split( getDelimiterForRegEx() ) ) );
        }
    }

    /**
     * split takes a regular expression, so the pipes delimiter gets a leading backslash to be
     * matched literally; every other delimiter is used as it is.
     */
    private String getDelimiterForRegEx()
    {
        if( getCollectionFormat().equals( SwaggerCollectionFormat.PIPES.toString() ) )
        {
            return "\\" + SwaggerCollectionFormat.PIPES.getDelimiter();
        }
        return delimiter;
    }

    /**
     * Falls back to the CSV delimiter string, which getDelimiter resolves to the CSV delimiter
     * either by name or through its final fallback.
     */
    private String getCollectionFormat()
    {
        return swaggerParameter != null && swaggerParameter.getCollectionFormat() != null ? swaggerParameter
                .getCollectionFormat() : SwaggerCollectionFormat.CSV.getDelimiter();
    }

    /**
     * Maps a collection format name to the text written between items; null and unrecognised names
     * fall back to CSV.
     */
    private String getDelimiter( String collectionFormat )
    {
        if( collectionFormat == null )
        {
            return SwaggerCollectionFormat.CSV.getDelimiter();
        }
        if( collectionFormat.equals( SwaggerCollectionFormat.CSV.toString() ) )
        {
            return SwaggerCollectionFormat.CSV.getDelimiter();
        }
        if( collectionFormat.equals( SwaggerCollectionFormat.SSV.toString() ) )
        {
            return SwaggerCollectionFormat.SSV.getDelimiter();
        }
        if( collectionFormat.equals( SwaggerCollectionFormat.TSV.toString() ) )
        {
            return SwaggerCollectionFormat.TSV.getDelimiter();
        }
        if( collectionFormat.equals( SwaggerCollectionFormat.PIPES.toString() ) )
        {
            return SwaggerCollectionFormat.PIPES.getDelimiter();
        }
        if( collectionFormat.equals( SwaggerCollectionFormat.MULTI.toString() ) )
        {
            // For the multi format the separator also repeats the parameter name and '=', so each
            // item after the first is written as its own name=value pair.
            return SwaggerCollectionFormat.MULTI.getDelimiter() + param.getName() + "=";
        }
        return SwaggerCollectionFormat.CSV.getDelimiter();
    }

    /**
     * An empty list yields an empty string, and a single item is written with no delimiter.
     */
    private String paramValuesToString()
    {
        return paramValues.stream()
                .collect( Collectors.joining( delimiter ) );
    }

    public String[] getValues()
    {
        // Returns a new array, so changing it does not alter the stored items.
        return paramValues.toArray( new String[0] );
    }

    @Override
    public int getValueCount()
    {
        return paramValues.size();
    }

    @Override
    public String getValueAt( int index )
    {
        return paramValues.get( index );
    }

    @Override
    public void setValueAt( int index, String value )
    {
        // Each mutator writes the rejoined list straight back to the parameter; an out-of-range
        // index throws from the list before the parameter is touched.
        paramValues.set( index, value );
        param.setValue( paramValuesToString() );
    }

    @Override
    public void removeValueAt( int index )
    {
        paramValues.remove( index );
        param.setValue( paramValuesToString() );
    }

    @Override
    public void addValue( String value )
    {
        paramValues.add( value );
        param.setValue( paramValuesToString() );
    }

    @Override
    public int getMaxValues()
    {
        // With no Swagger parameter or no maxItems, the count is effectively unbounded.
        return swaggerParameter != null && swaggerParameter.getMaxItems() != null ? swaggerParameter.getMaxItems() : Integer.MAX_VALUE;
    }

    public int getMinValues()
    {
        return swaggerParameter != null && swaggerParameter.getMinItems() != null ? swaggerParameter.getMinItems() : 1;
    }

    /**
     * Builds the JSON text the schema checks. A value goes through getJsonValueInQuotes when items
     * are strings or the value is not numeric, so with integer items "5" stays bare while "x" is
     * quoted.
     */
    private String getJsonArray()
    {
        String jsonArray = paramValues.stream()
                .map( ( value ) -> {
                    if( isStringItemType() || !StringUtils.isNumeric( value ) )
                    {
                        value = JsonServiceUtils.getJsonValueInQuotes( value );
                    }
                    return value;
                } )
                .collect( Collectors.joining( ",", "[", "]" ) );
        return jsonArray;
    }

    /**
     * Without a Swagger parameter or an items definition, items count as strings.
     */
    private boolean isStringItemType()
    {
        if( swaggerParameter == null )
        {
            return true;
        }
        Property items = swaggerParameter.getItems();
        if( items == null )
        {
            return true;
        }
        return items.getType().equals( JsonType.STRING.toString() );
    }

    @Override
    public boolean validate( List<ParticleValidationError> errors )
    {
        // With no schema there is nothing to check, so any content passes.
        if( schema == null )
        {
            return true;
        }

        // An empty list is valid only for an optional parameter; a required one gets a single
        // empty-array error and no schema check.
        if( paramValues.isEmpty() )
        {
            if( !param.getRequired() )
            {
                return true;
            }
            errors.add( new SimpleJsonParticleValidationError( this, messages.get( "RestParamArrayContentParticle.Validate.EmptyArray" ) ) );
            return false;
        }

        JsonNode node = JsonServiceUtils.createJsonNode( getJsonArray() );
        Set<ValidationMessage> validationErrors = schema.validate( node );
        // Every schema message becomes its own error, and the result is true only when there were
        // none.
        for( ValidationMessage error : validationErrors )
        {
            errors.add( new JsonParticleValidationError( this, error ) );
        }
        if( validationErrors.size() == 0 )
        {
            return true;
        }
        return false;
    }

    @Override
    public String getJsonTypeLabel()
    {
        // isStringItemType returns false only when both the Swagger parameter and its items are
        // non-null, which covers the dereference here; the label reads as the JSON type followed
        // by the item type.
        String arrayType = isStringItemType() ? JsonType.STRING.toString() : swaggerParameter.getItems().getType();
        return jsonType + " " + arrayType;
    }
}
