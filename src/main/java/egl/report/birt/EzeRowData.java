package egl.report.birt;

import com.ibm.javart.Container;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.StringValue;
import com.ibm.javart.operations.Java2Egl;
import com.ibm.javart.ref.AnyRef;
import com.ibm.javart.resources.Program;

import org.eclipse.birt.report.engine.api.script.IRowData;
import org.eclipse.birt.report.engine.api.script.ScriptException;

/**
 * This class corresponds to EGL class called RowData.
 * This class abstracts IRowData from BIRT
 */
public class EzeRowData extends Container{
	private static final long serialVersionUID = 70;
	private IRowData rowData;
	private Program program;

	/**
	 * Constructor based on super's constructor
	 * @param name
	 * @param owner
	 */
	public EzeRowData(String name, Container owner) {
		super(name, owner);
	}

	/**
	 * Main EzeRowData constructor
	 * @param program - program object
	 * @param rowData - IRowData
	 */
	public EzeRowData(Program program, IRowData rowData) {
		// The container is always named "reportContext" and has no owner.
		super("reportContext", null);
		this.program = program;
		this.rowData = rowData;
	}

	/**
	 * Corresponds to the getColumnName method in the RowData EGL class
	 * @param columnNumber - the column number
	 * @return String - the column's name (could be null)
	 * @throws JavartException 
	 */
	public StringValue getColumnName(IntValue columnNumber) throws JavartException {
		// EGL column numbers start at 1 and BIRT row-data columns start at 0. For example, EGL
		// column 1 is read from BIRT index 0.
		return Java2Egl.dim0string(program, rowData.getColumnName(columnNumber.getValue() - 1));
	}

	/**
	 * Corresponds to the getColumnCount method in the RowData EGL class
	 * @return int - the column count
	 * @throws JavartException 
	 */
	public IntValue getColumnCount() throws JavartException {
		return Java2Egl.dim0int(program, rowData.getColumnCount());
	}

	/**
	 * Corresponds to the getColumnValue method in the RowData EGL class
	 * @param name - the column's name
	 * @return AnyRef - the value of the column
	 * @throws JavartException 
	 */
	public AnyRef getColumnValue(StringValue name) throws JavartException {
		try {
			Object bindingValue = TypeConverter.javaToEglType(program, rowData.getColumnValue(name.getValue()));
			return new AnyRef("bindingValue", bindingValue);
		} catch (ScriptException scriptException) {
			// A BIRT script failure is reported as EGL1746E with the quoted column name and BIRT's
			// message.
			EzeBirtReport.throwJavartException(program, "EGL1746E", 
					new String[]{('"' +name.getValue()+'"'),scriptException.getMessage()});
		}
		// This is reached only if throwJavartException returns without throwing.
		return null;
	}

	/**
	 * Corresponds to the getColumnValue method in the RowData EGL class
	 * @param number - the column's number
	 * @return AnyRef - the value of the column
	 * @throws JavartException 
	 */
	public AnyRef getColumnValue(IntValue number) throws JavartException {
		try {
			// The same 1-based to 0-based shift applies here. The error message shows the number
			// as the caller gave it.
			Object bindingValue = TypeConverter.javaToEglType(program, rowData.getColumnValue(number.getValue() - 1));
			return new AnyRef("bindingValue", bindingValue);
		} catch (ScriptException scriptException) {
			EzeBirtReport.throwJavartException(program, "EGL1746E", 
					new String[]{Integer.toString(number.getValue()),scriptException.getMessage()});
		}
		return null;
	}

	public String signature() {
		return "Tegl/report/birt/RowData;";
	}
}
