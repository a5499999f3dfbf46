package com.ibm.javart.services;

import com.ibm.javart.Container;
import com.ibm.javart.JavartException;
import com.ibm.javart.calls.MethodParameter;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.JavartUtil;
import com.ibm.javart.util.ServiceUtilities;
import com.ibm.javart.xml.EGLToXMLConverter;
import com.ibm.javart.xml.XMLUtils;
import com.ibm.javart.xml.XMLtoEGLConverter;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPBody;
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

/*
 * Proxy(Simple Dynamic Proxy) object to support 
 * "calling" a remote JAXWS SOAP 'WebService'
 */
public class JAXWSProxy extends JAXWSBase implements Serializable  {
	private static final long serialVersionUID = 70;

	// The program associated with this JAXWSProxy
	protected final Program ezeProgram;

	private String ezeUserID;
	private String ezePassword;
	/**
	 * Only the exact value "SOAP-1.2" selects SOAP 1.2; any other value, null included, gives SOAP
	 * 1.1.
	 */
	private String soapLevel="SOAP-1.1";
	private int timeout;

	// The SOAP header used to make the request
	private transient Object requestHeader;

	// Maintain any response SOAP headers
	private transient SOAPHeader responseHeader;

	// Constructor
	public JAXWSProxy( Program programIn){
		ezeProgram=programIn;
	}

	/*
	 * (Note: it is required to override this method) in this class
	 */
	@Override
	protected Program _program() throws JavartException {
		return ezeProgram;
	}

	// sets the user ID for the transport.
	public void setUserID( String userIdIn) throws JavartException {
		ezeUserID=userIdIn;
	}

	// set password for the transport.
	public void setPassword( String passwordIn) throws JavartException{
		ezePassword=passwordIn;
	}

	// sets the time out value for the transport.
	public void setTimeout( int secondsIn){
		timeout=secondsIn;
	}

	// Set the wsdl part name
	public void setPartName( String partIn) {
		partName = partIn;
	}

