/*
 * Lets EGL code read a BIRT data item's current value, converted by TypeConverter into an EGL
 * value and wrapped in an AnyRef.
 */
package egl.report.birt;

import com.ibm.javart.Container;
import com.ibm.javart.JavartException;
import com.ibm.javart.ref.AnyRef;
import com.ibm.javart.resources.Program;

import org.eclipse.birt.report.engine.api.script.instance.IDataItemInstance;

public class EzeDataInstance extends EzeReportItemInstance {
	
	private static final long serialVersionUID = 70L;
	
	private IDataItemInstance data;
	
	/** Creates a new instance of EzeDataInstance */
	public EzeDataInstance (String qualifiedName, Container uParent) {
		super(qualifiedName, uParent);
	}

	public EzeDataInstance (Program program, IDataItemInstance data) {
		super(program, data);
		this.data = data;
	}
	
	/**
	 * The value is read and converted on every call and is not cached. The reference is named
	 * "data".
	 */
	public AnyRef getValue() throws JavartException {
		Object javaValue = data.getValue();
		Object eglValue = TypeConverter.javaToEglType(getProgram(), javaValue);
		return new AnyRef("data", eglValue);
	}
	
	public String signature() {
		return "Tegl/report/birt/DataInstance;";
	}
	
}
