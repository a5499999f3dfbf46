/*
 * Presents one structured item as a Map whose get and put turn a short field key into a qualified
 * key and forward it to the shared IRuntimeOverlayContainer. The other Map operations return fixed
 * values or do nothing, so only lookups and stores through those two methods reach the container.
 * With no index the key becomes "name.key". With an index the index is put in front, and a '|'
 * after position 0 splits the key so that its first part leads, followed by ",index".
 */
package com.ibm.javart.debug;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class StructuredItemBean implements Map
{
    /**
     * Receives every qualified key from get and put.
     */
    private final IRuntimeOverlayContainer container;
    
    private final String name;
    /**
     * The two-argument constructor stores -1 here, which picks the unindexed "name.key" form in
     * get and put.
     */
    private final int index;
    
    StructuredItemBean( IRuntimeOverlayContainer container, String name, int i )
    {
        this.container = container;
        this.name = name;
        this.index = i;
    }
    
    StructuredItemBean( IRuntimeOverlayContainer container, String name )
    {
        this.container = container;
        this.name = name;
        this.index = -1;
    }
    
    public Object get( Object key )
    {
    	if ( !( key instanceof String ) )
    		return null;
    	
        String strkey = (String)key;
        
        // Only get maps keys that start with "ezeFiller" to "*"; put passes such keys on
        // unchanged.
        if ( strkey.startsWith( "ezeFiller" ) )
        {
        	strkey = "*";
        }
        
        String append;
        if (index < 0)
        {
            // With name "rec" and key "f" the container is asked for "rec.f".
            append = name + "." + strkey;
        }
        else
        {
            // A '|' at position 0 does not count as a split point. With name "rec" and index 3,
            // key "a|b" becomes "a,3|rec.b" and key "f" becomes "3|rec.f".
            if (strkey.indexOf('|') > 0)
            {
                // Only the first two segments are used, so with key "a|b|c" the part "c" is
                // dropped.
                String[] parts = strkey.split("\\|");
                append = parts[0] + "," + index + "|" + name + "." + parts[1];
            }
            else
            {
                append = index + "|" + name + "." + strkey;
            }
        }
        
        return container.get(append);
    }
    
    public Object put( Object key, Object obj )
    {
    	if ( !( key instanceof String ) )
    		return null;
    	
        String strkey = (String)key;
        String append;
        // Builds the qualified key by the same rules as get, so a value stored here can be read
        // back through get with the same key, unless the key starts with "ezeFiller".
        if (index < 0)
        {
            append = name + "." + strkey;
        }
        else
        {
            if (strkey.indexOf('|') > 0)
            {
                String[] parts = strkey.split("\\|");
                append = parts[0] + "," + index + "|" + name + "." + parts[1];
            }
            else
            {
                append = index + "|" + name + "." + strkey;
            }
        }
        
        
        return container.put(append, obj);
    }

    /**
     * Nothing from here down touches the container: this method and putAll do nothing, and the
     * others return null, false or 0 whatever the container holds.
     */
    public void clear()
    {
        
    }

    public boolean containsKey( Object key )
    {
        return false;
    }

    public boolean containsValue( Object value )
    {
        return false;
    }

    public Set entrySet()
    {
        return null;
    }

    public boolean isEmpty()
    {
        return false;
    }
    
    public Set keySet()
    {
        return null;
    }

    public void putAll( Map map )
    {
    }

    public Object remove( Object key )
    {
        return null;
    }

    public int size()
    {
        return 0;
    }

    public Collection values()
    {
        return null;
    }
    
}