	/*
	 * Invoke a 'remote' service bean
	 */
	public Object invoke(JAXWSReference referenceIn,String functionIn, 
			String proxyIn, 
			MethodParameter[] parametersIn)
	throws JavartException
	{
		Trace trace = _program()._runUnit().getTrace();

		if (trace.traceIsOn(1)) {
			trace.put("    JAXWS service invocation start");
		}

		// get the correspopnding operation
		QName operationQname = referenceIn.getOperationQName(functionIn);
		// A missing operation, or one with an empty local name, is reported as EGL1630E with the
		// function and WSDL file.
		if ( operationQname == null || operationQname.getLocalPart()==null || operationQname.getLocalPart().length()==0) 
		{
			ServiceUtilities.throwInvocationException(_program(), "EGL1630E", 
					new Object[] { functionIn,referenceIn.getWsdlFile() });	
		}
		// The reference must also be a javax.xml.ws.Service. This cast and createDispatch run
		// before the try, so their failures are not turned into EGL1621E or EGL1622E.
		Service service = (Service) referenceIn;

		if (trace.traceIsOn(1)) {
			trace.put("        invoke service:" + service.getServiceName() + "." + 
					operationQname.toString() + 
					" endpoint:" + referenceIn.getEndpoint());
		}

		Dispatch dispatch = createDispatch(referenceIn,functionIn,referenceIn.getPortName(),service);

		try {
			SOAPMessage request = null;
			SOAPMessage reply = null;

			if (trace.traceIsOn(1)) {
				trace.put("        using soap:" + getSOAPProtocol());
			}

			// create a message for the configured SOAP level
			MessageFactory messageFactory = MessageFactory.newInstance(getSOAPProtocol());
			// The factory follows getSOAPProtocol, so the envelope version matches the configured
			// SOAP level.
			request = messageFactory.createMessage();
			SOAPPart soapPart = request.getSOAPPart();
			SOAPEnvelope envelope = null;
			envelope = soapPart.getEnvelope();

			if (trace.traceIsOn(1)) {
				trace.put("        create envelope");
			}

			// Headers from setSOAPRequestHeaders are copied into this header below and then
			// cleared, so they apply to this one call only.
			SOAPHeader header = envelope.getHeader();
			if (trace.traceIsOn(1)) {
				trace.put("        create header");
			}

			SOAPBody body = envelope.getBody();
			if (trace.traceIsOn(1)) {
				trace.put("        create body");
			}

			/*
			 * The SOAP Header is treated as a child of the 'head' node of the 
			 * SOAP message - add any requestHeaders that might have been set
			 */
			addSOAPHeaders(header, (Element)requestHeader);
			// clean this SOAP header out after adding it
			requestHeader=null;

			/* 
			 * The SOAP Body is treated as a child of the SOAP 
			 * message - marshal the input from 
			 * an EGL record to the body we just created
			 */
			// get the requestBean container for the operation
			Container requestBean = referenceIn.getRequestBean(functionIn);

			// convert the EGL run time parameters to the built requestBean
			if (trace.traceIsOn(1)) {
				trace.put("        convert parameters to Bean:" + requestBean.name());
			}
			// Parameters are mapped by the reference, not by this proxy, whose own mapping methods
			// only report errors.
			referenceIn.marshallParameters(requestBean, parametersIn);

			/*
			 * Marshall: convert from EGL records to XML
			 * convert bean to soap request body node tree 
			 */

			if (trace.traceIsOn(1)) {
				trace.put("        marshal Bean:" + requestBean.name() + " to XML");
			}

			marshallBean(body, requestBean);
			// Saves the header and body edits into the message before it is dispatched.
			request.saveChanges();

			// A null response bean means a one-way operation: nothing comes back and invoke
			// returns null.
			Container responseBean = referenceIn.getResponseBean(functionIn);

			// Response may be null if no return value specified
			// in this case the IDL is created as a 'oneway' operation
			if ((responseBean == null)) { 
				if (trace.traceIsOn(1)) {
					trace.put("        invoke oneway service");
				}
				dispatch.invokeOneWay(request);
			} else {
				if (trace.traceIsOn(1)) {
					trace.put("        invoke service");
				}
				reply = (SOAPMessage) dispatch.invoke(request);
			}

			// On a one-way call or a null reply, responseHeader still holds the header of the
			// previous call.
			if (( responseBean == null) || ( reply == null)) {
				return null;
			}
			/**
			 * Retrieve the Response SOAP body
			 */
			if (trace.traceIsOn(1)) {
				trace.put("        get soap part");
			}
			SOAPPart responseSOAPPart = reply.getSOAPPart();
			if (trace.traceIsOn(1)) {
				trace.put("        get envelope");
			}
			SOAPEnvelope responseEnvelope = responseSOAPPart.getEnvelope();

			if (trace.traceIsOn(1)) {
				trace.put("        get header");
			}
			// set the SOAP response header for later retrieval
			responseHeader = null; 
			// This may be null when the reply has no header; getSOAPResponseHeaders() then returns
			// null.
			responseHeader = responseEnvelope.getHeader();

			if (trace.traceIsOn(1)) {
				trace.put("        get body");
			}
			SOAPBody responseBody = responseEnvelope.getBody();

			/**
			 * Ensure that the body holds an element matching the response bean.
			 */
			java.util.Iterator bodyKids = responseBody.getChildElements( getQname( responseBean ));
			// The body must hold an element whose namespace and local name equal the response
			// bean's root QName; otherwise EGL1569E is reported with the part and function names.
			if ( bodyKids == null || !bodyKids.hasNext()) {
				JavartUtil.throwEglServiceInvocationException(_program(), "EGL1569E", 
						new Object[] {partName==null?"":partName, functionIn==null?"":functionIn});			
			}
			/**
			 * Child Bean - unmarshall response
			 */

			/* 
			 * Build the response bean and populate it from the xml in the response element.
			 */
			Node resonsePart = (Node) bodyKids.next();

			/*
			 * Unmarshall: convert from XML (Node tree) to EGL records
			 */
			if (trace.traceIsOn(1)) {
				trace.put("        unmarshal XML to Bean:" + responseBean.name());
			}

			// re-get the responseBean
			responseBean=referenceIn.getResponseBean(functionIn);
			// get the bean out of the part
			unmarshallBean(resonsePart, responseBean);

			if (trace.traceIsOn(1)) {
				trace.put("        convert Bean:" + responseBean.name() + " to parameters");
			}

			// converts SOAPBody reply bean to the specified resultParameter 
			Object value = referenceIn.unmarshallParameters(responseBean,parametersIn);

			// perform any possible assignment return value
			// (kinds: 0 = return value, 1 = in, 2 = out)
			for( int parmIndex=0; parmIndex < parametersIn.length; parmIndex++) {
				// Kind 0 receives the converted value, kind 1 is skipped, and kind 2 may be copied
				// into the following out parameter.
				int paramKind = parametersIn[parmIndex].parameterKind();
				// not simple
				if( paramKind != 1) {
					//if return type, assign value to the actual return value to the program reference
					if( (paramKind == 0)  && (value != null)) {
						// The result of the assignment replaces value, and that is what invoke
						// returns.
						value = AssignService.run(_program(), parametersIn[parmIndex].parameter(), value);
					} // an out parameter with an extra out parameter is copied to the following one
					else {
						if ( (paramKind == 2) && ServiceUtilities.hasExtraOutParameter(parametersIn[parmIndex].parameter())) {
							if ((parmIndex+1) < parametersIn.length) {
								if (parametersIn[parmIndex+1].parameterKind() == 2) {
									// The following out parameter receives a copy of this one, and
									// the increment then skips it so it is not handled as an out
									// parameter itself.
									Assign.run(_program(), parametersIn[parmIndex +1].parameter(), parametersIn[parmIndex].parameter()); 
									parmIndex++;
								}
							}
						}
					}
				}
			}	    			   	
			return value;
		} catch (SOAPFaultException e) {
			// This catch must stay before WebServiceException, which SOAPFaultException extends;
			// if the order were swapped, the fault code, actor and string would never reach the
			// message.
			ServiceUtilities.throwInvocationException(_program(), "EGL1621E", 
					new Object[] {functionIn, referenceIn.getEndpoint()},
					e.getFault().getFaultCode(), e.getFault().getFaultActor(), e.getFault().getFaultString());
			return null;
		} catch (WebServiceException e) {
			ServiceUtilities.throwInvocationException(_program(), "EGL1621E", new Object[] {functionIn, referenceIn.getEndpoint()},
					"", (e.getCause() == null ? null : e.getCause().getMessage()), e);	
			return null;
		} catch (Exception e) {
			// Any other failure, such as a SAAJ SOAPException, becomes EGL1622E. proxyIn must be
			// at least six characters long, because its first six are dropped.
			JavartUtil.throwEglServiceInvocationException(_program(), "EGL1622E",
					new Object[]{proxyIn.substring(6),ezeProgram._name()}, "", "", e);
			return null;
		} finally {
			// The end trace is written on every exit, including thrown errors.
			if (trace.traceIsOn(1)) {
				trace.put("    JAXWS service invocation end");
			}
		}
	}

