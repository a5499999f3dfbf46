package soapsample;

import com.ibm.javart.Container;
import com.ibm.javart.JavartException;
import com.ibm.javart.calls.MethodParameter;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.services.JAXWSProxy;

import javax.xml.namespace.QName;

/**
 * The JAX-WS proxy of the interface soapsample.Greeter, as generated code has
 * it: a webBinding named Greeter in a binding file with useJAXWS="true" binds
 * it (ServiceBinder looks for soapsample.Greeter_wsProxy).  It calls the port
 * GreeterPort of soapsample/Greeter.wsdl through a SOAP message dispatch.
 */
public class Greeter_wsProxy extends JAXWSProxy {
	private static final long serialVersionUID = 70;

	public Greeter_wsProxy(RunUnit ru) throws Exception {
		super(new com.ibm.javart.resources.Program("Greeter_wsProxy", "Greeter_wsProxy", ru, false, true));
	}

	/**
	 * The runtime hands the arguments over as a MethodParameter array; the cast throws
	 * ClassCastException for any other array type. The operation name gets the prefix "jaxws:".
	 */
	public Object ezeInvoke(String operation, String function, Object[] parms) throws Exception {
		return invoke(function, "jaxws:" + operation, (MethodParameter[]) parms);
	}

	protected QName getOperationQName(String function) throws JavartException {
		// Only the function $func_greet, in any case, maps to the operation greet. Any other
		// function name gives null.
		return "$func_greet".equalsIgnoreCase(function) ? new QName(XmlBeanHelper.NAMESPACE, "greet") : null;
	}

	protected QName getServiceName() throws JavartException {
		return new QName(XmlBeanHelper.NAMESPACE, "GreeterService");
	}

	protected QName getPortName() throws JavartException {
		return new QName(XmlBeanHelper.NAMESPACE, "GreeterPort");
	}

	protected String getWsdlFile() throws JavartException {
		return "soapsample/Greeter.wsdl";
	}

	protected String getSoapActionUri(String function) {
		// Every function is sent with an empty SOAP action.
		return "";
	}

	protected Container getRequestBean(String function) throws JavartException {
		// A new request record is built for every call, so no values carry over from an earlier
		// call.
		return new Greet("greet", null, ezeProgram, -2, "Tsoapsample/Greet;");
	}

	protected Container getResponseBean(String function) throws JavartException {
		return new GreetResponse("greetResponse", null, ezeProgram, -2, "Tsoapsample/GreetResponse;");
	}

	/** The in and inout arguments into the request record. */
	protected void marshallParameters(Container bean, MethodParameter[] parms) throws JavartException {
		Greet request = (Greet) bean;
		// The parameter order is fixed: index 0 is name (IN) and index 1 is count (INOUT), as
		// SoapDemo builds the array.
		Assign.run(ezeProgram, request.name, parms[0].parameter());
		Assign.run(ezeProgram, request.count, parms[1].parameter());
	}

	/** The inout arguments from the response record; the return value is returned. */
	protected Object unmarshallParameters(Container bean, MethodParameter[] parms) throws JavartException {
		GreetResponse response = (GreetResponse) bean;
		// Only index 1, the inout count, is copied back. The return value at index 2 is not
		// written here; the caller gets it as the result of invoke.
		Assign.run(ezeProgram, parms[1].parameter(), response.count);
		return response.ezeReturn.getValue();
	}
}
