/*
 * Serves greet as a JAX-WS provider of whole SOAP 1.1 messages. invoke hands the message to
 * JAXWSService, which uses these hooks to get a Greet request bean and a GreetResponse bean, copy
 * the request into the call's parameters and copy the results back. The Greeter service core is
 * created on first use and kept in the inherited fields service and program. The bean getters call
 * _program(), which sets program, and the marshalling hooks rely on program already being set.
 */
package soapsample;

import com.ibm.javart.Container;
import com.ibm.javart.JavartException;
import com.ibm.javart.calls.MethodParameter;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.resources.Program;
import com.ibm.javart.services.JAXWSService;
import com.ibm.javart.services.ServiceBinder;
import com.ibm.javart.services.ServiceReference;

import javax.annotation.Resource;
import javax.xml.soap.SOAPConstants;
import javax.xml.soap.SOAPMessage;
import javax.xml.ws.Provider;
import javax.xml.ws.ServiceMode;
import javax.xml.ws.WebServiceContext;
import javax.xml.ws.WebServiceProvider;

/**
 * The JAX-WS service of soapsample.Greeter_Impl, as generated code has it: Axis2
 * (EGLJAXWSServlet, WEB-INF/services/GreeterService/META-INF/services.xml of the
 * examples' web application) publishes it as the port GreeterPort of
 * soapsample/Greeter.wsdl.
 */
@WebServiceProvider(targetNamespace = XmlBeanHelper.NAMESPACE, serviceName = "GreeterService", portName = "GreeterPort",
	wsdlLocation = "soapsample/Greeter.wsdl")
@ServiceMode(javax.xml.ws.Service.Mode.MESSAGE)
public class GreeterService extends JAXWSService implements Provider<SOAPMessage> {

	/**
	 * The container injects the web service context through this setter, and the superclass keeps
	 * it.
	 */
	@Resource
	public void setWebServiceContext(WebServiceContext context) {
		setServiceContext(context);
	}

	protected ServiceReference _service() throws Exception {
		// Created once and reused for later requests; program is the same object, cast to Program.
		if (service == null) {
			service = ServiceBinder.instantiateServiceCoreImpl("soapsample.Greeter", null);
			program = (Program) service;
		}
		return service;
	}

	protected Program _program() throws JavartException {
		try {
			_service();
		} catch (JavartException e) {
			throw e;
		} catch (Exception e) {
			throw new JavartException("EGL1603E", e.getMessage());
		}
		return program;
	}

	protected String getSOAPProtocol() {
		return SOAPConstants.SOAP_1_1_PROTOCOL;
	}

	protected Container getRequestBean(String operation) throws JavartException {
		// operation is not checked, so every request gets a Greet bean.
		return new Greet("greet", null, _program(), -2, "Tsoapsample/Greet;");
	}

	protected Container getResponseBean(String operation) throws JavartException {
		return new GreetResponse("greetResponse", null, _program(), -2, "Tsoapsample/GreetResponse;");
	}

	/** The request record into the in and inout parameters. */
	protected Object unmarshallParameters(Container bean, MethodParameter[] parms) throws JavartException {
		Greet request = (Greet) bean;
		// The indexes match the order that Greeter_Impl.parameters gives: 0 name (in), 1 count
		// (inout), 2 the return value.
		Assign.run(program, parms[0].parameter(), request.name);
		Assign.run(program, parms[1].parameter(), request.count);
		return null;
	}

	/** The inout parameter and the return value into the response record. */
	protected void marshallParameters(Container bean, MethodParameter[] parms) throws JavartException {
		GreetResponse response = (GreetResponse) bean;
		// Only count and the return value go back; name is an in parameter.
		Assign.run(program, response.count, parms[1].parameter());
		Assign.run(program, response.ezeReturn, parms[2].parameter());
	}

	public SOAPMessage invoke(SOAPMessage request) {
		// The single method of Provider; all of the work is done by JAXWSService.
		return super.invoke(request);
	}
}