	/*
	 * Creates the Jax-Ws Dispatch
	 * In order to Invoke a Remote SOAP WebService
	 */
	private Dispatch createDispatch(JAXWSReference referenceIn, String functionIn, QName portName,Service service) throws JavartException {

		// instantiate a Proxy for the target service
		Dispatch dispatch = null;
		// MESSAGE mode sends the SOAPMessage exactly as built, envelope and headers included, so
		// invoke must build the whole envelope.
		dispatch = service.createDispatch(portName, SOAPMessage.class,Service.Mode.MESSAGE);

		Map requestContext = dispatch.getRequestContext();

		// Set the timeout limit.  The timeout value specifies how long we are willing to wait 
		// at the network socket interface level for a web service response before timing out.
		// Timout is in milliseconds.
		//
		// Define the TIMEOUT within the webservice. If the class cannot be found
		// then we must be running on a different app server
		try {
			// Only the presence of this class is checked, and it decides which timeout property
			// names and units are used. Catching Throwable also covers a class that is present but
			// fails to load.
			Class.forName("com.ibm.wsspi.webservices.Constants");
			// running on WebSphere - time out value in seconds as a String
			String timeoutstring;
			// Zero or negative means no limit on this path and is sent as "-1".
			if(this.timeout <= 0) {
				timeoutstring = "-1"; // wait forever
			} else {
				// The value is divided by 1000 rounding half up, and all three properties get the
				// same string: 2500 gives "3", 1499 gives "1" and 400 gives "0".
				timeoutstring = new Integer((this.timeout+500)/1000).toString();
			}
			requestContext.put("timeout", timeoutstring);
			requestContext.put("write_timeout", timeoutstring);
			requestContext.put("connection_timeout", timeoutstring);
		} catch (Throwable t) {
			// running on an application server other than WebSphere - set 
			// time out value in ms.
			if (this.timeout < 0) {
				// Negative values are clamped to 0 and written back to the field, so later calls
				// also see 0.
				this.timeout = 0;
			}
			Integer time = new Integer(this.timeout);
			requestContext.put("com.sun.xml.internal.ws.request.timeout", time);
			requestContext.put("com.sun.xml.internal.ws.connect.timeout", time);
		}

		// Set the UserID and Password if one supplied
		if ((this.ezeUserID != null) && (this.ezeUserID.length() > 0)){
			requestContext.put(BindingProvider.USERNAME_PROPERTY, this.ezeUserID);
			requestContext.put(BindingProvider.PASSWORD_PROPERTY, this.ezePassword);
		}
		//  set the endpoint for this call
		if ((referenceIn.getEndpoint() != null) && (referenceIn.getEndpoint().length() > 0)) {
			// With no endpoint, the dispatch keeps the port address it was created with.
			requestContext.put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY,
					referenceIn.getEndpoint());
		}

