/*
 * Axis bean deserializer that fills an EGL container instead of a Java bean. At construction and
 * at each element start, createValue makes sure the inherited value holds a container built by
 * Wsdl2EglTypeFactory from the WSDL complex type and the nillable flag. A null or empty value is
 * replaced, while one that already has contents is kept.
 */
package com.ibm.javart.services;

import com.ibm.etools.egl.wsdl.model.EComplexType;
import com.ibm.javart.Container;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;

import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.DeserializationContext;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ServiceContainerDeserializer extends BeanDeserializer {

    private static final long serialVersionUID = 70L;

    EComplexType wsdlType;
    boolean isNillable;
    
    public ServiceContainerDeserializer(
        Class javaType,
        QName xmlType,
        TypeDesc typeDesc,
        Map enumMap, EComplexType wsdlType, boolean isNillable) {
        super(javaType, xmlType, typeDesc, enumMap);
        this.wsdlType = wsdlType;
        this.isNillable = isNillable;
        // Seeds value at construction, before any element is read.
        createValue();
    }
    public void onStartElement(String namespace, String localName,
            String qName, Attributes attributes, DeserializationContext context)
        throws SAXException
        {
            createValue();
            super.onStartElement(namespace, localName, qName, attributes, context);
        }
    
    public void startElement(String namespace, String localName,
            String prefix, Attributes attributes, DeserializationContext context)
    throws SAXException {
        createValue();
        super.startElement(namespace, localName, prefix, attributes, context);
    }
    /**
     * Assumes value is a Container; a JavartException from the factory is ignored, and value keeps
     * its previous state.
     */
    private void createValue() {
        // build a fresh EGL value when none exists or the current one is empty
        if(value == null || ((Container)value).contents().size() == 0) {
            try {
                Object egltype = Wsdl2EglTypeFactory.getEglType(Program._dummyProgram(),wsdlType,
                        wsdlType.getName(),
                        isNillable,false);
                value = egltype;
            } catch (JavartException e) {        
            }
        }
    }
}
