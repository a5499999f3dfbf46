/*
 * Map view that treats each key as a faces value-binding expression: get reads the bound value and
 * shifts Integer arrays down by one, while put shifts them up by one and turns null Boolean
 * entries into false before writing; other values pass through.
 */
package com.ibm.javart.resources;

import com.ibm.javart.util.FacesUtil;

import java.util.AbstractMap;
import java.util.Set;

final class ZeroBaseMapper extends AbstractMap
{
    final FacesHandlerBean owner;

    ZeroBaseMapper( FacesHandlerBean bean )
    {
        owner = bean;
    }

    public Object get( Object key )
    {
        // Keys must be Strings, otherwise the cast throws ClassCastException.
        Object retval = FacesUtil.createValueBinding( (String)key ).getValue( FacesUtil.getContext() );
        if( ( retval instanceof java.lang.Integer[] ) == false )
            return retval;

        // Returns a zero-based copy of the array; the bound object itself keeps its values.
        Integer[] origArray = (Integer[])retval;
        Integer[] igArray = new Integer[origArray.length];
        for( int i = 0; i < igArray.length; i++ )
            igArray[i] = new Integer( origArray[i].intValue() - 1 );

        return igArray;
    }

    public Object put( Object key, Object value )
    {
        if( ( value instanceof java.lang.Integer[] ) == true )
        {
            Integer[] origArray = (Integer[])value;
            Integer[] modArray = new Integer[origArray.length];
            for( int i = 0; i < modArray.length; i++ )
                modArray[i] = new Integer( origArray[i].intValue() + 1 );
            value = modArray;
        }
        else
            if( ( value instanceof java.lang.Boolean[] ) == true )
            {
                // Changed in place, so the caller's array also loses its nulls.
                Boolean[] eval = (Boolean[])value;

                // Go thru the array and turn null values to false
                for( int i = 0; i < eval.length; i++ )
                    if( eval[i] == null )
                        eval[i] = Boolean.FALSE;

                value = eval;
            }

        FacesUtil.createValueBinding( (String)key ).setValue( FacesUtil.getContext(), value );

        return null;
    }

    public Set entrySet()
    {
        return null;
    }
}
