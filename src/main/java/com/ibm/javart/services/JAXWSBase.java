package com.ibm.javart.services;

import com.ibm.javart.Container;
import com.ibm.javart.JavartException;
import com.ibm.javart.calls.MethodParameter;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;
import com.ibm.javart.xml.EGLToXMLConverter;
import com.ibm.javart.xml.XMLUtils;
import com.ibm.javart.xml.XMLtoEGLConverter;

import java.util.Properties;

import javax.xml.namespace.QName;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/*
 * Base class that encapsulates common functions between 
 * soap IDL generated artifacts that use JAXWS
 */
public abstract class JAXWSBase {

	// The wsdl part name
	protected String partName;

	/*
	 * Assume only the proxy class would call this method 
	 * Note: this method should never be invoked in a simple proxy
	 */
	protected Container getRequestBean( String operationName) throws JavartException {
		// This base version only reports EGL1619E with the operation and part names; null names
		// are shown as empty strings.
		JavartUtil.throwEglServiceInvocationException(_program(), "EGL1619E", 
				new Object[] {operationName==null?"":operationName, partName==null?"":partName});		
		return null;		
	}

	/*
	 * Assume only the proxy class would call this method 
	 * Note: this method should never be invoked in a simple proxy
	 */
	protected Container getResponseBean( String operationName) throws JavartException {
		JavartUtil.throwEglServiceInvocationException(_program(), "EGL1619E", 
				new Object[] {operationName==null?"":operationName, partName==null?"":partName});		
		return null;		
	}

	/*
	 * Assume only the proxy class would call this method 
	 * Note: this method should never be invoked in a simple proxy
	 */
	protected void marshallParameters( Container bean,  MethodParameter[] parameters) throws JavartException {
		// This base version only reports EGL1571E with the bean and part names, shown empty where
		// null.
		JavartUtil.throwEglServiceInvocationException(_program(), "EGL1571E", 
				new Object[] {bean==null?"":bean.name(), partName==null?"":partName});		
	}

	/* 
	 * Assume only the proxy class would call this method 
	 * Note: this method should never be invoked in a simple proxy
	 */
	protected Object unmarshallParameters(Container bean, MethodParameter[] parameters) throws JavartException {
		// This base version only reports EGL1570E with the bean and part names, shown empty where
		// null.
		JavartUtil.throwEglServiceInvocationException(_program(), "EGL1570E", 
				new Object[] {bean==null?"":bean.name(), partName==null?"":partName});		
		return null;
	}

	/**
	 * Every error report and XML conversion in this class takes its program from here.
	 */
	protected abstract com.ibm.javart.resources.Program _program() throws JavartException;
	
	/*
	 * Marshall (Marshall: convert from EGL record ---> "XML node tree") is method for Marshalling
	 * Children Bean:
	 * 
	 * This is the process of writing the "bean values" into an "envelope node which is passed in"
	 * as an argument
	 * 
	 * NodeIn - This is either a ELEMENT or DOCUMENT node, that was created based
	 *          on the SOAP ENVELOPE holding the SOAP body that is to be invoked, and
	 *          upon return the BEAN container contents are now bound to the SOAP body
	 */
	protected void marshallBean(Node nodeIn, Container beanIn) throws JavartException {
		EGLToXMLConverter.convertContainer(_program(), beanIn, nodeIn,true);
	}

	/*
	 * Unmarshall (unmarshall: convert from "XML node tree" to an EGL record) is method for Unmarshalling
	 * Children Bean:
	 * 
	 * This is the process of loading the EGL variables that are bound to an
	 * "expected" return record with "bean values" from the resulting SOAP reponse body node
	 * 
	 * nodeIn - This is either a ELEMENT or DOCUMENT node, that was created based
	 *          on the SOAP ENVELOPE that was the response from a SOAP invocation
	 *          and the variables contained in the BEAN container is what is expected from the SOAP
	 *          response. At return, the contents of these variables are map from the 
	 *          "incoming" SOAP response children nodes
	 */
	protected void unmarshallBean(Node nodeIn, Container beanIn) throws JavartException {
		XMLtoEGLConverter.convertContainer(_program(), beanIn,nodeIn,true);
	}

	/*
	 * method to log XML conversion exceptions
	 */
	protected static void throwXMLConvertException(com.ibm.javart.resources.Program ezeProgram, String msg, Exception e) throws JavartException {
		// The stack trace goes to standard error before the failure is wrapped, and the original
		// exception stays reachable as the cause.
		e.printStackTrace();
		JavartException jvException = XMLUtils.buildXMLProcessingException(ezeProgram, "EGL1556E", 
				JavartUtil.errorMessage(ezeProgram,"EGL1556E", new Object[] {msg}), 
				e.getLocalizedMessage());		
		jvException.initCause(e);
		throw jvException;		
	}

	/*
	 * Get the QName for the root bean
	 */
	protected QName getQname(Container beanIn) {
		// Get EGL generated WS_XML properties for EGL.RECORD
		Properties properties = beanIn.helper().XMLProperties();

		// Record the Namespace and RootElementName
		String namespaceURI = properties.getProperty("XMLRootElement.namespace","");
		// Missing properties default to empty strings, which gives a QName with no namespace and
		// an empty local name.
		String localPart = properties.getProperty("XMLRootElement.name","");
		return new QName(namespaceURI, localPart);
	}

	/*
	 * Copies the child nodes of 'sourceNode' into 'wsApiSoapHeader'.
	 * Nothing is done if either node is null.
	 */
	protected void addSOAPHeaders(Node wsApiSoapHeader, Node sourceNode) {
		if ((wsApiSoapHeader == null) || (sourceNode == null)) return;			

		Node refNode;
		// Each child is deep-copied with importNode into the header's own document, because nodes
		// from another document cannot be appended directly. The source keeps its children, so the
		// live list does not shrink during the loop.
		NodeList refList = sourceNode.getChildNodes();
		for (int i = 0; i < refList.getLength(); i++) {
			refNode = refList.item(i);
			wsApiSoapHeader.appendChild(wsApiSoapHeader.getOwnerDocument().importNode(refNode,true));
		}
	}
}
