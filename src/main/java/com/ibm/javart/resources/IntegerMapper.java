/*
 * Map view whose get turns a Long key into an Integer of equal value and returns any other key
 * unchanged; put stores nothing.
 */
package com.ibm.javart.resources;

import java.util.AbstractMap;
import java.util.Set;

final class IntegerMapper extends AbstractMap
{
    final FacesHandlerBean owner;

    IntegerMapper( FacesHandlerBean bean )
    {
        owner = bean;
    }

    public Object get( Object key )
    {
    	if( key instanceof Long ) {
    		// Parses the decimal text, so a Long outside int range throws NumberFormatException.
    		return new java.lang.Integer(key.toString());
    	}

        return key;
    }

    public Object put( Object key, Object value )
    {
        return null;
    }

    public Set entrySet()
    {
        return null;
    }
}
