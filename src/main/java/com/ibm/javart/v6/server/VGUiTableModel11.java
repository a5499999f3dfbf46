/*
 * Table model wrapper whose accessors delegate directly to a Swing DefaultTableModel;
 * getTableModel exposes the wrapped instance itself, not a copy.
 */
package com.ibm.javart.v6.server;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class VGUiTableModel11 extends VGUiTableModel
{
    DefaultTableModel  _table = new DefaultTableModel();

    /**
     * Protected, so instances come from the by-name loading in the base class, which sits in the
     * same package.
     */
    protected VGUiTableModel11(){
        super();
    }

    void addColumn(String cName, String[] data){
        _table.addColumn(cName, data);
    }

    void addColumn(String cName, Vector data){
        _table.addColumn(cName, data);
    }
    
    String getColumnName(int column){
        return _table.getColumnName(column);
    }
    
    Vector  getDataVector(){
        return _table.getDataVector();
    }
    
    int     getRowCount(){
        return _table.getRowCount();
    }

    Object  getTableModel()
    {
        return _table;
    }

}
