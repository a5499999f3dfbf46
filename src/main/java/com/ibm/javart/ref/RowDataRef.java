/*
 * Holds a named, nullable EzeRowData as a Reference. checkedValue returns the value or reports a
 * null-reference error with this name, update replaces or clears it and returns this, and
 * createNewValue makes a default row. Buffer store and load do nothing and sizeInBytes is 0, so
 * the row is never written to a ByteStorage.
 */
package com.ibm.javart.ref;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;

import egl.report.birt.EzeRowData;

public class RowDataRef extends Reference
{
    private static final long serialVersionUID = 70L;

    private String name;
    private EzeRowData value;
    
    public RowDataRef(String name)
    {
        this.name = name;
    }
    
    public RowDataRef(String name, EzeRowData value)
    {
        this.name = name;
        this.value = value;
    }
        
    public Object valueObject()
    {
	return value;
    }
    
    public String name()
    {
        return name;
    }
    
    public EzeRowData value()
    {
        return value;
    }
        
    public EzeRowData checkedValue(Program program) throws JavartException
    {
	if(value != null)
	{
            return value;
	}
		
	// The return null after this call runs only if nullReferenceError does not throw.
	nullReferenceError(program);
		
	return null;
    }       
        
    public RowDataRef update(EzeRowData value)
    {
        this.value = value;
        return this;
    }
        
    public RowDataRef update(Null value)
    {
        this.value = null;
        return this;
    }
        
    public void createNewValue(Program program) throws JavartException
    {
	// The default row is named "rowData" with a null second argument, regardless of this
	// reference's own name.
	this.value = new EzeRowData("rowData", null);
    }

    public void loadFromBuffer(ByteStorage storage, Program program) throws JavartException {
    }
    
    public int sizeInBytes()
    {
        return 0;
    }
    
    public void storeInBuffer(ByteStorage storage) throws JavartException {
    }
    
    public String signature()
    {
        return "Tegl/report/birt/RowData;";
    }
    
    public Object clone() throws CloneNotSupportedException
    {
        RowDataRef ref = (RowDataRef) super.clone();
        
        if (value != null) {
            // Without this step the clone and the original would hold one shared EzeRowData.
            ref.value = (EzeRowData) value.clone();
        }
        
        return ref;
    }
}
