/*
 * Wraps a Swing DefaultTableModel so a table can be built column by column and read back through
 * its column names, row count and data rows.
 */
package com.ibm.javart.webtrans.format;

import java.io.Serializable;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * TableModel object for Java/Swing UI Table Widget.
 *
 */
public class EGLUiTableModel implements Serializable {

	private static final long serialVersionUID = 70L;

	/**
	 * Every method delegates to this single model, and getTableModel returns this same instance
	 * rather than a copy, so changes made through it show up here.
	 */
	DefaultTableModel _table = new DefaultTableModel();
	
	public void addColumn(String columnLabel, String[] vector) {
		_table.addColumn(columnLabel, vector);
	}

	public void addColumn(String columnLabel, Vector vector) {
		_table.addColumn(columnLabel, vector);
	}

	public String getColumnName(int col) {
		return _table.getColumnName(col);
	}

	public Vector getDataVector() {
		return _table.getDataVector();
	}

	public int getRowCount() {
		return _table.getRowCount();
	}

	/**
	 * @return TableModel
	 */
	public Object getTableModel(){
		return _table;
	}
}
