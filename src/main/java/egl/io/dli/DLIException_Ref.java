/*
 * Nullable reference holding one DLIException record under a name. checkedValue hands out the
 * record or reports a null-reference error. storeInBuffer and loadFromBuffer serialize it as a
 * presence byte followed by the record's own bytes, and loadFromBuffer creates a record via
 * createNewValue when it needs one.
 */
package egl.io.dli;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.ref.Null;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

public class DLIException_Ref extends Reference
{
    private static final long serialVersionUID = 70L;
    private String name;
    private DLIException value;
    
    public DLIException_Ref( String varName )
    {
        name = varName;
    }
    
    public DLIException_Ref( String varName, DLIException val )
    {
        name = varName;
        value = val;
    }
    
    public String name()
    {
        return name;
    }
    
    public DLIException value()
    {
        return value;
    }
    
    public Object valueObject()
    {
        return value;
    }
    
    public DLIException checkedValue( Program program ) throws JavartException
    {
        if( value != null )
        {
            return value;
        }
        nullReferenceError( program );
        // Reached only if nullReferenceError returns instead of throwing.
        return null;
    }
    public DLIException_Ref update( DLIException val )
    {
        value = val;
        return this;
    }
    
    public DLIException_Ref update( Null val )
    {
        value = null;
        return this;
    }
    
    public void storeInBuffer( ByteStorage storage ) throws JavartException
    {
        // 0 marks null and 1 marks a record, which is then written right after the flag.
        storage.storeByte( value == null ? (byte) 0 : (byte) 1 );
        if( value != null )
        {
            value.storeInBuffer( storage );
        }
    }
    
    public void loadFromBuffer( ByteStorage storage, Program program ) throws JavartException
    {
        // Any nonzero byte counts as present, not only 1.
        if( storage.loadByte() == 0 )
        {
            value = null;
        }
        else
        {
            // An existing record is loaded in place; a new one is made only when the reference is
            // null.
            if( value == null )
            {
                createNewValue( program );
            }
            value.loadFromBuffer( storage, program );
        }
    }
    
    public int sizeInBytes()
    {
        // No fixed size is reported; the stored form is one flag byte plus the record's bytes when
        // present.
        return 0;
    }
    
    public void createNewValue( Program program ) throws JavartException
    {
        value = new DLIException( "DLIException", null, program );
    }
    
    public String signature()
    {
        return "Tegl/io/dli/DLIException;";
    }
    
    public Object clone() throws CloneNotSupportedException
    {
        DLIException_Ref newCopy = (DLIException_Ref) super.clone();
        if( value != null )
        {
            // Deep copy of the record; when value is null the copy keeps the null from
            // super.clone.
            newCopy.value = (DLIException) value.clone();
        }
        return newCopy;
    }
}
