/*
 * Feeds a dynamic array of records to JasperReports as a row source, holding it in data and
 * walking it with a cursor that starts before the first record. The engine calls next to advance,
 * then getFieldValue to read named or dotted-path fields of the current record; getDataSource
 * wraps a field of that record in a new instance for a subreport. A SQL statement and connection
 * name are carried as plain strings. The cursor only means something once data has been set
 * through setDynArray, assign or copy, and next has returned true.
 */
package com.ibm.javart.v6.reports;

import com.ibm.javart.v6.App;
import com.ibm.javart.v6.Container;
import com.ibm.javart.v6.ContainerImpl;
import com.ibm.javart.v6.Content;
import com.ibm.javart.v6.DynamicAccessException;
import com.ibm.javart.v6.DynamicArray;
import com.ibm.javart.v6.InvalidIndexException;
import com.ibm.javart.v6.JavartDataItem;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.JavartString;
import com.ibm.javart.v6.ResourceAccessException;

import java.util.ArrayList;
import java.util.StringTokenizer;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRField;

/**
 * This class implements the JRDataSource interface.
 * 
 */
public class EzeReportData extends ContainerImpl implements JRDataSource {

	public Content data;
	public JavartString sqlStatement;
	public JavartString connectionName;

	/**
	 * Zero-based position of the current record in data; -1 means no record has been reached yet.
	 */
	private int arrayIndex;
	/**
	 * Passed to every sub data source and used as the run unit source for reporting errors; setApp
	 * replaces it.
	 */
	private App inputApp;

	public EzeReportData(App passedApp) {
		super("ReportData", passedApp, null); //$NON-NLS-1$
		inputApp = passedApp;
		data = null;
		sqlStatement = JavartString.create("sqlStatement", passedApp, this); //$NON-NLS-1$
		connectionName = JavartString.create("connectionName", passedApp, this); //$NON-NLS-1$
		arrayIndex = -1;

	}

	/**
	 * The index moves before the size check: with three records, calls return true at 0, 1 and 2,
	 * and the fourth moves to 3 and returns false. data must be a DynamicArray.
	 */
	public boolean next() {
		arrayIndex++;
		if (arrayIndex < ((DynamicArray) data).size())
			return true;
		return false;
	}

	/**
	 * Get a subreport data source
	 * 
	 * @param subSourceName
	 *            - the name of data field in this data
	 * @return EzeReportData
	 */
	public EzeReportData getDataSource(String subSourceName)
			throws JavartReportingException {

		try {
			// Reads the record under the cursor, so this is only valid after next has returned
			// true.
			Content c = ((DynamicArray) data).getAt(arrayIndex);
			Content internalContent = c.get(subSourceName);
			// The new source shares this App and starts with its cursor at -1, so the subreport
			// must call next before reading fields.
			EzeReportData subReportData = new EzeReportData(inputApp);
			subReportData.setDynArray(internalContent);

			return subReportData;
		} catch (DynamicAccessException dax) {
			// Each of the three lookup failures is rethrown as JavartReportingException VGJ1303E
			// carrying the original message.
			Object[] subs = { dax.getMessage() };
			throw new JavartReportingException(inputApp.getRunUnit(),
					"VGJ1303E", subs); //$NON-NLS-1$
		} catch (ResourceAccessException rax) {
			Object[] subs = { rax.getMessage() };
			throw new JavartReportingException(inputApp.getRunUnit(),
					"VGJ1303E", subs); //$NON-NLS-1$
		} catch (InvalidIndexException iix) {
			Object[] subs = { iix.getMessage() };
			throw new JavartReportingException(inputApp.getRunUnit(),
					"VGJ1303E", subs); //$NON-NLS-1$
		}
	}

	public Object getFieldValue(JRField jrfield) {
		try {	
			Content c = ((DynamicArray) data).getAt(arrayIndex);
			// With no description, the field name is looked up directly in the current record.
			if (jrfield.getDescription() == null) {
				return ReportLibrary.convertToJavaType(c.get(jrfield.getName()));
				}
				else{
				// the field description holds a dotted path into the current record
				StringTokenizer st = new StringTokenizer(jrfield.getDescription(), "."); //$NON-NLS-1$
				// For example, the description "address.city" reads c.get("address") and then
				// .get("city") on that result.
				while (st.hasMoreTokens()) {
					c = c.get(st.nextToken());
				}
				return ReportLibrary.convertToJavaType(c);
				}

		} catch (ResourceAccessException rax) {
			// ignore
		} catch (DynamicAccessException dax) {
			// ignore
		} catch (InvalidIndexException iix) {
			// ignore
		} catch (JavartException jx) {
			// ignore
		}
		// Any lookup or conversion failure caught above ends here, so a bad field name shows up as
		// a null value rather than an error.
		return null;
	}

	/**
	 * 
	 * @return sqlStatement
	 */
	public String getSqlStatement() {
		return this.sqlStatement.toString();
	}

	/**
	 * 
	 * @param sqlStatement
	 */
	public void setSqlStatement(String sqlStatement) {
		this.sqlStatement.assign(sqlStatement);
	}

