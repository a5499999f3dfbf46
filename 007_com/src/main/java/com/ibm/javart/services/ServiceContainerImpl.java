/*
 * EGL container that keeps the WSDL complex type and program it came from, so clone builds a fresh
 * structure from the type instead of copying this one.
 */
package com.ibm.javart.services;

import com.ibm.etools.egl.wsdl.model.EComplexType;
import com.ibm.javart.Container;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;

import java.util.ArrayList;

public class ServiceContainerImpl extends Container implements ServiceContainer {

    private static final long serialVersionUID = 70L;
    
    private boolean isOverlayContainer;
    private EComplexType wsdlType;
    private Program program;    
    protected ArrayList overlayContents;
    
    public ServiceContainerImpl(Program program, String name, Container parentContainer, boolean isOverlay, EComplexType type) {
        super(name, parentContainer);
        isOverlayContainer = isOverlay;
        wsdlType = type;
        this.program = program;
        // Overlay containers start with an empty list; others hold null until setOverlayContents
        // is called.
        overlayContents = (isOverlayContainer? new ArrayList(): null);
    }

    public boolean isOverlayContainer() {
        return isOverlayContainer;
    }
    
    public Object clone() throws CloneNotSupportedException {
        try {
            // Nullable when nullStatus() is not -2; a factory failure makes clone return null.
            return Wsdl2EglTypeFactory.getEglType(program,wsdlType,name(),
                    nullStatus() != -2,false);
        } catch (JavartException e) {        
            return null;
        }
    }

    /**
     * @return Returns the overlayContents.
     */
    public ArrayList getOverlayContents() {
        return overlayContents;
    }

    /**
     * @param overlayContents The overlayContents to set.
     */
    public void setOverlayContents(ArrayList overlayContents) {
        this.overlayContents = overlayContents;
    }
}
