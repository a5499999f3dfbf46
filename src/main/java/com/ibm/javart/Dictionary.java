/*
 * Holds String keys mapped to AnyRef values in a backing map whose kind follows order: insertion
 * order, key order, or an unordered hash map. A case-insensitive dictionary lowercases each key on
 * insert and on lookups by String key, so stored and serialized keys are lowercase. Besides
 * loading, entries come in through insert, insertAll, or an update on the placeholder that lookup
 * returns. They leave through removeElement, removeAll or clear, while put, putAll and remove
 * throw. The store and load methods share one layout: order, case flag, entry count, then for each
 * entry a length-prefixed run of two-byte characters followed by the value.
 */
package com.ibm.javart;

import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.arrays.StringArray;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.ref.AnyRef;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.ref.ReferenceArrayRef;
import com.ibm.javart.ref.StringArrayRef;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * A Dictionary is a Storage item that is intended to simulate an in-memory
 * keyed table of data.  The keying criteria may be case-sensitive or
 * case-insensitive.
 */
public class Dictionary implements Storage, JavartSerializable, Map 
{
	private static final long serialVersionUID =70;
	
	/**
	 * Values for order. Any other value also yields a HashMap in createMap and in clone.
	 */
	public static final int NONE=0;
	public static final int INSERTION_ORDER=1;
	public static final int KEY_ORDER=2;
	/**
	 * Used in error messages. It is not written by storeInBuffer, so loading leaves it unchanged.
	 */
	private String name;
	/**
	 * Keys are Strings, lowercased when the dictionary is case-insensitive, and values are AnyRef.
	 * The casts in sizeInBytes, the store methods and getValueArray rely on this.
	 */
	private Map map;
	private boolean caseSensitive;
	private int order;
	
	public boolean caseSensitive()
	{
		return caseSensitive;
	}
	
	public int order()
	{
		return order;
	}
	
	/**
	 * Replaces the backing map with an empty one of the kind that order selects. loadFromBuffer
	 * calls it after reading order, so the map kind matches the stored one.
	 */
	private void createMap()
	{
		switch ( order )
		{
		case INSERTION_ORDER :
			map = new LinkedHashMap();
			break;
		case KEY_ORDER :
			map = new TreeMap();
			break;
		default :
			map = new HashMap();
			break;
		}
	}
	
	public Dictionary( String name, boolean caseSensitive, int order )
	{
		this.name = name;
		this.caseSensitive = caseSensitive;
		this.order = order;
		createMap();
	}
	
	/**
	 * The argument must be a Dictionary, or the casts throw ClassCastException. The new dictionary
	 * takes its name, case setting and order, then copies each entry into a fresh AnyRef through
	 * insertAll.
	 */
	public Dictionary( Map values ) throws JavartException
	{
		this( ( (Dictionary) values ).name, ( (Dictionary) values ).caseSensitive, ( (Dictionary) values ).order );
		insertAll( (Dictionary) values );
	}
   
	public String name()
	{
		return name;
	}
   	
	public String signature()
	{
		return "y;";
	}
   
	public int sizeInBytes()
	{
		// The 9 header bytes are 4 for order, 1 for the case flag and 4 for the entry count,
		// matching storeInBuffer. Each entry adds a 4-byte length plus 2 bytes per character, so
		// key "ab" adds 8 bytes before its value's own size.
		int size = 9;	
    	Set entries = map.entrySet();
		for ( Iterator i = entries.iterator(); i.hasNext(); )
		{
			Map.Entry entry = (Map.Entry) i.next();
			size += 4+((String)entry.getKey()).length()*2;
			size += (( (AnyRef) entry.getValue() ).sizeInBytes());				
		}
		return size;
	}
   
