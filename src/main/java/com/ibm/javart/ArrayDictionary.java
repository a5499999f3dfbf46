package com.ibm.javart;

import com.ibm.javart.arrays.DynamicArray;
import com.ibm.javart.operations.Subscript;
import com.ibm.javart.ref.AnyRef;
import com.ibm.javart.ref.DictionaryRef;
import com.ibm.javart.resources.Program;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * This class is used to represent EGL dictionaries that contain arrays.
 * When an array in the dictionary is accessed, the corresponding
 * array elements in each of the dictionary's fields are all returned
 * as an anonymous dictionary.  An ArrayDictionary maps string-valued
 * keys to AnyRef values.
 */
public class ArrayDictionary implements Storage, JavartSerializable
{
	
	private static final long serialVersionUID = 70L;

	/**
	 * The name of the dictionary.
	 */
	private String name;
	
	/**
	 * A map from field name (String) to corresponding AnyRef.
	 * 
	 * A LinkedHashMap is used so that the map preserves the
	 * insertion order of the fields.
	 */
	private Map map;
	
	/**
	 * Construct an ArrayDictionary with no name.
	 */
	public ArrayDictionary()
	{
		// An empty name makes element names start with the dot, for example ".getElement[0]".
		this("");
	}
	
	/**
	 * Construct an ArrayDictionary with the specified name.
	 */
	public ArrayDictionary( String name )
	{
		this.name = name;
		// Insertion order matters: storeInBuffer writes entries in this order, loadFromBuffer
		// restores them in the order read, and getNumRows measures only the first entry.
		map = new LinkedHashMap();
	}
	
	/**
	 * Get the name of the dictionary.
	 */
	public String name()
	{
		return name;
	}
	
	/**
	 * Return an anonymous Dictionary element and all of its fields, corresponding 
	 * to the value of all arrays at the specified index position.  For example,
	 * if an ArrayDictionary contains "x" of value {1, 2, 3} and "y" of value
	 * {"a", "b", "c"}, and getElement(1) is called, then the method will return
	 * a Dictionary representing the anonymous element {"x" = 1, "y" = "a"}.
	 */
	public DictionaryRef getElement( Program program, int index ) 
		throws JavartException
	{
		// Add the index to the name to produce a unique anonymous element name
		String elementName = name + ".getElement[" + index + "]";
		
		// Create the new dictionary
		Dictionary dictionary = new Dictionary(elementName, false, 1);
		
		// Copy all data from the corresponding array elements into the new dictionary.
		for ( Iterator iter = map.entrySet().iterator(); iter.hasNext(); )
		{
			Map.Entry entry = (Map.Entry) iter.next();
			// An error from checkedValue propagates, and the partly filled element is not
			// returned.
			Object field = ((AnyRef) entry.getValue()).checkedValue(program);
			
			AnyRef ref = dictionary.lookup(
				(String) entry.getKey(), program);
			
			// Every field is subscripted with the same index, so the element collects one row
			// across all arrays.
			ref.update(Subscript.run(program, field, index));
		}
		
		// For a dictionary named "d" and index 2, the element is named "d.getElement[2]".
		return new DictionaryRef(elementName, dictionary);
	}
	
	/**
	 * Get the AnyRef corresponding to the given key.  If the key is
	 * unrecognized, then a new AnyRef is added to the map and is returned.
	 * This reflects EGL behavior that unrecognized dictionary keys do
	 * not result in an error.
	 */
	public AnyRef lookup( String name )
	{
		// Keys are lowercased, so "X" and "x" name the same entry. A null name throws
		// NullPointerException.
		String fieldName = name.toLowerCase();
		Object obj = map.get(fieldName); 
		
		if ( obj != null ) 
		{
			return (AnyRef) obj;
		}
		else
		{
			// Even a read of an unknown key adds an entry, which changes getSize, sizeInBytes and
			// the stored form.
			AnyRef ref = new AnyRef(fieldName);
			map.put(fieldName, ref);
			return ref;
		}
	}
	
