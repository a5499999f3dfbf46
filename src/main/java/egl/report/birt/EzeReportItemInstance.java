package egl.report.birt;

import com.ibm.javart.Container;
import com.ibm.javart.JavartException;
import com.ibm.javart.StringValue;
import com.ibm.javart.operations.Java2Egl;
import com.ibm.javart.resources.Program;

import org.eclipse.birt.report.engine.api.script.instance.IReportItemInstance;

/**
 * The ReportItemInstance of the report handler language: a report element that has a name, a
 * hyperlink and help text. The label, text, data, image, grid, table and list instances extend it.
 */
public class EzeReportItemInstance extends EzeReportElementInstance {
	private static final long serialVersionUID = 70L;
	/**
	 * This is the same object the superclass holds as element. It is kept with its narrower type
	 * so the item-only calls need no cast, and it is null under the name-and-owner constructor.
	 */
	private IReportItemInstance item;

	public EzeReportItemInstance(String name, Container owner) {
		super(name, owner);
	}

	public EzeReportItemInstance(Program program, IReportItemInstance item) {
		super(program, item);
		this.item = item;
	}

	public StringValue getHyperlink() throws JavartException {
		// The program handed to the converter may be null when the name-and-owner constructor was
		// used.
		return Java2Egl.dim0string(getProgram(), item.getHyperlink());
	}

	public StringValue getName() throws JavartException {
		return Java2Egl.dim0string(getProgram(), item.getName());
	}

	public void setName(StringValue name) {
		item.setName(name.getValue());
	}

	public StringValue getHelpText() throws JavartException {
		return Java2Egl.dim0string(getProgram(), item.getHelpText());
	}

	public void setHelpText(StringValue helpText) {
		item.setHelpText(helpText.getValue());
	}

	public String signature() {
		// This fixed type signature names ReportItemInstance for this container.
		return "Tegl/report/birt/ReportItemInstance;";
	}
}
