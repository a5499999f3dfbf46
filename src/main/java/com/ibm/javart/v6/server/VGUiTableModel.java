/*
 * Picks a concrete table model at run time by loading candidate classes by name in a fixed order
 * and keeping the first one that instantiates. Subclasses wrap a Swing DefaultTableModel behind
 * package-private column, row and data accessors. Each candidate's failure is only logged, to
 * standard output or to the bean's trace. An exception is thrown only when no candidate could be
 * loaded and created.
 */
package com.ibm.javart.v6.server;

import com.ibm.javart.v6.JavartException;

import java.util.Vector;

public abstract class VGUiTableModel
{
    abstract void  addColumn(String cName, String[] data);
    abstract void  addColumn(String cName, Vector data);
    abstract String getColumnName(int column);
    abstract Vector  getDataVector();
    abstract int     getRowCount();
    abstract Object  getTableModel();
         
    public static VGUiTableModel getInstance() throws JavartException {

        String [] className = {"com.ibm.javart.v6.server.VGUiTableModel11",
                                "com.ibm.javart.v6.server.VGUiTableModel103"};

        VGUiTableModel table  = null;

        // The table == null test ends the loop at the first success, so array order sets
        // preference: with both classes present, the first name wins.
        for (int i = 0; table == null && i < className.length; i++){

            Class tableClass = null;

            try {

                System.out.println("("+i+")"+"Trying to get class \"" + className[i] + "\""); 
                tableClass = Class.forName(className[i]);
            }
            catch (ClassNotFoundException cnf) {
                System.out.println("("+i+")"+cnf.toString());
            }

            if (tableClass != null) {

                try {

                    System.out.println("("+i+")"+"Instantiating the object \""
                                       + className[i] 
                                       + "\"");                                       

                    // table is assigned before the trace lines run, so if toString or
                    // getTableModel throws below, the instance is still kept and the loop still
                    // stops.
                    table = (VGUiTableModel)tableClass.newInstance();
                    System.out.println("("+i+")"+table.toString());
                    System.out.println("("+i+")"+table.getTableModel().toString());
                }
                catch (Throwable th){
                    System.out.println("("+i+")"+th.toString());
                }
            }
        }   

        // Null here means every name either failed to load or failed to instantiate.
        if (table == null) {
            throw new VGUiException("Unable to load a TableModel class"
                                    +" from Swing 1.0.3 or Swing 1.1");
        }

        return table;
    }

    /**
     * Runs the same search as the public overload, but sends each attempt and failure to the given
     * bean's trace instead of standard output.
     */
    static VGUiTableModel getInstance(VGUIRecordBean bean) throws JavartException {

        // These names point to this package, like the ones in the public overload.
        String [] className = {"com.ibm.javart.v6.server.VGUiTableModel11",
                                "com.ibm.javart.v6.server.VGUiTableModel103"};

        VGUiTableModel table  = null;

        for (int i = 0; table == null && i < className.length; i++){

            Class tableClass = null;

            try {

                bean.trace("("+i+")"+"Trying to get class \"" + className[i] + "\""); 
                tableClass = Class.forName(className[i]);
            }
            catch (ClassNotFoundException cnf) {
                bean.trace("("+i+")"+cnf.toString());
            }

            if (tableClass != null) {

                try {

                    bean.trace("("+i+")"+"Instantiating the object \""
                                       + className[i] 
                                       + "\"");                                       

                    table = (VGUiTableModel)tableClass.newInstance();
                    bean.trace("("+i+")"+table.toString());
                    bean.trace("("+i+")"+table.getTableModel().toString());
                }
                catch (Throwable th){
                    bean.trace("("+i+")"+th.toString());
                }
            }
        }   

        if (table == null) {
            throw new VGUiException("Unable to load a TableModel class"
                                    +" from Swing 1.0.3 or Swing 1.1");
        }

        return table;
    }
}
