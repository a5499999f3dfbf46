/*
 * Keeps an optional InvocationException behind a named reference, with a guarded accessor that
 * reports a null value and plain accessors that do not. Buffer round-tripping stores a 0 or 1 flag
 * and then the value, so a null reference takes exactly one byte. Cloning copies the held value
 * too rather than sharing it.
 */
package egl.core;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.ref.Null;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

public class InvocationException_Ref extends Reference
{
    /*
     * Reference value.
     */

    private InvocationException value;
    private String name;
    
    public InvocationException_Ref(String refName)
    {
        this.name = refName;
    }
    
    public InvocationException_Ref(String refName, InvocationException value)
    {
        this.name = refName;
        this.value = value;
    }
    
    public String name()
    {
        return name;
    }
    
    public InvocationException value()
    {
        return value;
    }
    
    public Object valueObject()
    {
        return value;
    }

    public InvocationException checkedValue(Program program) throws JavartException
    {
        if (this.value == null)
        {
            // The null return is reached only if nullReferenceError comes back without throwing.
            nullReferenceError(program);
            return null;
        }
        
        return this.value;
    }

    public InvocationException_Ref update(InvocationException value)
    {
        this.value = value;
        return this;
    }

    public InvocationException_Ref update(Null value)
    {
        this.value = null;
        return this;
    }

    public void storeInBuffer(ByteStorage buffer) throws JavartException
    {
        // For example, a null reference writes the single byte 0 and nothing else, while a set one
        // writes 1 followed by whatever InvocationException.storeInBuffer writes.
        buffer.storeByte(this.value == null ? 0 : 1);
        if (this.value != null)
        {
            this.value.storeInBuffer(buffer);
        }
    }

    public void loadFromBuffer(ByteStorage buffer, Program program) throws JavartException
    {
        int present = buffer.loadByte();
        
        if (present == 0)
        {
            // Clearing here mirrors a stored 0 flag and drops whatever value the reference held
            // before loading.
            this.value = null;
        }
        else
        {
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
        // Called from loadFromBuffer before reading into the value, and the new object gets the
        // type name and a null second argument.
        this.value = new InvocationException("InvocationException", null, program);
    }

    public String signature()
    {
        return "Tegl/core/InvocationException;";
    }
    
    public Object clone() throws CloneNotSupportedException
    {
        InvocationException_Ref clone = (InvocationException_Ref)super.clone();
        
        if (this.value != null)
        {
            // Deep-copies the value so the clone and this reference do not share one object.
            clone.value = (InvocationException)this.value.clone();
        }
        
        return clone;
    }

    private static final long serialVersionUID = 70L;

}
