package com.ibm.vgj.uibean;

import com.ibm.vgj.wgs.VGJException;

import java.util.Vector;

/**
This class allows the javavgj environment to 
conditionally interface with Swing 1.03 or Swing 1.1.
It provides a dynamic invocation framework that 
either one may be enabled.  

The only real requirement of this class is
that it provide abstract methods for the 
abstract elements of the interface.
*/
public abstract class VGJUiTableModel
{

/**
 * Tries each class name in turn and returns the first one that loads and constructs; each step is
 * traced through the bean.
 */
static VGJUiTableModel getInstance(VGJUIRecordBean bean)
throws VGJException
{
	// Order matters: the 1.1 model is tried first, so the 1.0.3 model is used only when the 1.1
	// one cannot be loaded or built.
	String [] clname =  {
		"com.ibm.vgj.uibean.VGJUiTableModel11",
		"com.ibm.vgj.uibean.VGJUiTableModel103"
		};
	VGJUiTableModel vgjuiTableModel=null;
	Class cl=null;

	/*
	Spin through each supported TableModel type and
	attempt to instantiate until one succeeds.
	*/
	for (int ii=0; 
		vgjuiTableModel == null &&
		ii < clname.length; ii++)
	{
		// Reset on every pass so a class loaded on an earlier pass is never instantiated again
		// when this lookup fails.
		cl=null;
		try
		{
			bean.trace("(" + ii + ")" + "Trying to get class \"" + clname[ii] + "\"");
			cl = Class.forName(clname[ii]);
		}
		catch(ClassNotFoundException ee)
		{
			bean.trace("(" + ii + ")" + ee.toString());
		}

		if (cl != null)
		{
			try
			{
				bean.trace("(" + ii + ")" + "Instantiating the object \"" + clname[ii] + "\"");
				// Any Throwable from construction is traced and the loop moves on to the next
				// name.
				vgjuiTableModel = (VGJUiTableModel)cl.newInstance();
				bean.trace("(" + ii + ")" + vgjuiTableModel.toString());
				bean.trace("(" + ii + ")" + vgjuiTableModel.getTableModel().toString());
			}
			catch(Throwable ee)
			{
				bean.trace("(" + ii + ")" + ee.toString());
			}
		}		
	}

	// digest the results and return to caller
	if (vgjuiTableModel == null)
	{
		// Reached only when every name in the list failed to load or construct.
		throw new VGJUiException("Unable to load a TableModel class from Swing 1.0.3 or Swing 1.1");
	}

	return vgjuiTableModel;
}

/**
 * Same search as the bean version but logs to System.out; keep the two name lists and their order
 * in step.
 */
public static VGJUiTableModel getInstance()
throws VGJException
{
	String [] clname =  {
		"com.ibm.vgj.uibean.VGJUiTableModel11",
		"com.ibm.vgj.uibean.VGJUiTableModel103"
		};
	VGJUiTableModel vgjuiTableModel=null;
	Class cl=null;

	/*
	Spin through each supported TableModel type and
	attempt to instantiate until one succeeds.
	*/
	for (int ii=0; 
		vgjuiTableModel == null &&
		ii < clname.length; ii++)
	{
		cl=null;
		try
		{
			System.out.println("(" + ii + ")" + "Trying to get class \"" + clname[ii] + "\"");
			cl = Class.forName(clname[ii]);
		}
		catch(ClassNotFoundException ee)
		{
			System.out.println("(" + ii + ")" + ee.toString());
		}

		if (cl != null)
		{
			try
			{
				System.out.println("(" + ii + ")" + "Instantiating the object \"" + clname[ii] + "\"");
				vgjuiTableModel = (VGJUiTableModel)cl.newInstance();
				System.out.println("(" + ii + ")" + vgjuiTableModel.toString());
				System.out.println("(" + ii + ")" + vgjuiTableModel.getTableModel().toString());
			}
			catch(Throwable ee)
			{
				System.out.println("(" + ii + ")" + ee.toString());
			}
		}		
	}

	// digest the results and return to caller
	if (vgjuiTableModel == null)
	{
		throw new VGJUiException("Unable to load a TableModel class from Swing 1.0.3 or Swing 1.1");
	}

	return vgjuiTableModel;
}

/**
 * These abstract members are package-private, so implementations must live in this package.
 */
abstract int getRowCount();

abstract Vector getDataVector();

abstract String getColumnName(int index);

abstract void addColumn(String columnName, String [] columnData);

abstract void addColumn(String columnName, Vector columnData);

abstract Object getTableModel();

}