	/**
	 * Return the number of elements in each array.  It is assumed that
	 * all arrays have the same number of elements.
	 */
	public int getNumRows( Program program )
	{
		// If the map contains no entries, then there are no arrays
		if ( map.isEmpty() )
		{
			return 0;
		}		
		
		// Get one entry from the array and return its number of elements.
		try 
		{
			// Get the first entry and get its value
			Map.Entry entry = (Map.Entry) map.entrySet().iterator().next();
			// Only the first entry is measured; the other entries are not checked for matching
			// sizes.
			Object val = ((AnyRef) entry.getValue()).checkedValue(program);
			
			// If the value's not an array, then there's no effective size
			if 	( val instanceof DynamicArray )
			{
				return ((DynamicArray) val).getSize(program);
			}
			else if ( val instanceof Object[] )
			{
				return ((Object[]) val).length;
			}
			else
			{
				return 0;
			}			
		}
		catch ( JavartException ex ) 
		{
			// A failure to get the value is reported as zero rows rather than propagated.
			return 0;
		}
	}
	
	/**
	 * Return the number of entries in the map.
	 */
	public int getSize()
	{
		return map.size();
	}
	
	/**
	 * Return the size of this map in bytes.
	 */
	public int sizeInBytes()
	{
		// Layout: 4 bytes for the entry count, then per entry 4 bytes of key length, 2 bytes per
		// key character and the value's own size. A single key "ab" with a 10-byte value gives 4 +
		// 4 + 4 + 10 = 22.
		int size = 4;
		
		for ( Iterator iter = map.entrySet().iterator(); iter.hasNext(); )
		{
			Map.Entry entry = (Map.Entry) iter.next();
			size += 4 + ((String) entry.getKey()).length() * 2;
			size += ((AnyRef) entry.getValue()).sizeInBytes();
		}
		
		return size;
	}
	
	/**
	 * Store this ArrayDictionary in a buffer.
	 */
	public void storeInBuffer( ByteStorage buffer ) throws JavartException
	{
		// Store the number of elements.	
		buffer.storeInt(map.size());
		
		// Store each entry.  For each entry, store the key length as an integer,
		// followed by the key data itself.  Then, store the AnyRef value.
		for ( Iterator it = map.entrySet().iterator(); it.hasNext(); ) 
		{
			Map.Entry entry = (Map.Entry) it.next();
			
			String key = (String) entry.getKey();
			int length = key.length();
			
			buffer.storeInt(length);
			
			// Store the characters directly into the buffer's bytes
			int pos = buffer.getPosition();
			
			// Make sure there is enough capacity to store the string value.
			int finalPos = pos + length * 2;
			// Capacity is ensured before the byte array is fetched, and the loop writes exactly up
			// to finalPos.
			buffer.ensureCapacity(finalPos);
			
			byte[] bytes = buffer.getBytes();
			
			for ( int i = 0; i < length; i++ )
			{
				char c = key.charAt(i);
				
				// Byte order 2 writes the low byte first
				if ( buffer.getByteOrder() != 2 )
				{
					bytes[pos++] = (byte)(c >> 8);
					bytes[pos++] = (byte)c;
				}
				else
				{
					bytes[pos++] = (byte)c;
					bytes[pos++] = (byte)(c >> 8);
				}
			}
			
			// The characters were written straight into the array, so the position must be moved
			// past them by hand before the value is stored.
			buffer.setPosition(finalPos);
				
			((AnyRef) entry.getValue()).storeInBuffer(buffer);
		}
	}
	
	/**
	 * Store this ArrayDictionary in a buffer, storing the values as nullable.
	 */
	public void storeInBufferNullable( ByteStorage buffer ) throws JavartException
	{
		// Store the number of elements.	
		buffer.storeInt(map.size());
		
		// Store each entry.  For each entry, store the key length as an integer,
		// followed by the key data itself.  Then, store the AnyRef value.
		for ( Iterator it = map.entrySet().iterator(); it.hasNext(); ) 
		{
			Map.Entry entry = (Map.Entry) it.next();
			
			String key = (String) entry.getKey();
			int length = key.length();
			
			// Same layout as storeInBuffer; only the value encoding differs, and it must stay in
			// step with loadFromBufferNullable.
			buffer.storeInt(length);
			
			// Store the characters directly into the buffer's bytes
			int pos = buffer.getPosition();
			
			// Make sure there is enough capacity to store the string value.
			int finalPos = pos + length * 2;
			buffer.ensureCapacity(finalPos);
			
			byte[] bytes = buffer.getBytes();
			
			for ( int i = 0; i < length; i++ )
			{
				char c = key.charAt(i);
				
				// Byte order 2 writes the low byte first
				if ( buffer.getByteOrder() != 2 )
				{
					bytes[pos++] = (byte)(c >> 8);
					bytes[pos++] = (byte)c;
				}
				else
				{
					bytes[pos++] = (byte)c;
					bytes[pos++] = (byte)(c >> 8);
				}
			}
			
			buffer.setPosition(finalPos);
				
			((AnyRef) entry.getValue()).storeInBufferNullable(buffer);
		}
	}
	
