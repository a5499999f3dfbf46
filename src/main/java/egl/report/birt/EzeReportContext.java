/*
 * Exposes the BIRT report context to EGL code for reading and setting report parameters.
 * TypeConverter handles values in both directions: EGL to Java on write, Java to EGL on read.
 */
package egl.report.birt;

import com.ibm.javart.Container;
import com.ibm.javart.JavartException;
import com.ibm.javart.StringValue;
import com.ibm.javart.Value;
import com.ibm.javart.ref.AnyRef;
import com.ibm.javart.resources.Program;

import org.eclipse.birt.report.engine.api.script.IReportContext;

public class EzeReportContext extends Container {
	
	private static final long serialVersionUID = 70L;
	
	private IReportContext context;
	private Program program;
	
	/** Creates a new instance of EzeReportContext */
	public EzeReportContext (String qualifiedName, Container uParent) {
		super(qualifiedName, uParent);
	}

	public EzeReportContext (Program program, IReportContext context) {
		super("reportContext", null);
		this.program = program;
		this.context = context;
	}

	/**
	 * Follows the same rules as the report's setParameterValue. EGL values are converted, null is
	 * passed as null, and other objects raise EGL1725E. The difference is that the value goes
	 * straight into the live context instead of a pending map.
	 */
	public void setParameterValue(StringValue parameterName, AnyRef parameterValue) throws JavartException {
		Object javaValue = parameterValue.value();
		if (javaValue instanceof Value) {
			javaValue = TypeConverter.eglToJavaType(program, (Value)javaValue);
		}
		else if (javaValue!=null) {
			//value is not a Javart type
			String[] insertedData = new String[1]; 
			insertedData[0] = javaValue.getClass().getName();
    		EzeBirtReport.throwJavartException(program, "EGL1725E", insertedData);
		}
		context.setParameterValue(parameterName.getValue().trim(), javaValue);
	}

	/**
	 * The name is passed untrimmed, while the setter trims it. The result is the converted value
	 * in an AnyRef named "parameterValue".
	 */
	public AnyRef getParameterValue(StringValue parameterName) throws JavartException {
		Object javaValue = context.getParameterValue(parameterName.getValue());
		Object eglValue = TypeConverter.javaToEglType(program, javaValue);
		return new AnyRef("parameterValue", eglValue);
	}

	public String signature() {
		return "Tegl/report/birt/ReportContext;";
	}
	
}
