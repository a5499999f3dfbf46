package com.ibm.javart.debug;

import com.ibm.javart.OverlayContainer;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * The older (debugger "old resolution") bean for one element of an array of
 * structured items in a record run by the debugger: a Map whose keys are the
 * element's field names. A key K is looked up in the record as
 * "index|array.K". Only get and put reach the record.
 */
public class FixedArrayBean implements Map
{
	final OverlayContainer container;

	final String arrayName;

	final int index;

	public FixedArrayBean( OverlayContainer container, String arrayName, int index )
	{
		this.container = container;
		this.arrayName = arrayName;
		this.index = index;
	}

	public int getIndex()
	{
		return index;
	}

	public String getArrayName()
	{
		return arrayName;
	}

	/**
	 * For index 2 and array "items", key "name" maps to "2|items.name", and any key starting with
	 * "ezeFiller" maps to "2|items.*". Callers must pass a String.
	 */
	private String key( Object key )
	{
		String k = (String)key;
		if ( k.startsWith( "ezeFiller" ) )
		{
			k = "*";
		}
		return index + "|" + arrayName + "." + k;
	}

	private Map record()
	{
		// When the container is not a Map, get and put return null and store nothing.
		return container instanceof Map ? (Map)container : null;
	}

	public Object get( Object key )
	{
		Map record = record();
		if ( !(key instanceof String) || record == null )
		{
			return null;
		}
		return record.get( key( key ) );
	}

	public Object put( Object key, Object value )
	{
		Map record = record();
		if ( !(key instanceof String) || record == null )
		{
			return null;
		}
		return record.put( key( key ), value );
	}

	public void clear()
	{
	}

	public boolean containsKey( Object key )
	{
		// A key whose value is null reports as absent.
		return get( key ) != null;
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

	public void putAll( Map m )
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
