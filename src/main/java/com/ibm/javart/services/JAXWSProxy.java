package com.ibm.javart.services;

import com.ibm.javart.Container;
import com.ibm.javart.Dictionary;
import com.ibm.javart.JavartException;
import com.ibm.javart.calls.MethodParameter;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.JavartUtil;
import com.ibm.javart.util.ServiceUtilities;
import com.ibm.javart.xml.EGLToXMLConverter;
import com.ibm.javart.xml.XMLtoEGLConverter;

import egl.core.ServiceLib_Lib;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPConstants;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.Dispatch;
import javax.xml.ws.Service;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.soap.SOAPFaultException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base class for generated JAX-WS service proxies. Invokes the service 
 * through a SOAP message dispatch.
 */
public abstract class JAXWSProxy extends JAXWSBase 
		implements WebServiceReference3, JAXWSReference, Serializable {
	
	private static final long serialVersionUID = 70L;

	/**
	 * The generated program that created this JAXWSProxy.
	 */
	protected final Program ezeProgram;

	/**
	 * Optionally specified userID.
	 */
	private String ezeUserID;
	
	/**
	 * Optionally specified password.
	 */
	private String ezePassword;
	
	/**
	 * Optionally specified timeout value.
	 */
	private int timeout;
	
	/**
	 * Override default endpoint address with dynamic URL for current invocation
	 */
	protected String endPoint;
	
	/**
	 * Header associate with the request, specified by setSOAPRequestHeaders
	 */
	private transient Object requestHeader;
	
	/**
	 * Header returned from the last request
	 */
	private transient SOAPHeader responseHeader;
	
	/** 
	 * SOAP level used for the request, SOAP11 or SOAP12
	 */
	private String soapLevel = "SOAP11";
	
	/**
	 * Return the operation QName for the specified function.
	 */
	protected abstract QName getOperationQName(
		String operation
		) throws JavartException;
	
	/**
	 * Return the service name.
	 */
	protected abstract QName getServiceName(
		) throws JavartException;
	
	/**
	 * Return the port name.
	 */
	protected abstract QName getPortName(
		) throws JavartException;
	
	/**
	 * Return the WSDL file.
	 */
	protected abstract String getWsdlFile(
		) throws JavartException;
	
	/**
	 * Constructor for the JAX-WS proxy.
	 */
	public JAXWSProxy(
		Program program
		) {
		this.ezeProgram = program;
	}

	/**
	 * Method override for JAXWSBase.
	 */
	protected Program _program(
		) throws JavartException {
		return this.ezeProgram;
	}
	
	/**
	 * Set the UserID to be used for this invocation
	 */
	public void setUserID(
		String ezeUserID
		) throws JavartException {
		this.ezeUserID = ezeUserID;
	}

	/**
	 * Set the password to be used for this invocation
	 */
	public void setPassword(
		String ezePassword
		) throws JavartException {
		this.ezePassword = ezePassword;
	}
	
	/**
	 * Set the timeout value to be used for this invocation
	 */
	public void setTimeout(
		int timeout
		) throws JavartException {
		this.timeout = timeout;
	}
	
	/**
	 * Get the dynamic endpoint URL for this invocation
	 */
	public String getEndpoint(
		) throws JavartException {
		return endPoint;
	}

	/**
	 * Set the dynamic endpoint URL for this invocation
	 */
	public void setEndpoint(String endpoint) {
		this.endPoint = endpoint;
	}

	/**
	 * Create the service and invoke the specified function.
	 */
	protected Object invoke(
		String function,
		String operation,
		MethodParameter[] args
		) throws JavartException {
		
		// Trace output in this method is written only at trace level 1. The finally block writes
		// the end line on every path through the try.
		Trace trace = this._program()._runUnit().getTrace();
		if (trace.traceIsOn(Trace.GENERAL_TRACE)) {
			trace.put("    JAXWS service invocation start");
		}
		
		javax.xml.namespace.QName qname = this.getOperationQName(function);
		
		//check that the operation exists in the wsdl
		if (qname == null || qname.getLocalPart() == null || qname.getLocalPart().length()==0)
		{
			ServiceUtilities.throwInvocationException(
					this._program(),
					"EGL1630E",
					new Object[] { 
						function,
						this.getWsdlFile()});
		}
		
		// A new Service, port and dispatch are built on every call, so setEndpoint, setSOAPLevel
		// and setTimeout take effect on the next invoke.
		Service service = Service.create(this.getServiceName());
		service.addPort(this.getPortName(), getSOAPBinding(), this.getEndpoint());		
		
		if (trace.traceIsOn(Trace.GENERAL_TRACE)) {
			trace.put("        invoke service:" + this.getServiceName()
				+ "." + qname.toString() 
				+ " endpoint:" + this.getEndpoint());
		}
		
		// The dispatch is created before the try, so a failure here is not wrapped as EGL1621E or
		// EGL1622E.
		Dispatch dispatch = this.createDispatch(function, getPortName(), service);
		
		try {
			if (trace.traceIsOn(Trace.GENERAL_TRACE)) {
				trace.put("        using soap:" + this.getSOAPProtocol());
			}
			// The message protocol and the port binding both derive from getSOAPLevel, so they
			// stay matched. Any level other than "SOAP12" gives SOAP 1.1.
			SOAPMessage request = MessageFactory.newInstance(
				this.getSOAPProtocol()).createMessage();
			
			SOAPEnvelope envelope = request.getSOAPPart().getEnvelope();
			if (trace.traceIsOn(Trace.GENERAL_TRACE)) {
				trace.put("        create envelope");
			}
			SOAPHeader header = envelope.getHeader();
			if (trace.traceIsOn(Trace.GENERAL_TRACE)) {
				trace.put("        create header");
			}
			SOAPBody body = envelope.getBody();
			if (trace.traceIsOn(Trace.GENERAL_TRACE)) {
				trace.put("        create body");
			}
		
			// handle header manipulation...		
			this.addChildren(header, (Element)this.requestHeader);
			// Only the children of the stored header element were copied into the request header.
			// Clearing it makes a header apply to one request, so a later invoke sends none unless
			// setSOAPRequestHeaders is called again.
			this.requestHeader = null;
			
			// accessor overriden in generated proxy
			Container requestWrapper = this.getRequestBean(function);
			
			if (trace.traceIsOn(Trace.GENERAL_TRACE)) {
				trace.put("        convert parameters to Bean:" 
					+ requestWrapper.name());
			}
			
			this.marshallParameters(requestWrapper, args);
			
			if (trace.traceIsOn(Trace.GENERAL_TRACE)) {
				trace.put("        marshal Bean:" + requestWrapper.name() 
					+ " to XML");
			}

			this.marshallBean(body, requestWrapper);			
		
			// Called after the body is filled, so the message reflects the marshalled content
			// before dispatch.
			request.saveChanges();
	
			Container responseWrapper = this.getResponseBean(function);
			// Cleared before sending. After a one-way call or a failure, getSOAPRequestHeaders
			// then sees null, not the previous response's header.
			this.responseHeader = null;
			SOAPMessage response = null;
			
			// A null response bean marks a one-way operation. Nothing is read back and invoke
			// returns null.
			if (responseWrapper == null) {
				if (trace.traceIsOn(Trace.GENERAL_TRACE)) {
					trace.put("        invoke oneway service");
				}
				dispatch.invokeOneWay(request);
			} else {
				if (trace.traceIsOn(Trace.GENERAL_TRACE)) {
					trace.put("        invoke service");
				}
				response = (SOAPMessage) dispatch.invoke(request);
			}
			
	
			if (responseWrapper != null && response != null) {
				if (trace.traceIsOn(Trace.GENERAL_TRACE)) {
					trace.put("        get soap part");
				}		
				SOAPPart sp = response.getSOAPPart();
				if (trace.traceIsOn(Trace.GENERAL_TRACE)) {
					trace.put("        get envelope");
				}				
				envelope = sp.getEnvelope();
				if (trace.traceIsOn(Trace.GENERAL_TRACE)) {
					trace.put("        get header");
				}				
				this.responseHeader = envelope.getHeader();
				if (trace.traceIsOn(Trace.GENERAL_TRACE)) {
					trace.put("        get body");
				}				
				SOAPBody rspBody = envelope.getBody();
				// The response element is matched by the response bean's XMLRootElement name, and
				// only the first match is unmarshalled.
				Iterator itr = rspBody.getChildElements(
					this.getQname(responseWrapper));
				
				// If the body has no matching element, EGL1569E is raised with the part name and
				// function.
				if (itr == null || !itr.hasNext()) {
					JavartUtil.throwEglServiceInvocationException(
						this._program(),
						"EGL1569E",
						new Object[] {
							this.partName == null ? "" : this.partName,
							function == null ? "" : function});
				}
	
				Node node = (Node)itr.next();
			
				if (trace.traceIsOn(Trace.GENERAL_TRACE)) {
					trace.put("        unmarshal XML to Bean:" + responseWrapper.name());
				}
				
				// A fresh bean is fetched for unmarshalling. The first one served only for the
				// null check and the element name.
				responseWrapper = this.getResponseBean(function);
				this.unmarshallBean(node, responseWrapper);
			
				if (trace.traceIsOn(Trace.GENERAL_TRACE)) {
					trace.put("        convert Bean:" + responseWrapper.name() 
						+ " to parameters");
				}

				Object returnValue = unmarshallParameters(responseWrapper, args);
				
				// Arguments of kind 1 are skipped. For kind 0, a non-null return value is passed
				// through AssignService.run and replaced by its result.
				for (int i = 0; i < args.length; i++) {
					if (args[i].parameterKind() == MethodParameter.IN) {
						continue;
					}
				
					if ( args[i].parameterKind() == MethodParameter.RETURN &&
						 returnValue != null) {
						 
						returnValue = AssignService.run(
							this._program(), 
							args[i].parameter(),
							returnValue);
					}
				
					//Do hidden parameter copy, if needed
					if (args[i].parameterKind() == MethodParameter.OUT &&
						ServiceUtilities.hasExtraOutParameter(args[i].parameter())) {
						// When a kind-2 argument has an extra out parameter and the next argument
						// is also kind 2, the two are linked by Assign.run. The i++ then skips the
						// next argument.
						if (i + 1 < args.length) {
							if (args[i + 1].parameterKind() == MethodParameter.OUT) {  
								Assign.run(this._program(), 
									args[i+1].parameter(), 
									args[i].parameter());
								i++;
							}
						}						
					}
												
				}
				
				return returnValue;
			}
			return null;
		} catch (SOAPFaultException e) {
			// SOAPFaultException is a subclass of WebServiceException, so this catch must stay
			// first to report the fault code, actor and string.
			ServiceUtilities.throwInvocationException(
				this._program(),
				"EGL1621E",
				new Object[] { function, this.getEndpoint() },
				e.getFault().getFaultCode(),
				e.getFault().getFaultActor(),
				e.getFault().getFaultString());
		} catch (WebServiceException e) {
			// An empty fault code is passed. When a cause exists, its message fills the actor
			// slot.
			ServiceUtilities.throwInvocationException(
				this._program(),
				"EGL1621E",
				new Object[] { function, this.getEndpoint() },
				"",
				e.getCause() == null ? null : e.getCause().getMessage(),
				e.getMessage());
		} catch (Exception e) {
			// operation must be non-null and start with the 6-character "jaxws:" prefix; for
			// "jaxws:getQuote" the insert is "getQuote". A shorter value makes substring throw
			// from inside this handler.
			JavartUtil.throwEglServiceInvocationException(
				this._program(),
				"EGL1622E",
				new Object[] { operation.substring("jaxws:".length()), ezeProgram._name() },
				"",
				"",
				ServiceLib_Lib.getMessage(e));
		} finally {
			if (trace.traceIsOn(Trace.GENERAL_TRACE)) {
				trace.put("    JAXWS service invocation end");
			}
		}

		// Reached only if an invocation helper returns instead of throwing.
		return null;
	}
	
	private Dispatch createDispatch(
		String function, 
		javax.xml.namespace.QName portName, 
		Service service
		) throws JavartException {
		
		Dispatch dispatch = null;
		// MESSAGE mode with SOAPMessage means invoke builds the whole envelope, not just the
		// payload.
		dispatch = service.createDispatch(
			portName, 
			SOAPMessage.class, 
			Service.Mode.MESSAGE);
		
		Map<String, Object> context = dispatch.getRequestContext();	
		try {
			// The class is only probed. If it loads, the timeout goes in as seconds in strings; if
			// any Throwable occurs, it goes in as milliseconds in an Integer.
			Class.forName("com.ibm.wsspi.webservices.Constants");
			// IBM runtime: timeout in seconds
			String timeoutValue;
			if (this.timeout <= 0) {
				// A zero or negative timeout is sent as "-1".
				timeoutValue = "-1";
			}
			else {
				// Milliseconds are rounded to the nearest second: 1500 gives "2" and 400 gives
				// "0".
				timeoutValue = new Integer((this.timeout + 500)/1000).toString();
			}
			context.put("timeout", timeoutValue);
			context.put("write_timeout", timeoutValue);
			context.put("connection_timeout", timeoutValue);
		}
		catch (Throwable t) {
			// other runtimes: timeout in milliseconds
			if (this.timeout < 0) {
				// The clamp writes the field, so later calls also use 0.
				this.timeout = 0;
			}
			Integer timeoutValue = new Integer(this.timeout);
			context.put("com.sun.xml.internal.ws.request.timeout", timeoutValue);
			context.put("com.sun.xml.internal.ws.connect.timeout", timeoutValue);
		}

		// Credentials are set only for a non-empty user id. The password is then sent as is, even
		// if null.
		if (ezeUserID != null && ezeUserID.length() > 0) {
			// caller specified UID/PSWD
			context.put(BindingProvider.USERNAME_PROPERTY, ezeUserID);
			context.put(BindingProvider.PASSWORD_PROPERTY, ezePassword);
		}		
		
		String uri = this.getSoapActionUri(function);
		// A null or empty URI leaves the SOAP action unset.
		if (uri != null && uri.length() > 0) {
			// 2 settings required for MessageDispatch with SOAP Action
			context.put(BindingProvider.SOAPACTION_USE_PROPERTY, Boolean.TRUE);
			context.put(BindingProvider.SOAPACTION_URI_PROPERTY, uri);
		}
		
		return dispatch;
	}

	/*
	 * Return SOAP Action URI for specified function
	 */
	protected abstract String getSoapActionUri(
		String function
		);
	
	/*
	 * Associate a SOAP header with the next request
	 */
	public void setSOAPRequestHeaders(
		Object header
		) throws JavartException {
		
		// A Reference is unwrapped to its value first. A value that is neither a Container nor a
		// Dictionary leaves any earlier request header in place.
		if (header instanceof Reference) {
			header = ((Reference)header).valueObject();
		}
		if (header instanceof Container) {
			this.requestHeader = EGLToXMLConverter.convertContainer(
				this._program(),
				(Container)header); 
		}
		else if (header instanceof Dictionary) {
			this.requestHeader = EGLToXMLConverter.convertDictionary(
				this._program(),
				(Dictionary)header,
				"mySOAPElement");
		}
		return;
	}
	
	/*
	 * Add all children of 'source' element into the 'target' element
	 */
	private void addChildren(
		Element target,
		Element source
		) {
		
		if (target == null || source == null) {
			return;
		}
		
		NodeList children = source.getChildNodes();
		
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			// importNode makes a deep copy owned by the request document, since DOM refuses to
			// append a node owned by another document.
			target.appendChild(target.getOwnerDocument().importNode(child, true));
		}
	}
	
	/*
	 * Copy the header from the last response into the supplied
	 * Container or Dictionary.
	 */
	public void getSOAPRequestHeaders(
		Object header
		) throws JavartException {

		// Reads the header of the most recent response. It is null after a one-way call, after a
		// failed call, before any call, and after deserialization because the field is transient.
		if (header instanceof Reference) {
			header = ((Reference)header).valueObject();
		}
		if (header instanceof Container) {
			AssignService.run(this.ezeProgram, (Container)header, this.responseHeader, null);
		}
		else if (header instanceof Dictionary) {
			XMLtoEGLConverter.convertDictionary(
				this._program(), 
				(Dictionary)header,
				this.responseHeader);
		}
		return;
	}

	/*
	 * Associate a SOAP header, given as XML text, with the next request
	 */
	public void setSOAPRequestHeaders(
		String header
		) throws JavartException {
		if (header != null && header.length() > 0) {
			try {
				javax.xml.parsers.DocumentBuilderFactory factory = javax.xml.parsers.DocumentBuilderFactory.newInstance();
				factory.setNamespaceAware(true);
				this.requestHeader = factory.newDocumentBuilder().parse(
					new org.xml.sax.InputSource(new java.io.StringReader(header))).getDocumentElement();
			} catch (Exception e) {
				throwXMLConvertException(this._program(), header, e);
			}
		}
	}

	/*
	 * Copy the header from the last response into the supplied
	 * Container or Dictionary.
	 */
	public void getSOAPResponseHeaders(
		Object header
		) throws JavartException {
		getSOAPRequestHeaders(header);
	}

	/*
	 * The header of the last response as XML text, or null.
	 */
	public String getSOAPResponseHeaders(
		) throws JavartException {
		if (this.responseHeader == null || !this.responseHeader.hasChildNodes()) {
			return null;
		}
		try {
			java.io.StringWriter text = new java.io.StringWriter();
			javax.xml.transform.Transformer transformer = javax.xml.transform.TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(javax.xml.transform.OutputKeys.OMIT_XML_DECLARATION, "yes");
			transformer.transform(new javax.xml.transform.dom.DOMSource(this.responseHeader),
				new javax.xml.transform.stream.StreamResult(text));
			return text.toString();
		} catch (Exception e) {
			throwXMLConvertException(this._program(), "", e);
			return null;
		}
	}

	/**
	 * @param soapLevel The soapLevel to set.
	 */
	public void setSOAPLevel(String soapLevel) {
		this.soapLevel = soapLevel;
	}

	/**
	 * @return Returns the soapLevel.
	 */
	public String getSOAPLevel() {
		return this.soapLevel;
	}
	
	/*
	 * Return default SOAP binding string for the specified SOAP version.
	 */
	private String getSOAPBinding() {
		// The comparison is exact and case-sensitive: only "SOAP12" selects the SOAP 1.2 binding.
		// It must agree with getSOAPProtocol.
		if ("SOAP12".equals(this.getSOAPLevel())) {
			return javax.xml.ws.soap.SOAPBinding.SOAP12HTTP_BINDING;
		} else {
			return javax.xml.ws.soap.SOAPBinding.SOAP11HTTP_BINDING;
		}
	}

	/* 
	 * @see com.ibm.javart.services.JAXWSBase#getSOAPProtocol()
	 */
	protected String getSOAPProtocol() {
		if ("SOAP12".equals(this.getSOAPLevel())) {
			return SOAPConstants.SOAP_1_2_PROTOCOL;
		} else {
			return SOAPConstants.SOAP_1_1_PROTOCOL;
		}
	}

}
