/*
 * A runtime container for a service part that keeps the WSDL complex type it was created from, so
 * that copies can be rebuilt from it, and that never reports itself as an overlay container.
 */
package com.ibm.javart.debug;

import com.ibm.etools.egl.wsdl.model.EComplexType;
import com.ibm.javart.Container;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.services.ServiceContainer;
import com.ibm.javart.services.Wsdl2EglTypeFactory;

public class RuntimeServiceContainer extends RuntimeContainer implements ServiceContainer
{
	private static final long serialVersionUID = 70L;
    private final EComplexType wsdlType;

    public RuntimeServiceContainer(Program ezeProgram, String containerName, Container topmostContainer, EComplexType wsdlType)
    {
        super(containerName, topmostContainer, 0, "", "", ezeProgram);
        this.wsdlType = wsdlType;
        this.ezeProgram = ezeProgram;
    }

    @Override
    public boolean isOverlayContainer()
    {
        return false;
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        try
        {
            // Rather than copying fields, a clone is built anew from the stored WSDL type under
            // the same name, nullable when nullStatus is anything but -2; a JavartException yields
            // null instead of throwing CloneNotSupportedException.
            return Wsdl2EglTypeFactory.getEglType(ezeProgram, wsdlType, name(), nullStatus()!=-2, true);
        }
        catch(JavartException e)
        {
            return null;
        }
    }
}
