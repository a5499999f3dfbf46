package egl.report.birt;

import com.ibm.javart.BooleanValue;
import com.ibm.javart.Container;
import com.ibm.javart.JavartException;
import com.ibm.javart.StringValue;
import com.ibm.javart.operations.Java2Egl;
import com.ibm.javart.resources.Program;

import org.eclipse.birt.report.engine.api.script.instance.ITableInstance;

/**
 * This class corresponds to EGL class TableInstance.
 * This class abstracts ITableInstance from BIRT
 */
public class EzeTableInstance extends EzeReportItemInstance {
	private static final long serialVersionUID = 70;
	/**
	 * This is the same object the superclass holds as element, kept with its table type so the
	 * table-only calls need no cast.
	 */
	private ITableInstance table;

	/**
	 * Default constructor
	 * @param name
	 * @param owner
	 */
	public EzeTableInstance(String name, Container owner) {
		// This constructor leaves table null, so the caption and repeat-header methods throw a
		// NullPointerException on an instance built this way.
		super(name, owner);
	}

	/**
	 * Main EzeTableInstance constructor
	 * @param program - program object
	 * @param table - ITableInstance
	 */
	public EzeTableInstance(Program program, ITableInstance table) {
		super(program, table);
		this.table = table;
	}

	/**
	 * Corresponds to getCaption in EGL class TableInstance
	 * @return String caption
	 * @throws JavartException 
	 */
	public StringValue getCaption() throws JavartException {
		return Java2Egl.dim0string(getProgram(), table.getCaption());	
	}

	/**
	 * Corresponds to setCaption in EGL class TableInstance
	 * @param caption
	 */
	public void setCaption(StringValue caption) {
		table.setCaption(caption.getValue());
	}

	/**
	 * Corresponds to getRepeatHeader in EGL class TableInstance
	 * @return boolean repeatHeader
	 * @throws JavartException 
	 */
	public BooleanValue getRepeatHeader() throws JavartException {
		return Java2Egl.dim0boolean(getProgram(), table.getRepeatHeader());	
	}

	/**
	 * Corresponds to setRepeatHeader in EGL class TableInstance
	 * @param repeatHeader
	 */
	public void setRepeatHeader(BooleanValue repeatHeader) {
		// The EGL boolean is unwrapped to a Java boolean before it reaches BIRT.
		table.setRepeatHeader(repeatHeader.getValue());
	}

	public String signature() {
		return "Tegl/report/birt/TableInstance;";
	}
}