	public void storeInBuffer(ByteStorage buffer) throws JavartException
	{	
		buffer.storeInt( order );
		buffer.storeByte( caseSensitive ? (byte) 1 : (byte) 0 );
		buffer.storeInt( map.size() );
    	Set entries = map.entrySet();
		for ( Iterator i = entries.iterator(); i.hasNext(); )
		{
			Map.Entry entry = (Map.Entry) i.next();
			String key = (String) entry.getKey();
			int length = key.length();
			buffer.storeInt( length );
			// The characters are written straight into the backing array. Capacity up to endPos is
			// ensured first, and the position is moved there afterwards because these writes
			// bypass the buffer's own cursor.
			int position = buffer.getPosition();
			int endPos = position + 2*length;
			buffer.ensureCapacity( endPos );
			byte[] buf = buffer.getBytes();
			for ( int j = 0; j < length; ++j )
			{
				char ch = key.charAt( j );
	        	// Two bytes per character, high byte first unless the byte order is 2, in which
	        	// case the low byte comes first. For 'A' (0x0041) that gives 00 41 or 41 00.
	        	if(buffer.getByteOrder() != 2)
	        	{
	        		buf[ position++ ] = (byte)(ch >> 8);
	        		buf[ position++ ] = (byte)ch;
	        	}
	        	else
	        	{
	            	buf[ position++ ] = (byte)ch;
	            	buf[ position++ ] = (byte)(ch >> 8);
	        	}
			}
			buffer.setPosition( endPos );				
			( (AnyRef) entry.getValue() ).storeInBuffer(buffer);
		}
	}
	
	
	/**
	 * Same layout as storeInBuffer, except that each value is written in its nullable form. It
	 * pairs with loadFromBufferNullable.
	 */
	public void storeInBufferNullable(ByteStorage buffer) throws JavartException
	{		
		buffer.storeInt( order );
		buffer.storeByte( caseSensitive ? (byte) 1 : (byte) 0 );
		buffer.storeInt( map.size() );
    	Set entries = map.entrySet();
		for ( Iterator i = entries.iterator(); i.hasNext(); )
		{
			Map.Entry entry = (Map.Entry) i.next();
			String key = (String) entry.getKey();
			int length = key.length();
			buffer.storeInt( length );
			int position = buffer.getPosition();
			int endPos = position + 2*length;
			buffer.ensureCapacity( endPos );
			byte[] buf = buffer.getBytes();
			for ( int j = 0; j < length; ++j )
			{
				char ch = key.charAt( j );
				if(buffer.getByteOrder() != 2)
				{
	        		buf[ position++ ] = (byte)(ch >> 8);
	        		buf[ position++ ] = (byte)ch;
				}
				else
				{
	        		buf[ position++ ] = (byte)ch;
	        		buf[ position++ ] = (byte)(ch >> 8);
				}
	    	}
			buffer.setPosition( endPos );				
			( (AnyRef) entry.getValue() ).storeInBufferNullable(buffer);
		}
	}	
	
	
	/**
	 * Reads back what storeInBuffer wrote, replacing order, the case flag and all entries, while
	 * name stays as it was. Keys go straight into the map without lowercasing, since a
	 * case-insensitive dictionary stored them lowercased.
	 */
	public void loadFromBuffer(ByteStorage buffer, Program program) throws JavartException
	{		
		order = buffer.loadInt();
		caseSensitive = buffer.loadByte() != (byte) 0;
		createMap();
		int size = buffer.loadInt();
		for (int i = 0; i < size; ++i)
		{
			int length = buffer.loadInt();
			char chars[] = new char[ length ];
			int position = buffer.getPosition();
			byte[] buf = buffer.getBytes();
			for (int j = 0; j < length; ++j)
			{
	          if(buffer.getByteOrder() != 2)
	          {
					// Java evaluates left to right, so the first byte read becomes the high byte.
					// The char cast drops the sign bits the shift may carry, and the 0xff mask
					// stops the low byte's sign from setting the high bits. For example, bytes 00
					// E9 give 0x00E9.
					chars[ j ] = (char)((buf[ position++ ] << 8) | (buf[ position++ ] & 0xff));
	          }
	          else
	          {
					chars[ j ] = (char)((buf[ position++ ] & 0xff) | (buf[ position++ ] << 8));
	          }
			}
			// Moves the cursor past the key's characters so that the value is read from the right
			// place.
			buffer.setPosition( position );
	    	String key = new String( chars );
	    	AnyRef value = new AnyRef("");
	    	value.loadFromBuffer( buffer, program );	
			map.put(key, value);
		}
	}

	
	/**
	 * Mirror of loadFromBuffer, for data written by storeInBufferNullable.
	 */
	public void loadFromBufferNullable(ByteStorage buffer, Program program) throws JavartException
	{		
		order = buffer.loadInt();
		caseSensitive = buffer.loadByte() != (byte) 0;
		createMap();
		int size = buffer.loadInt();
		for (int i = 0; i < size; ++i)
		{
			int length = buffer.loadInt();
			char chars[] = new char[ length ];
			int position = buffer.getPosition();
			byte[] buf = buffer.getBytes();
			for (int j = 0; j < length; ++j)
			{
	          if(buffer.getByteOrder() != 2)
	          {
					chars[ j ] = (char)((buf[ position++ ] << 8) | (buf[ position++ ] & 0xff));
	          }
	          else
	          {
					chars[ j ] = (char)((buf[ position++ ] & 0xff) | (buf[ position++ ] << 8));
	          }
			}
			buffer.setPosition( position );
	    	String key = new String( chars );
	    	AnyRef value = new AnyRef("");
	    	value.loadFromBufferNullable( buffer, program );	
			map.put(key, value);
		}
	}
	
