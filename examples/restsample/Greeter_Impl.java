package restsample;

import com.ibm.javart.IntItem;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.StringItem;
import com.ibm.javart.StringValue;
import com.ibm.javart.calls.MethodParameter;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.services.ServiceCore;
import com.ibm.javart.util.JavartUtil;

/**
 * A service part, as generated code has it: its function
 * greet(name string in, count int inout) returns string
 * answers "Hello " + name and adds one to count.  The REST service servlet
 * serves it (restsample/restservices.xml maps /Greeter to it).
 */
public class Greeter_Impl extends com.ibm.javart.resources.Program implements ServiceCore {
	private static final long serialVersionUID = 70;

	// basic program constant
	public final Greeter_Impl ezeProgram = this;

	public Greeter_Impl(RunUnit ru) throws Exception {
		super("Greeter", "Greeter", ru, false, true);
	}

	/**
	 * Returns fresh items on each call, in the order name, count, return value. ezeInvoke reads
	 * them by these indexes.
	 */
	public MethodParameter[] parameters(String operation) throws JavartException {
		// The operation name is matched ignoring case. Any other name raises EGL1619E with the
		// operation and the service name.
		if ("$func_greet".equalsIgnoreCase(operation)) {
			return new MethodParameter[] {
				new MethodParameter(new StringItem("name", -2, "S;"), MethodParameter.IN),
				new MethodParameter(new IntItem("count", -2, "I;"), MethodParameter.INOUT),
				new MethodParameter(new StringItem("ezeReturn", -2, "S;"), MethodParameter.RETURN) };
		}
		JavartUtil.throwEglServiceInvocationException(ezeProgram, "EGL1619E", new Object[] { operation, _name() });
		return null;
	}

	public Object ezeInvoke(String interfaceName, String operation, Object[] parms) throws Exception {
		if ("$func_greet".equalsIgnoreCase(operation)) {
			// parms holds the MethodParameter objects from parameters(): index 0 is name, index 1
			// is count.
			return $func_greet((StringValue) ((MethodParameter) parms[0]).parameter(),
				(IntValue) ((MethodParameter) parms[1]).parameter());
		}
		JavartUtil.throwEglServiceInvocationException(ezeProgram, "EGL1619E", new Object[] { operation, _name() });
		return null;
	}

	public String $func_greet(StringValue name, IntValue count) throws Exception {
		_funcPush("greet");
		// count is inout, so it is changed in place. A caller that sends 1 gets 2 back.
		Assign.run(ezeProgram, count, count.getValue() + 1);
		String result = "Hello " + name.getValue();
		_funcPop();
		return result;
	}
}
