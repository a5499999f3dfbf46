/*
 * Holds a named, nullable reference to an AnyException value and moves it in and out of a byte
 * buffer. The value starts null unless it is given to the constructor, can be replaced or cleared
 * through update, and is created on demand when a buffer says one is present. checkedValue is the
 * guarded read, while value and valueObject return the field as it is, null included.
 */
package egl.core;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.ref.Null;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

public class AnyException_Ref extends Reference
{
    /*
     * Reference value.
     */

    private AnyException value;
    private String name;
    
    public AnyException_Ref(String refName)
    {
        this.name = refName;
    }
    
    public AnyException_Ref(String refName, AnyException value)
    {
        this.name = refName;
        this.value = value;
    }
    
    public String name()
    {
        return name;
    }
    
    public AnyException value()
    {
        return value;
    }
    
    public Object valueObject()
    {
        return value;
    }

    public AnyException checkedValue(Program program) throws JavartException
    {
        // A null value is passed to nullReferenceError, and null is returned only if that call
        // comes back instead of throwing.
        if (this.value == null)
        {
            nullReferenceError(program);
            return null;
        }
        
        return this.value;
    }

    public AnyException_Ref update(AnyException value)
    {
        this.value = value;
        return this;
    }

    public AnyException_Ref update(Null value)
    {
        this.value = null;
        return this;
    }

    public void storeInBuffer(ByteStorage buffer) throws JavartException
    {
        // Writes a one-byte presence flag first, 0 for null and 1 otherwise, so loadFromBuffer can
        // tell an empty reference from one followed by the value's own bytes.
        buffer.storeByte(this.value == null ? 0 : 1);
        if (this.value != null)
        {
            this.value.storeInBuffer(buffer);
        }
    }

    public void loadFromBuffer(ByteStorage buffer, Program program) throws JavartException
    {
        int present = buffer.loadByte();
        
        // Only a flag of 0 means null, and any other byte value is treated as present.
        if (present == 0)
        {
            this.value = null;
        }
        else
        {
            // An existing value object is reused and overwritten in place, and a fresh one is
            // built only when the field is null.
            if (this.value == null)
            {
                createNewValue(program);
            }
            
            this.value.loadFromBuffer(buffer, program);
        }
    }

    public int sizeInBytes()
    {
        return 0;
    }

    public void createNewValue(Program program) throws JavartException
    {
        this.value = new AnyException("AnyException", null, program);
    }

    public String signature()
    {
        return "Tegl/core/AnyException;";
    }
    
    public Object clone() throws CloneNotSupportedException
    {
        AnyException_Ref clone = (AnyException_Ref)super.clone();
        
        if (this.value != null)
        {
            clone.value = (AnyException)this.value.clone();
        }
        
        return clone;
    }

    private static final long serialVersionUID = 70L;

}
