/*
 * Holds a named, nullable EzeReportContext so it can take part in the runtime's Reference
 * handling. Reads go through value or through checkedValue, which reports a null-reference error
 * under this name for a null value. update replaces or clears the value and returns this, and
 * createNewValue makes a default context. Nothing is written to or read from a ByteStorage, and
 * sizeInBytes is 0.
 */
package com.ibm.javart.ref;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;

import egl.report.birt.EzeReportContext;

public class ReportContextRef extends Reference
{
    private static final long serialVersionUID = 70L;

    private String name;
    private EzeReportContext value;
    
    public ReportContextRef(String name)
    {
        this.name = name;
    }
    
    public ReportContextRef(String name, EzeReportContext value)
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
    
    public EzeReportContext value()
    {
        return value;
    }
        
    public EzeReportContext checkedValue(Program program) throws JavartException
    {
	if(value != null)
	{
            return value;
	}
		
	// The return null after this call is reached only if nullReferenceError returns normally.
	nullReferenceError(program);
		
	return null;
    }       
        
    public ReportContextRef update(EzeReportContext value)
    {
        this.value = value;
        return this;
    }
        
    public ReportContextRef update(Null value)
    {
        this.value = null;
        return this;
    }

    public void createNewValue(Program program) throws JavartException
    {
	// Uses the fixed name "reportContext" and a null second argument, not this reference's name.
	this.value = new EzeReportContext("reportContext", null);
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
        return "Tegl/report/birt/ReportContext;";
    }
    
    public Object clone() throws CloneNotSupportedException
    {
        ReportContextRef ref = (ReportContextRef) super.clone();
        
        if (value != null) {
            // Gives the copy its own value.clone() instead of the object both would share after
            // super.clone().
            ref.value = (EzeReportContext) value.clone();
        }
        
        return ref;
    }
}
