/*
 * Adapts a BIRT grid instance for EGL, adding only its type signature to the report item behavior.
 */
package egl.report.birt;

import com.ibm.javart.Container;
import com.ibm.javart.resources.Program;

import org.eclipse.birt.report.engine.api.script.instance.IGridInstance;
import org.eclipse.birt.report.engine.api.script.instance.IReportItemInstance;

public class EzeGridInstance extends EzeReportItemInstance {
	
	private static final long serialVersionUID = 70L;
	
	/** Creates a new instance of EzeGridInstance */
	public EzeGridInstance (String qualifiedName, Container uParent) {
		super(qualifiedName, uParent);
	}

	public EzeGridInstance (Program program, IGridInstance grid) {
		// The grid is cast so it can be passed to the report item constructor of the superclass.
		super(program, (IReportItemInstance)grid);
	}
	
	public String signature() {
		return "Tegl/report/birt/GridInstance;";
	}
	
}
