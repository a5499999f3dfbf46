/*
 * Wraps one IndexOutOfBoundsException under a reference name that is set at construction and has
 * no setter. The referenced value may be null, and update swaps or clears it and returns this
 * reference so calls can chain. Saving writes a presence flag followed by the value, and loading
 * reads them back in that same order, creating a value through createNewValue when needed.
 */
package egl.core;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.ref.Null;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

public class IndexOutOfBoundsException_Ref extends Reference
{
    /*
     * Reference value.
     */

    private IndexOutOfBoundsException value;
    private String name;
    
    public IndexOutOfBoundsException_Ref(String refName)
    {
        this.name = refName;
    }
    
    public IndexOutOfBoundsException_Ref(String refName, IndexOutOfBoundsException value)
    {
        this.name = refName;
        this.value = value;
    }
    
    public String name()
    {
        return name;
    }
    
    public IndexOutOfBoundsException value()
    {
        return value;
    }
    
    public Object valueObject()
    {
        return value;
    }

    /**
     * Unlike value(), this read treats null as an error by passing the program to
     * nullReferenceError before returning null.
     */
    public IndexOutOfBoundsException checkedValue(Program program) throws JavartException
    {
        if (this.value == null)
        {
            nullReferenceError(program);
            return null;
        }
        
        return this.value;
    }

    public IndexOutOfBoundsException_Ref update(IndexOutOfBoundsException value)
    {
        this.value = value;
        return this;
    }

    public IndexOutOfBoundsException_Ref update(Null value)
    {
        // The Null argument is never read, so any call with it clears the reference.
        this.value = null;
        return this;
    }

    public void storeInBuffer(ByteStorage buffer) throws JavartException
    {
        buffer.storeByte(this.value == null ? 0 : 1);
        if (this.value != null)
        {
            this.value.storeInBuffer(buffer);
        }
    }

    public void loadFromBuffer(ByteStorage buffer, Program program) throws JavartException
    {
        // Reads the flag that storeInBuffer wrote first, and the value's own bytes, if any, come
        // right after it.
        int present = buffer.loadByte();
        
        if (present == 0)
        {
            this.value = null;
        }
        else
        {
            if (this.value == null)
            {
                // With no current object there is nothing to load into, so a default one is made
                // first.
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
        this.value = new IndexOutOfBoundsException("IndexOutOfBoundsException", null, program);
    }

    public String signature()
    {
        return "Tegl/core/IndexOutOfBoundsException;";
    }
    
    public Object clone() throws CloneNotSupportedException
    {
        // super.clone copies the fields, so the copy would share the value. Replacing it with the
        // value's own clone keeps changes to one reference from showing in the other, and a null
        // value stays null.
        IndexOutOfBoundsException_Ref clone = (IndexOutOfBoundsException_Ref)super.clone();
        
        if (this.value != null)
        {
            clone.value = (IndexOutOfBoundsException)this.value.clone();
        }
        
        return clone;
    }

    private static final long serialVersionUID = 70L;

}
