/*
 * Wraps a named, nullable EzeReportElementInstance as a Reference. checkedValue returns the value
 * when set and otherwise reports a null-reference error carrying this reference's name; update
 * sets or clears the value and returns this, and createNewValue builds a default instance. Store
 * and load leave a ByteStorage untouched and sizeInBytes reports 0, so only clone and the
 * accessors move the value.
 */
package com.ibm.javart.ref;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;

import egl.report.birt.EzeReportElementInstance;

public class ReportElementInstanceRef extends Reference
{
    private static final long serialVersionUID = 70L;

    private String name;
    private EzeReportElementInstance value;
    
    public ReportElementInstanceRef(String name)
    {
        this.name = name;
    }
    
    public ReportElementInstanceRef(String name, EzeReportElementInstance value)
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
    
    public EzeReportElementInstance value()
    {
        return value;
    }
        
    public EzeReportElementInstance checkedValue(Program program) throws JavartException
    {
	if(value != null)
	{
            return value;
	}
		
	// If nullReferenceError comes back without throwing, the caller gets null from the line below.
	nullReferenceError(program);
		
	return null;
    }       
        
    public ReportElementInstanceRef update(EzeReportElementInstance value)
    {
        this.value = value;
        return this;
    }
        
    public ReportElementInstanceRef update(Null value)
    {
        this.value = null;
        return this;
    }
        
    public void createNewValue(Program program) throws JavartException
    {
	// The default instance is named "reportElementInstance" with a null second argument, whatever
	// this reference is called.
	this.value = new EzeReportElementInstance("reportElementInstance", null);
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
        return "Tegl/report/birt/ReportElementInstance;";
    }
    
    public Object clone() throws CloneNotSupportedException
    {
        ReportElementInstanceRef ref = (ReportElementInstanceRef) super.clone();
        
        if (value != null) {
            // Without this, the copy and the original would share one EzeReportElementInstance.
            ref.value = (EzeReportElementInstance) value.clone();
        }
        
        return ref;
    }
}
