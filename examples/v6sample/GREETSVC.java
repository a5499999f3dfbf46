package v6sample;

import com.ibm.javart.v6.Bin4Int;
import com.ibm.javart.v6.Cha;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.server.ServerRunUnit;
import com.ibm.javart.v6.services.MethodParameter;
import com.ibm.javart.v6.services.ServiceApp;

/**
 * Service GREETSVC, in the form the generator gives a service of the v6 runtime: each function is
 * a public method "$func" + name, and getMethodParameters describes its parameters and return
 * value, which the service invoker reads from and writes to the caller's bytes.
 *
 *   FUNCTION greet(name CHA(20) IN, count BIN(9) INOUT) RETURNS (CHA(40))
 *     count = count + 1;  RETURN ("HELLO " + name + " #" + count);
 */
public class GREETSVC extends ServiceApp {

	public GREETSVC(ServerRunUnit sru) {
		super(sru, "GREETSVC", 0);
	}

	public static boolean isJ2EE() {
		return false;
	}

	public MethodParameter[] getMethodParameters(String functionName) throws NoSuchMethodException, JavartException {
		// greet is the only function, and its method name carries the "$func" prefix.
		if (!functionName.equals("$funcgreet"))
			throw new NoSuchMethodException(functionName);
		// The order must follow $funcgreet's parameters, then the return value. CHA(40) is enough:
		// "HELLO " (6) + name (20) + " #" (2) + count (at most 11 with sign) is 39 at most.
		return new MethodParameter[] {
			new MethodParameter(this, new Cha("name", this, null, 1, 1, 0, 0, 0, 20), Cha.class, "name", MethodParameter.IN, false),
			new MethodParameter(this, new Bin4Int("count", this, null, 1, 1, 0, 0, 0), Bin4Int.class, "count", MethodParameter.INOUT, false),
			new MethodParameter(this, new Cha("return", this, null, 1, 1, 0, 0, 0, 40), Cha.class, "return", MethodParameter.RETURN, false) };
	}

	public String $funcgreet(Cha name, Bin4Int count) throws JavartException {
		funcPush("greet");
		// count is INOUT, so the caller sees the increased value.
		count.assign(0, count.intValue(0) + 1L);
		String result = "HELLO " + name.toString(0).trim() + " #" + count.intValue(0);
		funcPop();
		return result;
	}
}
