/*
 * Wraps a BIRT row instance as an EGL report element, inheriting all accessors and adding only its
 * EGL type signature.
 */
package egl.report.birt;

import com.ibm.javart.Container;
import com.ibm.javart.resources.Program;

import org.eclipse.birt.report.engine.api.script.instance.IRowInstance;

public class EzeRowInstance extends EzeReportElementInstance {
	private static final long serialVersionUID = 70;
	public EzeRowInstance(String name, Container owner) {
		super(name, owner);
	}
	/**
	 * EzeReportElementInstance.getParent builds this wrapper when a parent element is a row
	 * instance.
	 */
	public EzeRowInstance(Program program, IRowInstance row) {
		super(program, row);
	}
	public String signature() {
		return "Tegl/report/birt/RowInstance;";
	}
}