		// Set SOAPAction
		String action = referenceIn.getSoapActionUri(functionIn);

		// SOAPAction is switched on only for a non-empty action URI; otherwise the dispatch
		// default applies.
		if (action != null && action.length()>0){
			requestContext.put(BindingProvider.SOAPACTION_USE_PROPERTY, true); 
			requestContext.put(BindingProvider.SOAPACTION_URI_PROPERTY, action);
		}
		return dispatch;
	}

	/**
	 * Sets the Request Header for the next SOAP call.
	 * The value_p will be an XML string or a Record
	 * representing the request headers. 
	 * Once this method is called, the input parameter is translated to XML and 
	 * applied to the request header.
	 */
	public void setSOAPRequestHeaders( Object value_p) throws JavartException {

		// A null value is not a String, so it falls to the else branch and is reported as
		// EGL1564E. An empty string leaves any earlier header in place.
		if (value_p instanceof String) {
			String XML_p = (String) value_p;
			if (XML_p != null && XML_p.length() > 0) {
				requestHeader = XMLUtils.xmlStringToNode(XML_p);
			}	
		} else {
			// A Reference is unwrapped first, so a reference to a record is accepted like the
			// record itself. Anything that is still not a Container is reported as EGL1564E with
			// its EGL type.
			if (value_p instanceof Reference)
				value_p = ((Reference) value_p).valueObject();
			if (value_p instanceof Container)
				requestHeader = EGLToXMLConverter.convertContainer( _program(), ((Container)value_p));
			else
				JavartUtil.throwRuntimeException("EGL1564E",
						JavartUtil.errorMessage(ezeProgram,"EGL1564E",
								new Object[] { JavartUtil.getEglType(value_p) }), ezeProgram);
		}
	}

	/*
	 * Retrieve the SOAP response headers 
	 * the inValue is an EGL record that will hold
	 * the response headers
	 * 
	 * Note: values that are not of type Container are ignored
	 */
	public void getSOAPResponseHeaders(Object inValue) throws JavartException {
		
		if (inValue instanceof Reference)
			inValue = ((Reference) inValue).valueObject();
		// Reads the header kept from the last call that had a reply. The field is transient, so it
		// is null before any such call and after deserialization.
		if (inValue instanceof Container){
			XMLtoEGLConverter.convertContainer( ezeProgram,  (Container)inValue, responseHeader, true);				
		}
	}

	/**
	 * Retrieve the SOAP Response Header as a XML String.
	 * Writing of the XML encoding is part of the XML Dom spec
	 */
	public String getSOAPResponseHeaders() throws JavartException {
		String xmlString_p=null;
		// Returns null, not an empty string, when there is no header or the header has no
		// children.
		if ((responseHeader != null) && 
				(responseHeader.getChildNodes().getLength() > 0)) {
			xmlString_p=XMLUtils.nodeToXMLString(responseHeader);
		}
		return xmlString_p;
	}

	// defines the binding for the Dispatch to use SOAP 1.1 or 1.2
	private String getSOAPBinding() {
		if ("SOAP-1.2".equals(getSOAPLevel())) {
			return "http://www.w3.org/2003/05/soap/bindings/HTTP/";
		}
		return "http://schemas.xmlsoap.org/wsdl/soap/http";
	}

	// helper method to return the required protocol for the Message factory
	private String getSOAPProtocol() {
		// These strings equal the SAAJ SOAPConstants protocol names that
		// MessageFactory.newInstance accepts.
		if ("SOAP-1.2".equals(getSOAPLevel())) {
			return "SOAP 1.2 Protocol";
		}
		return "SOAP 1.1 Protocol";
	}

	// helper method to return the SOAPLevel
	private String getSOAPLevel() {
		return soapLevel;
	}
	
	// helper method to set the SOAPLevel
	public void setSOAPLevel(String value) {
		this.soapLevel=value;
	}
	

	/**
	 * Convert from EGL run time parameters to the 'requestBean' generated within the Reference class
	 * called from this base 'invoke' to map in the parameters to the services
	 */
	@Override
	public void marshallParameters( Container bean,  MethodParameter[] parameters) throws JavartException {
		// These overrides only make the base methods public; their behaviour, an error report, is
		// unchanged.
		super.marshallParameters(bean, parameters);
	}

	/**
	 * Convert from 'responseBean' to the Return Value
	 * called from this base 'invoke' to map in the parameters returned from the services
	 */
	@Override
	public Object unmarshallParameters(Container bean, MethodParameter[] parameters) throws JavartException {
		return super.unmarshallParameters(bean, parameters);
	}	

	@Override
	public Container getRequestBean( String operationName) throws JavartException {
		return super.getRequestBean(operationName);		
	}
}
