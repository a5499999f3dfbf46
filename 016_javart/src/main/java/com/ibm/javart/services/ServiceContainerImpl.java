package com.ibm.javart.services;

import com.ibm.etools.egl.wsdl.model.EComplexType;
import com.ibm.javart.Container;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;

/**
 * Extends <code>{@link Container}</code> for the use of the EGL web services runtime
 * environment. 
 */
public class ServiceContainerImpl extends Container implements ServiceContainer
{
        /**
         * <code>serialVersionUID</code> - used to identify the revision level.
         */
        private static final long serialVersionUID = 70L;

        // True if an overlay container object
        private boolean isOverlayContainer;
        /**
         * Both wsdlType and program are kept only so that clone() can rebuild the container from
         * its WSDL definition.
         */
        private EComplexType wsdlType;
        private Program program;

        /**
         * Constructs a new container object.
         *
         * @param program A Program, the program using the service this object will be for
         * @param name A String, the name of the container and container instance 
         * @param parent A Container, the parent container
         * @param isOverlayContainer A boolean, true if this is for an overlay container
         * @param wsdlType An EComplexType, the WSDL type of the container
         */
        public ServiceContainerImpl(Program program, String name, Container parent, boolean isOverlayContainer, EComplexType wsdlType) {
                        super(name, parent);
                        this.isOverlayContainer = isOverlayContainer;
                        this.wsdlType = wsdlType;
            this.program = program;
       }

       /**
        * Indicates whether this container is an Overlay container.
        *
        * @return True if it is an Overlay container, False if not. 
        */
        public boolean isOverlayContainer() {
                return this.isOverlayContainer;
        }

    /**
     * Returns a clone of the current object that conforms to the definition from which it is built.
     *
     * @return The generated clone, or null if it cannot be built.
     */
        public Object clone() throws CloneNotSupportedException  {
                try {
                        // This builds a new container from the WSDL type and name rather than
                        // copying this object's fields. The nullability flag is derived from
                        // nullStatus().
                        return Wsdl2EglTypeFactory.getEglType(program, wsdlType,name(),nullStatus() != -2,false);
                } 
                catch(JavartException e) {
                        // Factory failures are turned into a null result, so callers of clone must
                        // check for null.
                        return null;
                }
        }
}
