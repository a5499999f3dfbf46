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

/**
 * Base for generated JAX-WS classes. The default bean accessors and marshalling methods below only
 * raise a service invocation error, so a subclass that does not override one fails when it is
 * called.
 */
public abstract class JAXWSBase {

	/**
	 * Part name as found in the WSDL.
	 */
	protected String partName;
	
    /**
     * Returns an empty request bean object that will be supplied as the argument 
     * for the specified <code>operation</code>. <br />
     * This method will be overridden by the generator templates.
     * 
     * @param operation Name of the EGL operation cooresponding to a unique SOAP
     * action.
     * @return Container corresponding to the request bean.
     */
	protected Container getRequestBean(
		String operation
		) throws JavartException {
		
		// A null operation or part name is passed as an empty message insert.
		JavartUtil.throwEglServiceInvocationException(
			this._program(),
			"EGL1619E",
			new Object[] {
				operation == null ? "" : operation,
				this.partName == null ? "" : this.partName});

		// Reached only if the helper returns instead of throwing.
		return null;	
	}

	/**
     * Returns an empty response bean that will be returned as the result for the
     * specified <code>operation</code>. <br />
     * This method will be overridden by the generator templates.
     * 
     * @param operation Name of the EGL operation cooresponding to a unique SOAP
     * action.
     * @return Container corresponding to the response bean.
	 */
	protected Container getResponseBean(
		String operation
		) throws JavartException {
		
		JavartUtil.throwEglServiceInvocationException(
			this._program(),
			"EGL1619E",
			new Object[] {
				operation == null ? "" : operation,
				this.partName == null ? "" : this.partName});

		// JAXWSProxy.invoke reads a null response bean as a one-way operation, so an override
		// returns null only for those.
		return null;	
	}
	
	protected abstract String getSOAPProtocol();

	/**
	 * Marshall arguments to the bean. This method will be overridden by the 
	 * generators templates.
	 * 
	 * @param bean 
	 */
	protected void marshallParameters(
		Container bean,
		MethodParameter[] args
		) throws JavartException {
		
		JavartUtil.throwEglServiceInvocationException(
			this._program(),
			"EGL1571E",
			new Object[] {
				bean == null ? "" : bean.name(),
				this.partName == null ? "" : this.partName});
	}

	
	/**
	 * Unmarshall the EGL variables. This method will be overridden by the 
	 * generators templates.
	 * 
	 * @param bean 
	 * @return Returned object resulting from the unmarshalling.
	 */
	protected Object unmarshallParameters(
		Container bean,
		MethodParameter[] args
		) throws JavartException {
		
		JavartUtil.throwEglServiceInvocationException(
			this._program(),
			"EGL1570E",
			new Object[] {
				bean == null ? "" : bean.name(),
				this.partName == null ? "" : this.partName});
		
		return null;
	}	
	
	/**
	 * @return Generated program whose run unit is used to get the trace object.
	 */
	protected abstract Program _program() throws JavartException;
	
	/**
	 * Convert the supplied XML document into the appropriate bean. 
	 */
	protected void unmarshallBean(
		Node soap, 
		Container bean
		) throws JavartException {
			
			XMLtoEGLConverter.convertContainer(
				_program(),
				bean,
				soap,
				true);
	}

	protected void marshallBean(
		Node soap, 
		Container bean
		) throws JavartException {
			
			EGLToXMLConverter.convertContainer(
				_program(),
				bean,
				soap,
				true);
	}
	
	/**
	 * Make consistent the message of xml conversion exception throw.
	 * @param eglProgram Program parameter passed to javart utility.
	 * @param insert Text inserted into the EGL1556E message.
	 * @param e Exception being wrapped.
	 */
	protected static void throwXMLConvertException(
		Program eglProgram,
		String insert,
		Exception e
		) throws JavartException {
		
		// The stack trace goes to standard error before wrapping. initCause keeps the original
		// exception reachable from the thrown one.
		e.printStackTrace();
		
		JavartException ex = XMLUtils.buildXMLProcessingException(
			eglProgram,
			"EGL1556E",
			JavartUtil.errorMessage(eglProgram, "EGL1556E", new Object[] {insert}),
			e.getLocalizedMessage());
		ex.initCause(e);
		throw ex;
	}

	/**
	 * Builds the bean's element name from its XMLRootElement properties. A missing property
	 * becomes "", so with no namespace the name is in no namespace. JAXWSProxy uses it to find the
	 * response element in the SOAP body.
	 */
	protected QName getQname(Container param) {
		final String XMLRootElement_namespace = "XMLRootElement.namespace";
		final String XMLRootElement_name      = "XMLRootElement.name";		
		Properties props = param.helper().XMLProperties();
		
		return new javax.xml.namespace.QName(
				props.getProperty(XMLRootElement_namespace, ""), 
				props.getProperty(XMLRootElement_name, ""));
	}	
}
