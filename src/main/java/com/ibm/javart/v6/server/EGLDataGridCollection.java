package com.ibm.javart.v6.server;

import java.util.ArrayList;

/**
 * <b>VGJ INTERNAL USE ONLY, DO NOT USE.</b>
 * This class manages a collection of EGLObjectPair objects on an ArrayList in the HttpRequest object.
 */
public class EGLDataGridCollection {
	
	public static final String requestID = "com.ibm.egl.datagrid.list";
	
	/**
	 * This method adds an EGLObjectPair object to a DataGrid collection in the 
	 * HttpRequest object.  If this collection does not exist, it is created and
	 * an EGLObjectPair object added to it.
	 * @param pRowInfo - EGLObjectPair object that contains the two items of row
	 * information that needs to be removed from a DataGrid.
	 */	
	public static void add(EGLObjectPair pRowInfo) {
		// The collection is kept as a request attribute, so it only lasts for the current request.
		EGLJsfInterfaceObject iface = new EGLJsfInterfaceObject();
		ArrayList dataGridCollection = 
			(ArrayList) iface.getRequest().getAttribute(requestID);
			
		if(dataGridCollection == null) {
			int initSize = 3;	// this collection is very specific, so the size should be small
			dataGridCollection = new ArrayList(initSize);
		}
		
		dataGridCollection.add(pRowInfo);
		// The list is stored again even when it already existed. This is needed the first time,
		// when the list has just been created.
		iface.getRequest().setAttribute(requestID,dataGridCollection);
	}
	
	/**
	 * Gets the DataGrid ArrayList object in the HttpRequest.
	 * @return DataGrid ArrayList
	 */	
	public static ArrayList get () {
		EGLJsfInterfaceObject iface = new EGLJsfInterfaceObject();
		// Returns null if add has not been called during this request.
		return (ArrayList) iface.getRequest().getAttribute(requestID);
	}
}