	/**
	 * Load this ArrayDictionary from the buffer.
	 */
	public void loadFromBuffer( ByteStorage buffer, Program program ) throws JavartException
	{
		// Entries are added to the existing map; a zero or negative count adds nothing.
		int numElements = buffer.loadInt();
		
		for ( int j = 0; j < numElements; j++ )
		{
			// A negative key length makes the char array allocation below throw
			// NegativeArraySizeException.
			int size = buffer.loadInt();
			
			// Load in the key directly from the buffer's bytes
			char[] value = new char[size];
			int pos = buffer.getPosition();
			byte[] bytes = buffer.getBytes();		
		
			for ( int i = 0; i < size; i++, pos += 2 )
			{
				int c;
				if ( buffer.getByteOrder() != 2 )
				{
					// The high byte is sign-extended, but the cast to char keeps only the low 16
					// bits, so bytes C3 A9 still give 0xC3A9.
					c = (bytes[pos] << 8) | ( bytes[pos + 1] & 0xFF );
				}
				else
				{
					c = (bytes[pos] & 0xFF) | ( bytes[pos + 1] << 8 );
				}
			
				value[i] = (char) c;
			}
			
			// The position must be past the key before the AnyRef reads its value.
			buffer.setPosition(pos);			

			String key = new String(value);
			
			AnyRef ref = new AnyRef("");
			ref.loadFromBuffer( buffer, program );
			
			// Keys are stored as read, without the lowercasing that lookup applies. A repeated key
			// replaces the earlier value but keeps its original position.
			map.put(key, ref);
		}
	}
	
	/**
	 * Load this ArrayDictionary from the buffer, loading the values as nullable.
	 */
	public void loadFromBufferNullable( ByteStorage buffer, Program program ) throws JavartException
	{
		int numElements = buffer.loadInt();
		
		for ( int j = 0; j < numElements; j++ )
		{
			// Mirrors loadFromBuffer except for the nullable value load, and must stay in step
			// with storeInBufferNullable.
			int size = buffer.loadInt();
			
			// Load in the key directly from the buffer's bytes
			char[] value = new char[size];
			int pos = buffer.getPosition();
			byte[] bytes = buffer.getBytes();		
		
			for ( int i = 0; i < size; i++, pos += 2 )
			{
				int c;
				if ( buffer.getByteOrder() != 2 )
				{
					c = (bytes[pos] << 8) | ( bytes[pos + 1] & 0xFF );
				}
				else
				{
					c = (bytes[pos] & 0xFF) | ( bytes[pos + 1] << 8 );
				}
			
				value[i] = (char) c;
			}
			
			buffer.setPosition(pos);			

			String key = new String(value);
			
			AnyRef ref = new AnyRef("");
			ref.loadFromBufferNullable( buffer, program );
			
			map.put(key, ref);
		}
	}	
	
	/**
	 * Return the EGL signature for an ArrayDictionary.
	 */
	public String signature() { return "a;"; }
	
	/**
	 * Create a deep clone of the ArrayDictionary.
	 */
	public Object clone() throws CloneNotSupportedException
	{	
		ArrayDictionary dict = (ArrayDictionary) super.clone();
		// super.clone copies only the map reference, so a new map is needed or both dictionaries
		// would share their entries.
		dict.map = new LinkedHashMap(map.size());
		
		for ( Iterator iter = map.entrySet().iterator(); iter.hasNext(); )
		{
			Map.Entry entry = (Map.Entry) iter.next();
			Object value = entry.getValue();

			// Values that are Storage are cloned; any other value is shared.
			if ( value instanceof Storage )
			{
				value = ((Storage) value).clone();
			}	
				
			dict.map.put( entry.getKey(), value );
		}
		
		return dict;
	}
	
	/**
	 * Return the map contained in the ArrayDictionary.
	 */
	public Map getMap() { return map; }
	
	/**
	 * The stored size depends on the keys and values, so it is never fixed.
	 */
	public boolean isVariableDataLength()
	{
		return true;
	}	
}
