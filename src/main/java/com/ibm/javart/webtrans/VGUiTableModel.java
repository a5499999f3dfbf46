package com.ibm.javart.webtrans;

/**
 * Wrapper class for a table model.
 */
public class VGUiTableModel implements java.io.Serializable {

	/**
	 * A fixed value keeps serialized instances readable after recompiling.
	 */
	private static final long serialVersionUID = 70L;

	// DefaultTableModel is serializable
	javax.swing.table.DefaultTableModel _table = new javax.swing.table.DefaultTableModel();


	/**
	 * Add column with values record to the table model
	 * @param  columnName String
	 * @param values  String[]
	 */
	public void addColumn(
		String  columnName,
		String[] values) {

			// A column longer than the current row count adds rows; a shorter one leaves the
			// remaining cells null.
			_table.addColumn(columnName, values);
		}

	/**
	 * Add column with values record to the table model
	 * @param  columnName String
	 * @param  v   vector
	 */
	public void addColumn(
		String  columnName,
		java.util.Vector v) {

		_table.addColumn(columnName, v);
	}



	/**
	 * simply returns the column name.
	 * @param  column
	 */
	public String getColumnName(
		int column) {

		return _table.getColumnName(column);
	}


	/**
	 * delegates to Default table model
	 */
	public java.util.Vector getDataVector() {
		// This is the model's own row vector, not a copy. Changing it changes the table without
		// firing model events.
		return _table.getDataVector();
	}


	/**
	 * Return a reference to a new instance of this class.
	 * @return VGUiTableModel reference
	 * @exception com.ibm.javart.JavartException
	 */
	public static VGUiTableModel getInstance() throws com.ibm.javart.JavartException {
		return new VGUiTableModel();
	}

	/**
	 * Return a reference to a new, empty instance of this class; the bean is not used.
	 * @param vgUIRecordBean the record bean
	 * @return VGUiTableModel reference
	 * @exception com.ibm.javart.JavartException
	 */
	public static VGUiTableModel getInstance(VGUIRecordBean vgUIRecordBean)
		throws com.ibm.javart.JavartException {

		// The bean is ignored; every call returns a new, empty model.
		return getInstance();
	}
	/**
	 * @return the table row count.
	 */
	public int getRowCount() {
		return _table.getRowCount();
	}

	/**
	 * @return the underlying table model
	 */
	public Object getTableModel() {
		// Returned as Object, so callers must cast to the Swing table model.
		return _table;
	}
	
}
