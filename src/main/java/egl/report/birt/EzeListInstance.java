/*
 * Adapts a BIRT list instance for EGL, adding only its type signature to the report item behavior.
 */
package egl.report.birt;

import com.ibm.javart.Container;
import com.ibm.javart.resources.Program;

import org.eclipse.birt.report.engine.api.script.instance.IListInstance;
import org.eclipse.birt.report.engine.api.script.instance.IReportItemInstance;

public class EzeListInstance extends EzeReportItemInstance {
	
	private static final long serialVersionUID = 70L;
	
	/** Creates a new instance of EzeListInstance */
	public EzeListInstance (String qualifiedName, Container uParent) {
		super(qualifiedName, uParent);
	}

	public EzeListInstance (Program program, IListInstance list) {
		// The list is cast so it can be passed to the report item constructor of the superclass.
		super(program, (IReportItemInstance)list);
	}
	
	public String signature() {
		return "Tegl/report/birt/ListInstance;";
	}
	
}
