/*
 * Gives EGL code access to one BIRT data set row, by column name or by column number. Each value
 * is converted by TypeConverter and wrapped in an AnyRef. BIRT script failures become EGL1744E
 * carrying the column, the quoted data set name and the cause. A column number BIRT cannot index
 * becomes EGL1743E.
 */
package egl.report.birt;

import com.ibm.javart.Container;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.StringValue;
import com.ibm.javart.ref.AnyRef;
import com.ibm.javart.resources.Program;

import org.eclipse.birt.report.engine.api.script.IDataSetRow;
import org.eclipse.birt.report.engine.api.script.ScriptException;
import org.eclipse.birt.report.engine.api.script.instance.IDataSetInstance;

public class EzeDataSetRow extends Container {
	
	private static final long serialVersionUID = 70L;
	
	private IDataSetRow dataSetRow;
	private Program program;
	
	/** Creates a new instance of EzeDataSetRow */
	public EzeDataSetRow (String qualifiedName, Container uParent) {
		super(qualifiedName, uParent);
	}

	public EzeDataSetRow (Program program, IDataSetRow dataSetRow) {
		super("dataSetRow", null);
		this.program = program;
		this.dataSetRow = dataSetRow;
	}

	/**
	 * Returns BIRT's own data set instance, not an EGL wrapper.
	 */
	public IDataSetInstance getDataSet() {
		return dataSetRow.getDataSet();
	}

	/**
	 * The name is passed to BIRT untrimmed. In the error text it appears in quotes.
	 */
	public AnyRef getColumnValue(StringValue columnName) throws JavartException {
		try {
			Object javaValue = dataSetRow.getColumnValue(columnName.getValue());
			Object eglValue = TypeConverter.javaToEglType(program, javaValue);
			return new AnyRef("columnValue", eglValue);
		}
		catch (ScriptException se) {
			String[] insertedData = new String[3];
			insertedData[0] = "\"" + columnName.getValue() + "\"";
			insertedData[1] = "\"" + dataSetRow.getDataSet().getName()+ "\"";
			insertedData[2] = se.getMessage();
    		EzeBirtReport.throwJavartException(program, "EGL1744E", insertedData);
    		// Needed only because the compiler cannot see that the call above throws.
    		return null;
		}
	}
	
	/**
	 * The number goes to BIRT as given, with no one-based shift. An index outside the row surfaces
	 * as ArrayIndexOutOfBoundsException and is reported as EGL1743E.
	 */
	public AnyRef getColumnValue(IntValue columnNumber) throws JavartException {
		try {
			Object javaValue = dataSetRow.getColumnValue(columnNumber.getValue());
			Object eglValue = TypeConverter.javaToEglType(program, javaValue);
			return new AnyRef("columnValue", eglValue);
		}
		catch (ScriptException se) {
			String[] insertedData = new String[3];
			insertedData[0] = Integer.toString(columnNumber.getValue());
			insertedData[1] = "\"" + dataSetRow.getDataSet().getName()+ "\"";
			insertedData[2] = se.getMessage();
    		EzeBirtReport.throwJavartException(program, "EGL1744E", insertedData);
    		return null;
		}	
		catch (ArrayIndexOutOfBoundsException aioobe) {
			String[] insertedData = new String[2];
			insertedData[0] = Integer.toString(columnNumber.getValue());
			insertedData[1] = "\"" + dataSetRow.getDataSet().getName()+ "\"";
    		EzeBirtReport.throwJavartException(program, "EGL1743E", insertedData);
    		return null;
		}	
	}

	public String signature() {
		return "Tegl/report/birt/DataSetRow;";
	}
	
}
