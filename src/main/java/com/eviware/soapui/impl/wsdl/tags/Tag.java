/*
 * A case-insensitive text tag that is never null. Equality, hashing, ordering and substring
 * matching all ignore case, so "Smoke" and "smoke" act as one tag in sets and sorted collections.
 * Blankness and name validity are checked separately.
 */
package com.eviware.soapui.impl.wsdl.tags;

import org.apache.commons.lang3.StringUtils;

public class Tag implements Comparable<Tag>
{
    private final String tagString;

    public Tag(String tagString)
    {
        if( tagString == null )
        {
            throw new IllegalArgumentException( "Tag can not be null" );
        }

        this.tagString = tagString;

    }

    @Override
    public boolean equals( Object o )
    {
        if( this == o )
        {
            return true;
        }
        if( o == null || getClass() != o.getClass() )
        {
            return false;
        }

        final Tag tag = ( Tag )o;
        // Compares against the other tag's toString, which returns its tagString, so the match
        // ignores case.
        return tagString.equalsIgnoreCase( tag.toString() );
    }

    @Override
    public int hashCode()
    {
        // Lower-casing here keeps hashCode consistent with the case-insensitive equals, so "Smoke"
        // and "SMOKE" hash alike.
        return tagString.toLowerCase().hashCode();
    }

    public boolean contains( Tag tag )
    {
        // Case-insensitive substring test: "Regression" contains "GRESS". A null argument gives
        // false rather than an exception.
        if( tag != null && tagString.toLowerCase().contains( tag.toString().toLowerCase() ) )
        {
            return true;
        }

        return false;
    }

    public boolean hasContent()
    {
        return StringUtils.isNotBlank( tagString );
    }


    @Override
    public String toString()
    {
        return tagString;
    }

    public boolean isValid()
    {
        return com.eviware.soapui.support.StringUtils.isValidTagName( tagString );
    }

    @Override
    public int compareTo( Tag other )
    {
        // Reads other.tagString directly, so a null argument throws NullPointerException.
        return tagString.compareToIgnoreCase( other.tagString );
    }
}
