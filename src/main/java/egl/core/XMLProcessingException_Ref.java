/*
 * A nullable, named reference to an XMLProcessingException record. update sets or clears the
 * target, and checkedValue hands a null target to nullReferenceError. storeInBuffer and
 * loadFromBuffer write one flag byte, followed by the record's bytes only when the reference is
 * set. clone copies the referenced record as well.
 */
package egl.core;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.ref.Null;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

/**
 * This is a typed reference to a record of type egl.core.XMLProcessingException
 */
public class XMLProcessingException_Ref extends Reference {

    private static final long serialVersionUID = 70L;
	
	private String name;
	private XMLProcessingException value;

	public XMLProcessingException_Ref(String str) {
		name = str;
	}

	public XMLProcessingException_Ref(String nm, XMLProcessingException val) {
		name = nm;
		value = val;
	}
	
	public String name()
	{
		return name;
	}

	public XMLProcessingException value()
	{
		return value;
	}

	public Object valueObject()
	{
		return value;
	}

	public XMLProcessingException checkedValue(Program prgrm) throws JavartException
	{
		if ( value != null ) {
			return value;
		}
	        
		// null is returned only if nullReferenceError returns normally.
		nullReferenceError( prgrm );
	        
		return null;
	}
	
	
	public XMLProcessingException_Ref update( XMLProcessingException val)
	{
		value = val;
		return this;
	}
	
	public XMLProcessingException_Ref update( Null val )
	{
		value = null;
		return this;
	}
	
	public void storeInBuffer( ByteStorage buffer ) throws JavartException
	{
		// A null reference writes just the single byte 0; a set one writes 1 followed by the
		// record.
		buffer.storeByte( value == null ? 0 : 1 );
		if ( value != null ) {
			value.storeInBuffer( buffer );
		}
	}
	
	public void loadFromBuffer( ByteStorage buffer, Program prgrm ) throws JavartException
	{
		byte nullIndicator = buffer.loadByte();
		// Only 0 means null; any other flag byte is read as a present record.
		if ( nullIndicator == 0 ) {
			value = null;
		}
		else {
			// An existing record is reused and overwritten in place. A new one is created only
			// when the reference is empty.
			if ( value == null ) {
				createNewValue( prgrm );
			}
			value.loadFromBuffer( buffer, prgrm );
		}
	}
	
	public int sizeInBytes()
	{
		return 0;
	}
	
	public void createNewValue( Program prgrm ) throws JavartException
	{
		// The new record has no parent container and uses the given program.
		value = new XMLProcessingException("XMLProcessingException", null, prgrm);
	}
	
	public String signature()
	{
		return "Tegl/core/XMLProcessingException;";
	}

	/**
	 * Clone this variable.
	 */
	public Object clone() throws CloneNotSupportedException
	{
		XMLProcessingException_Ref theClone;
		
		theClone = (XMLProcessingException_Ref)super.clone();

		if (value != null)
			theClone.value = (egl.core.XMLProcessingException)value.clone();

		return theClone;
	}

}
