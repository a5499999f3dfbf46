/*
 * Wraps one Swing DefaultTableModel and forwards column additions and row or column queries to it;
 * getTableModel returns that same instance typed as Object, so callers see every column added
 * here.
 */
package com.ibm.javart.v6.format;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class EGLUiTableModel
{
    DefaultTableModel _table= new DefaultTableModel();	
    
    /**
     * Creates a EGLUiTableModel object
     *
     */
    public EGLUiTableModel() 
    {
        super();
    }
    
    public Object getTableModel()
    {
    	return _table;
    }
    
    /**
     * A column longer than the current row count makes the model grow rows to fit, and shorter
     * columns are padded with null.
     */
    public void addColumn(String colName, String[] data) 
    {
    	_table.addColumn(colName, data);
    }
    
    public void addColumn(String colName, Vector colData) 
    {
    	_table.addColumn(colName, colData);
    }
    
    public String getColumnName(int index) 
    {
    	return _table.getColumnName(index);
    }
    
    /**
     * Rows come back as vectors of cell values, one entry per column.
     */
    public Vector getDataVector() 
    {
    	return _table.getDataVector();
    }
    
    public int getRowCount() 
    {
    	return _table.getRowCount();
    }

}
