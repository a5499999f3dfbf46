package egl.report.birt;

import com.ibm.javart.BlobValue;
import com.ibm.javart.ClobValue;
import com.ibm.javart.Container;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.StringValue;
import com.ibm.javart.Value;
import com.ibm.javart.operations.ConvertToString;
import com.ibm.javart.ref.AnyRef;
import com.ibm.javart.resources.Program;

import java.util.HashMap;

import org.eclipse.birt.report.engine.api.script.IColumnMetaData;
import org.eclipse.birt.report.engine.api.script.IUpdatableDataSetRow;
import org.eclipse.birt.report.engine.api.script.ScriptException;

/**
 * This class corresponds conceptually to EGL class called updatableDataSetRow.
 * It extends from the EzeDataSetRow class because updatableDataSetRow extends from DataSetRow in EGL.
 * This class abstracts IUpdatableDataSetRow from BIRT
 */
public class EzeUpdatableDataSetRow extends EzeDataSetRow {
	private static final long serialVersionUID = 70;
	private IUpdatableDataSetRow updatableDataSetRow;
	private Program program;
	/**
	 * Maps both column names and aliases to BIRT type names. It is filled on the first by-name
	 * setColumnValue and reused afterwards.
	 */
	private HashMap columnNameTypeMap; 

	/**
	 * Constructor based on super's constructor
	 * @param name
	 * @param owner
	 */
	public EzeUpdatableDataSetRow(String name, Container owner) {
		super(name, owner);
	}

	/**
	 * Main EzeUpdatableDataSetRow constructor
	 * @param program - program object
	 * @param updatableDataSetRow - IUpdatableDataSetRow object
	 */
	public EzeUpdatableDataSetRow(Program program, IUpdatableDataSetRow updatableDataSetRow) {
		super(program, updatableDataSetRow);
		this.program = program;
		this.updatableDataSetRow = updatableDataSetRow;
		this.columnNameTypeMap = new HashMap();
	}

	/**
	 * Corresponds to setColumnValue in EGL class updatableDataSetRow
	 * @param name - name of the column
	 * @param bindingValue - value/type that is being set
	 * @throws JavartException 
	 */
	public void setColumnValue(StringValue name, AnyRef bindingValue) throws JavartException {
		//** Add results in hashmap 'columnNameTypemap' to speed up this operation
		if (columnNameTypeMap.isEmpty()) {
			// The map is rebuilt whenever it is empty. If the metadata call fails or reports no
			// columns, the lookup is tried again on every call.
			try {
				IColumnMetaData iColumnMeta = updatableDataSetRow.getDataSet().getColumnMetaData();
				String typeName;
				String columnName;
				String columnAlias;
				// Column metadata indexes start at 1, unlike the 0-based row-data columns in
				// EzeRowData.
				for (int i = 1;i <= iColumnMeta.getColumnCount(); i++) {
					typeName = iColumnMeta.getColumnTypeName(i);
					//** Register the type under both the column name and its alias
					columnName = iColumnMeta.getColumnName(i);
					if (null != columnName) {
						columnNameTypeMap.put(columnName, typeName);
					}
					columnAlias = iColumnMeta.getColumnAlias(i);
					if (null != columnAlias) {
						// The alias is stored after the name. If an alias equals another column's
						// name, whichever entry comes later replaces the earlier type.
						columnNameTypeMap.put(columnAlias, typeName);
					}
				}					
			} catch (ScriptException scriptException) {
				// Do nothing; the column types stay unknown
			}
		}

		Object javaValue = bindingValue.value();
		if (javaValue instanceof Value) {
			// The name is trimmed both for this lookup and for the set below, so " AMOUNT " finds
			// AMOUNT. The match is case-sensitive.
			String typeName = (String) columnNameTypeMap.get(name.getValue().trim());
			// Columns typed "String" get EGL string conversion. Clob and Blob values, and columns
			// of unknown type, go through the general converter instead.
			if (null != typeName && typeName.equals("String") && !((javaValue instanceof ClobValue) || (javaValue instanceof BlobValue))) {
				javaValue = ConvertToString.run(program, (Value)javaValue);
			}
			else {
				javaValue = TypeConverter.eglToJavaType(program, (Value)javaValue);
			}
		}
		else if (javaValue != null) {
			// Non-null content that is not an EGL Value is rejected with EGL1725E. Null content is
			// passed to BIRT as null.
			EzeBirtReport.throwJavartException(program, "EGL1725E", 
					new String[]{javaValue.getClass().getName()});
		}

		try {
			updatableDataSetRow.setColumnValue(name.getValue().trim(), javaValue);
		} catch (ScriptException scriptException) {
			EzeBirtReport.throwJavartException(program, "EGL1745E", 
					new String[]{'"' +name.getValue()+'"','"'+updatableDataSetRow.getDataSet().getName()+'"',scriptException.getMessage()});
		}
	}

	/**
	 * Corresponds to setColumnValue in EGL class updatableDataSetRow
	 * @param number - number of the column
	 * @param bindingValue - value/type that is being set
	 * @throws JavartException 
	 */
	public void setColumnValue(IntValue number, AnyRef bindingValue) throws JavartException {
		// This overload does not use the name map. It reads the type from metadata on every call,
		// using the number unchanged as a 1-based metadata index.
		String typeName = null;
		try {
			typeName = updatableDataSetRow.getDataSet().getColumnMetaData().getColumnTypeName(number.getValue());
		} catch (ScriptException ex) {
			// Do nothing "typeName" is already set to null
		} catch (ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsException) {
			// A number outside the metadata range is reported as EGL1743E, together with the data
			// set name.
			EzeBirtReport.throwJavartException(program, "EGL1743E",
					new String[]{Integer.toString(number.getValue()), '"'+updatableDataSetRow.getDataSet().getName()+'"'});
		}

		Object javaValue = bindingValue.value();
		if (javaValue instanceof Value) {
			if (null != (typeName) && typeName.equals("String")) {
				javaValue = ConvertToString.run(program, (Value)javaValue);
			}
			else {
				javaValue = TypeConverter.eglToJavaType(program, (Value)javaValue);
			}
		}
		else if (javaValue != null) {
			EzeBirtReport.throwJavartException(program, "EGL1725E", 
					new String[]{javaValue.getClass().getName()});
		}

		try {
			// The number is passed to BIRT unchanged, with no 1-based to 0-based shift.
			updatableDataSetRow.setColumnValue(number.getValue(), javaValue);
		} catch (ScriptException scriptException) {
			EzeBirtReport.throwJavartException(program, "EGL1745E", 
					new String[]{Integer.toString(number.getValue()),'"'+updatableDataSetRow.getDataSet().getName()+'"',scriptException.getMessage()});
		}
	}

	/**
	 * Corresponds to the signature method in EGL class updatableDataSetRow
	 * @return the signature of the object
	 */
	public String signature() {
		return "Tegl/report/birt/UpdatableDataSetRow;";
	}
}
