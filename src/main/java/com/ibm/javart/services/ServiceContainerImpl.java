package com.ibm.javart.services;

import com.ibm.etools.egl.wsdl.model.EComplexType;
import com.ibm.javart.Container;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;

import java.util.ArrayList;

/**
 * convenience class for web service container datatypes
 */
public class ServiceContainerImpl extends Container implements ServiceContainer {
	
	private static final long serialVersionUID = 70L;
	
	private boolean isOverlayContainer;
	private EComplexType wsdlType;
	private Program program;
	
	// contains the list of "Overlay" container names, if this is one.
	protected ArrayList overlayContents;

	/**
	 * Creates a service container for the given WSDL type.
	 * @param name java.lang.String
	 * @param parent com.ibm.javart.Container
	 */
	public ServiceContainerImpl(
		Program program,
		String name,
		Container parent, 
		boolean _isOverlayContainer,
		EComplexType type) {
		
		super(name, parent);
		isOverlayContainer = _isOverlayContainer;
		wsdlType = type;
		this.program = program;
		// Only overlay containers get a list; for others it stays null until set.
		overlayContents = isOverlayContainer ? new ArrayList() : null;
	}

	public boolean isOverlayContainer(){ return isOverlayContainer; }
	
	public Object clone() throws CloneNotSupportedException{
		
		try{
			
			// Clone builds a fresh empty container of the same WSDL type rather than copying
			// contents; it keeps nullability unless the status is -2.
			Object cloneObject = Wsdl2EglTypeFactory.getEglType(
					program,
					wsdlType,
					name(), 
					nullStatus() != -2, 
					false);
			
			return cloneObject;
		}
		catch( JavartException e ){
			// the copy couldn't be built
			return null;
		}
	}
	
	public ArrayList getOverlayContents() { return overlayContents; }

	public void setOverlayContents( ArrayList list ) { overlayContents = list; }
}
