package v6sample;

import com.ibm.javart.v6.Bin4Int;
import com.ibm.javart.v6.Cha;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.server.ServerRunUnit;
import com.ibm.javart.v6.services.MethodParameter;
import com.ibm.javart.v6.services.ServiceProxyApp;

/**
 * Proxy of the service GREETSVC, in the form the generator gives a service proxy of the v6
 * runtime: a program's service variable is one, and its binding (ServiceProperties) says whether
 * a function runs here (LOCAL) or through the TCP/IP listener (TCPIP).
 */
public class GREETSVC_Proxy extends ServiceProxyApp {

	public GREETSVC_Proxy(ServerRunUnit sru) {
		super(sru, "GREETSVC", 0);
	}

	public boolean hasRefTypeParameter(String functionName) {
		return false;
	}

	/**
	 * Builds the same parameter list as GREETSVC.getMethodParameters, with the same order and
	 * lengths, under the method name "$funcgreet".
	 */
	public String greet(Cha name, Bin4Int count) throws JavartException {
		Cha ret = new Cha("return", this, null, 1, 1, 0, 0, 0, 40);
		Object result = invokeServiceFunction("$funcgreet", new MethodParameter[] {
			new MethodParameter(this, name, Cha.class, "name", MethodParameter.IN, false),
			new MethodParameter(this, count, Bin4Int.class, "count", MethodParameter.INOUT, false),
			new MethodParameter(this, ret, Cha.class, "return", MethodParameter.RETURN, false) });
		// locally the function's value; through TCP/IP the return parameter, already set
		if (result != ret)
			ret.setContent(result);
		// The value is trimmed, so "HELLO ANN #1" comes back without the blanks that fill CHA(40).
		return ret.toString(0).trim();
	}
}