	public void clear()
	{
		map.clear();
	}

	/**
	 * This is the Map-interface version: a key that is not a String is looked up as given, without
	 * lowercasing.
	 */
	public boolean containsKey( Object key )
	{
		if ( !caseSensitive && key instanceof String )
		{
			key = ( (String) key ).toLowerCase();
		}
		return map.containsKey( key );
	}

	public boolean containsValue( Object value )
	{
		return map.containsValue( value );
	}

	public Set entrySet()
	{
		return map.entrySet();
	}
	
	public boolean equals( Object otherDictionary )
	{
		return map.equals( otherDictionary );
	}
	
	public  int hashCode()
	{
		return map.hashCode();
	}

	/**
	 * When the dictionary is case-insensitive, the key must be a String because it is cast for
	 * lowercasing. A missing key gives null.
	 */
	public Object get( Object key )
	{
		if ( !caseSensitive )
		{
			key = ( (String) key ).toLowerCase();
		}
		return map.get( key );
	}
	
	public boolean isEmpty()
	{
		return map.isEmpty();
	}

	public Set keySet()
	{
		return map.keySet();
	}
	
	/**
	 * Entries can only be added through insert, which lowercases keys as needed, so the generic
	 * Map mutators refuse.
	 */
	public Object put( Object key, Object value )
	{
		throw new UnsupportedOperationException();
	}
	
	public void putAll( Map otherMap )
	{
		throw new UnsupportedOperationException();
	}
	
	public Object remove( Object key )
	{
		throw new UnsupportedOperationException();
	}
	
	public int size()
	{
		return map.size();
	}
	
	public Collection values()
	{
		return map.values();
	}
	
	/**
	 * Returns keys in the map's iteration order. getValueArray walks values in the same order, so
	 * index i of both arrays belongs to the same entry as long as the map is not changed in
	 * between. insertAll relies on this pairing.
	 */
	public String[] getKeyArray()
	{
		String[] keys = new String[ map.size() ];
		int i = 0;
		for ( Iterator iter = map.keySet().iterator(); iter.hasNext(); ++i )
		{
			keys[ i ] = (String) iter.next();
		}
		return keys;
	}
	
	public AnyRef[] getValueArray()
	{
		AnyRef[] values = new AnyRef[ map.size() ];
		int i = 0;
		for ( Iterator iter = map.values().iterator(); iter.hasNext(); ++i )
		{
			values[ i ] = (AnyRef) iter.next();
		}
		return values;
	}
	
	public void insert( String key, AnyRef val )
	{
		if ( !caseSensitive )
		{
			key = key.toLowerCase();
		}
		map.put( key, val );
	}
	
	/**
	 * For a String argument, the compiler chooses this overload, which returns an EGL boolean item
	 * instead of a Java boolean.
	 */
	public BooleanValue containsKey( String key )
	{
		if ( !caseSensitive )
		{
			key = key.toLowerCase();
		}
		BooleanItem flag = new BooleanItem("containsKey", -2, "0;");
		flag.setValue( map.containsKey( key ) );
		return flag;
	}   

	/**
	 * Copies each key into a new StringItem and appends it, in map order, to a fresh string array.
	 */
	public StringArrayRef getKeys(Program program) throws JavartException
	{	
		final StringArrayRef ref = new StringArrayRef("keys", new StringArray( "keys", program, 0, map.size(), Integer.MAX_VALUE, -2, "1S;"), "1S;");
		int i=0;
		for ( Iterator iter = map.keySet().iterator(); iter.hasNext(); ++i )
		{
			StringItem item = new StringItem("", -2, "S;");
			Assign.run(program, item, (String) iter.next());
			ref.checkedValue(program).appendElement(program,  item );
		}
		return ref;
	}
	
	public ReferenceArrayRef getValues(Program program) throws JavartException
	{			
		// The anonymous subclasses make AnyRef the element type for new elements, both in this
		// array and in any array that createNewValue builds later.
		final ReferenceArrayRef ref = new ReferenceArrayRef("vals", new ReferenceArray("vals", program, 0, map.size(), Integer.MAX_VALUE, "1A;")
		{
			public Reference makeNewElement(Program program) throws JavartException
			{
				return new AnyRef("vals", null);
			}
		}, "1A;")
		{
			public void createNewValue(Program program) throws JavartException
			{
				value = new ReferenceArray("vals", program, 0, 10, Integer.MAX_VALUE, "1A;")
				{
			
					public Reference makeNewElement(Program program) throws JavartException
					{
						return new AnyRef("vals", null);
					}
				};
			}
		};
		int i=0;
		for ( Iterator iter = map.values().iterator(); iter.hasNext(); ++i )
		{
			// Passes the dictionary's own value objects to appendElement, in map order.
			ref.checkedValue(program).appendElement(program,  (Reference) iter.next());
		}
		return ref;
	}
	
