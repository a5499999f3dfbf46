package com.ibm.vgj.uibean;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
This class allows the javavgj environment to use
either Swing 1.1 or Swing 1.03 VGJUi support.  The
API in each of the VGJUiTbleModel implementations
is the same.  Only the implementation is different.
*/
public class VGJUiTableModel11 extends VGJUiTableModel
{
	/**
	 * Every method delegates to this single DefaultTableModel, and getTableModel hands out this
	 * same instance.
	 */
	DefaultTableModel _table = new DefaultTableModel();
	
	/**
	 * getInstance builds this class through Class.newInstance, so a no-argument constructor must
	 * remain.
	 */
	protected VGJUiTableModel11()
	{
		super();
	}

	void addColumn(String columnName, String [] columnData)
	{
		_table.addColumn(columnName, columnData); 
	}
	
	void addColumn(String columnName, Vector columnData)
	{
		_table.addColumn(columnName, columnData); 
	}
	
	String getColumnName(int index)
	{
		return _table.getColumnName(index); 
	}
	
	Vector getDataVector()
	{
		return _table.getDataVector(); 
	}
	
	int getRowCount()
	{
		return _table.getRowCount(); 
	}

	Object getTableModel()
	{
		return _table; 
	}

}
