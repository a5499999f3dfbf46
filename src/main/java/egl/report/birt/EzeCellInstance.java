/*
 * Adapts a BIRT cell instance for EGL. Column and span values are converted to EGL ints on read,
 * and span values are written back to the cell unchanged.
 */
package egl.report.birt;

import com.ibm.javart.Container;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.operations.Java2Egl;
import com.ibm.javart.resources.Program;

import org.eclipse.birt.report.engine.api.script.instance.ICellInstance;

public class EzeCellInstance extends EzeReportElementInstance {
	
	private static final long serialVersionUID = 70L;
	
	/**
	 * Null when the name-only constructor is used, so the accessors need the constructor that
	 * takes a cell.
	 */
	private ICellInstance cell;
	
	/** Creates a new instance of EzeCellInstance */
	public EzeCellInstance (String qualifiedName, Container uParent) {
		super(qualifiedName, uParent);
	}

	public EzeCellInstance (Program program, ICellInstance cell) {
		super(program, cell);
		this.cell = cell;
	}

	/**
	 * Adds one to BIRT's column index, so column 0 in BIRT is returned as 1.
	 */
	public IntValue getColumn() throws JavartException {
		return Java2Egl.dim0int(getProgram(), cell.getColumn()+1);
	}

	public IntValue getColSpan() throws JavartException {
		return Java2Egl.dim0int(getProgram(), cell.getColSpan());
	}
	
	public void setColSpan(IntValue colSpan) {
		cell.setColSpan(colSpan.getValue());
	}

	public IntValue getRowSpan() throws JavartException {
		return Java2Egl.dim0int(getProgram(), cell.getRowSpan());
	}
	
	public void setRowSpan(IntValue rowSpan) {
		cell.setRowSpan(rowSpan.getValue());
	}

	/**
	 * Returns the fixed EGL type signature of this wrapper.
	 */
	public String signature() {
		return "Tegl/report/birt/CellInstance;";
	}	
}