	/**
	 * Inserting a dictionary into itself returns at once. Each value is copied into a new AnyRef
	 * carrying the source entry's name and value. Each key goes through insert, so it is
	 * lowercased under this dictionary's case setting rather than the source's, and an existing
	 * key is overwritten.
	 */
	public void insertAll( Dictionary dict ) throws JavartException
	{	
		if ( dict == this )
		{
			return;
		}	 
		String[] keys = dict.getKeyArray();
		AnyRef[] values = dict.getValueArray();
		for ( int i = 0; i < keys.length; ++i )
		{
			AnyRef val = new AnyRef(values[i].name());
			val.update( values[ i ].value() );
			insert( keys[ i ], val );
		}
	}

	/**
	 * When the key is absent, this raises EGL0108E naming the lowercased key and this dictionary,
	 * rather than ignoring the removal.
	 */
	public void removeElement( Program program, String key ) throws JavartException
	{	
		if ( !caseSensitive )
		{
			key = key.toLowerCase();
		}	 
		if ( !map.containsKey( key ) )
		{
			JavartUtil.throwRuntimeException( "EGL0108E", JavartUtil.errorMessage( program, "EGL0108E", new Object[]{ key, name() } ), program );
		}
		map.remove(key);
	}
	
	public void removeAll()
	{
		map.clear();
	}
	
	public boolean isVariableDataLength()
	{
		return true;
	}
	
	/**
	 * super.clone copies the fields, so the map must be replaced by a new one of the same kind;
	 * otherwise both dictionaries would share entries. Values that are Storage are cloned, other
	 * values are shared, and keys are shared Strings.
	 */
	public Object clone() throws CloneNotSupportedException
	{
		Dictionary result = (Dictionary) super.clone();
    	switch ( order )
    	{
    	case INSERTION_ORDER :
    		result.map = new LinkedHashMap( map.size() );
    		break;
    	case KEY_ORDER :
    		result.map = new TreeMap();
    		break;
    	default :
    		result.map = new HashMap( map.size() );
    		break;
    	}
    	for ( Iterator i = map.entrySet().iterator(); i.hasNext(); )
    	{
    		Map.Entry entry = (Map.Entry) i.next();
    		Object value = entry.getValue();
			if ( value instanceof Storage )
			{
				value = ( (Storage) value ).clone();
			}
    		result.map.put( entry.getKey(), value );
    	}
    	return result;
	}

	/**
	 * Returns the stored entry, or for a missing key a placeholder that is not yet in the map.
	 * Reading the placeholder raises EGL0108E, and assigning to it creates the entry. The key is
	 * lowercased first, so the placeholder inserts under the normalized key.
	 */
	public AnyRef lookup( String key, Program program )
	{
		if ( !caseSensitive )
		{
			key = key.toLowerCase();
		}
		Object value = map.get( key );
		if ( value != null )
		{
			return (AnyRef) value;
		}
		return new DictionaryEntryMaker( this, key, program );
	}
        
	public static class DictionaryEntryMaker extends AnyRef
	{
		private static final long serialVersionUID = 70;
		private Dictionary dict;
		private Program program;
            
		public DictionaryEntryMaker( Dictionary dict, String key, Program program )
		{
			super( key );
			this.dict = dict;
			this.program = program;
		}
	
		/**
		 * Stores a new AnyRef holding the value under this placeholder's key and returns that
		 * stored ref, so the caller goes on working with the real entry.
		 */
		public AnyRef update( Object value ) throws JavartException
		{
			super.update( value );
			AnyRef ref = new AnyRef( name(), value );
			dict.insert( name(), ref );
			return ref;
		}
            
		/**
		 * A placeholder has no value, so reading it raises the missing-key error.
		 */
		public Object value() throws JavartException
		{
			JavartUtil.throwRuntimeException( "EGL0108E", JavartUtil.errorMessage( program, "EGL0108E", new Object[]{ name(), dict.name() } ), program );
			return null;
		}
            
		public Object checkedValue(Program program) throws JavartException
		{
			JavartUtil.throwRuntimeException( "EGL0108E", JavartUtil.errorMessage( program, "EGL0108E", new Object[]{ name(), dict.name() } ), program );
			return null;
		}
	}
}