	/**
	 * 
	 * @param sqlStatement
	 */
	public void setSqlStatement(JavartString sqlStatement) {
		this.sqlStatement.assign(sqlStatement.toString());
	}

	/**
	 * 
	 * @param inputContent
	 */
	public void setDynArray(Content inputContent) {
		// Resetting the cursor to -1 restarts iteration, so the next call to next lands on the
		// first record of the new content.
		this.data = inputContent;
		arrayIndex = -1;
	}

	public String getConnectionName() {
		return this.connectionName.toString();
	}

	public void setConnectionName(String connectionName) {
		this.connectionName.assign(connectionName);
	}

	public void setConnectionName(JavartString connectionName) {
		this.connectionName.assign(connectionName.toString());
	}

	public boolean isa(String type) {
		return type.equals("reportdata"); //$NON-NLS-1$
	}

	public void setApp(App newApp) {
		// Updating inputApp also changes the App given to sub sources from now on.
		inputApp = newApp;
		connectionName.setApp(newApp);
		sqlStatement.setApp(newApp);
		if (data != null)
			data.setApp(newApp);
	};

	/**
	 * 
	 * @return App
	 */
	public App getApp() {
		return this.inputApp;
	}

	// byte serialization is not supported for report types
	public byte[] getBytes(int byteOrder) throws Exception {
		// None of these byte methods produce or accept bytes, and invalidOnCall returns true.
		return null;
	}

	public byte[] getBytes(int byteOrder, String enc) throws Exception {
		return null;
	}

	public byte[] getDescription(int byteOrder) throws Exception {
		return null;
	}

	public void setFromBytes(byte[] bytes, int byteOrder) throws Exception {

	}

	public void setFromBytes(byte[] bytes, int byteOrder, String enc)
			throws Exception {

	}

	public boolean invalidOnCall() {
		return true;
	}

	public String getAttributes() {
		return "reportdata"; //$NON-NLS-1$
	}

	public Content get(String key) throws DynamicAccessException,
			ResourceAccessException {
		if (key.equalsIgnoreCase("connectionName")) { //$NON-NLS-1$
			return connectionName;
		}

		if (key.equalsIgnoreCase("sqlStatement")) { //$NON-NLS-1$
			return sqlStatement;
		}

		// Keys are matched ignoring case. "data" is returned only when data is set; otherwise it
		// falls through to the VGJ0009E error, the same as an unknown key.
		if (key.equalsIgnoreCase("data")) { //$NON-NLS-1$
			if (data != null) {
				return data;
			}
		}

		throw new DynamicAccessException(this, "VGJ0009E", new Object[] { key,
				getName() }); //$NON-NLS-1$
	}

	public Content copy(Container container) throws JavartException {
		EzeReportData copy = new EzeReportData(inputApp);
		// The copy resumes at the same record because the cursor position is carried over.
		copy.arrayIndex = this.arrayIndex;
		copy.connectionName.assign(this.connectionName);
		copy.sqlStatement.assign(this.sqlStatement);
		if (this.data != null) {
			// The rows are duplicated through their own copy, passing no container.
			copy.data = this.data.copy(null);
		}
		return copy;

	}

	public Object getContent() {
		return this;
	}

	public void setContent(Object aContent) throws JavartException {
		// Any value other than an EzeReportData throws VGJ0010E with this name and the other
		// value's name or String.valueOf.
		if (aContent instanceof EzeReportData) {
			assign((EzeReportData) aContent);
		} else {
			throw new DynamicAccessException(this, "VGJ0010E",
					new Object[] {
							this.getName(),
							(aContent instanceof Content) ? ((Content) aContent)
									.getName() : String.valueOf(aContent) });
		}
	}

	public void assign(EzeReportData otherReportData) {

		try {

			setConnectionName(otherReportData.getConnectionName());
			setSqlStatement(otherReportData.getSqlStatement());
			setConnectionName(otherReportData.getConnectionName());
			// When the other instance has no data, get("data") throws and is caught, so
			// setDynArray is skipped and this instance keeps its own data and cursor.
			setDynArray(otherReportData.get("data")); //$NON-NLS-1$
		} catch (DynamicAccessException dax) {
			// ignore
		} catch (ResourceAccessException rax) {
			// ignore
		}

	}

	public void addContent(Content content) {
		content.containerPosition(0);
	}

	/**
	 * data is listed only when set, so the list has two or three entries; getItemList always has
	 * exactly two.
	 */
	public ArrayList getContentList() {
		ArrayList aList = new ArrayList();
		aList.add(connectionName);
		aList.add(sqlStatement);
		if (data != null) {
			aList.add(data);
		}
		return aList;
	}

	public ArrayList getItemList() {
		ArrayList aList = new ArrayList();
		aList.add(connectionName);
		aList.add(sqlStatement);
		return aList;
	}

	/**
	 * getItemNamed gets a named item
	 * 
	 * @param qualifiedName
	 */
	public JavartDataItem getItemNamed(String qualifiedName) {
		// Only the two string items are found by name; "data" or any other name returns null.
		if (qualifiedName.equalsIgnoreCase("sqlstatement")) {
			return sqlStatement;
		}

		if (qualifiedName.equalsIgnoreCase("connectionname")) {
			return connectionName;
		}
		return null;
	}

}
