package egl.ui.jasper;

import java.util.ArrayList;
import java.util.List;

import com.ibm.javart.Container;
import com.ibm.javart.JavartException;
import com.ibm.javart.Storage;
import com.ibm.javart.StringItem;
import com.ibm.javart.arrays.DynamicArray;
import com.ibm.javart.ref.AnyRef;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

/**
 * The ReportData part: where a report's rows come from. ReportLib.fillReport uses
 * connectionName (DATASOURCE_DATABASE_CONNECTION), sqlStatement (DATASOURCE_SQL_STATEMENT) or
 * data (DATASOURCE_REPORT_DATA): a record, or an array of records, whose fields fill the report
 * fields of the same name (case is ignored).
 */
public class EzeReportData extends Container {

	private static final long serialVersionUID = 70L;

	public StringItem connectionName = new StringItem("connectionName", -2, "S;");
	public StringItem sqlStatement = new StringItem("sqlStatement", -2, "S;");
	/** A record or an array of records. */
	public AnyRef data = new AnyRef("data");

	public EzeReportData(String name, Container parent) {
		super(name, parent);
		add(connectionName);
		add(sqlStatement);
		add(data);
	}

	public EzeReportData(String name, Program program) {
		this(name, (Container) null);
		updateProgram(program);
	}

	public String signature() {
		return "Tegl/ui/jasper/ReportData;";
	}

	/**
	 * The rows of data as a JasperReports data source. Each row is a record; a report field gets
	 * the value of the record field with its name (converted as ReportLib.convertToJava does), or
	 * null when the record has no such field.
	 */
	public JRDataSource getJasperData() throws JavartException {
		final List rows = new ArrayList();
		Object value = data.valueObject();
		if (value instanceof DynamicArray) {
			DynamicArray array = (DynamicArray) value;
			for (int i = 0; i < array.size(); i++) {
				Object row = record(array.get(i));
				if (row != null) {
					rows.add(row);
				}
			}
		} else {
			Object row = record(value);
			if (row != null) {
				rows.add(row);
			}
		}
		final Program program = program() != null ? program() : ReportLib_Lib.getCurrentProg();

		return new JRDataSource() {
			private int current = -1;

			public boolean next() throws JRException {
				current++;
				return current < rows.size();
			}

			public Object getFieldValue(JRField field) throws JRException {
				Container row = (Container) rows.get(current);
				Storage item = find(row, field.getName());
				if (item == null) {
					return null;
				}
				try {
					return ReportLib_Lib.convertToJava(program, item);
				} catch (JavartException e) {
					throw new JRException(e.getMessage());
				}
			}
		};
	}

	private static Object record(Object element) throws JavartException {
		if (element instanceof Reference) {
			element = ((Reference) element).valueObject();
		}
		return element instanceof Container ? element : null;
	}

	/** The field of the record with this name, searched in nested records too. */
	private static Storage find(Container record, String name) {
		for (int i = 0; i < record.size(); i++) {
			Storage item = record.content(i);
			String itemName = item.name();
			int dot = itemName == null ? -1 : itemName.lastIndexOf('.');
			if (dot >= 0) {
				itemName = itemName.substring(dot + 1);
			}
			if (itemName != null && itemName.equalsIgnoreCase(name)) {
				return item;
			}
		}
		for (int i = 0; i < record.size(); i++) {
			Storage item = record.content(i);
			if (item instanceof Container) {
				Storage found = find((Container) item, name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
