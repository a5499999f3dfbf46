/*
 * Publishes greet for Axis 1 as a plain Java method. greet copies name and count.value into the
 * parameters of the Greeter service core, invokes $func_greet and stores the result in the return
 * parameter. It then commits and hands the new count back through the holder. The service core is
 * created on first use and kept in service. Each call ends the run unit in finally, even if an
 * assignment, the invocation or the commit throws.
 */
package soapsample;

import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.StringValue;
import com.ibm.javart.calls.MethodParameter;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.resources.Program;
import com.ibm.javart.services.ServiceBinder;
import com.ibm.javart.services.ServiceCore;
import com.ibm.javart.services.ServiceReference;
import com.ibm.javart.services.ServiceWrapper;

import javax.xml.rpc.holders.IntHolder;

/**
 * The Axis 1 service class of soapsample.Greeter_Impl, as generated code has it:
 * Axis 1's servlet (WEB-INF/server-config.wsdd of the examples' web application)
 * publishes its operation greet as the service Greeter (document/literal,
 * wrapped, as soapsample/Greeter.wsdl describes it).
 */
public class GreeterWrapper extends ServiceWrapper {
	private static final long serialVersionUID = 70;

	private ServiceCore service;

	protected ServiceReference _service() throws Exception {
		if (service == null) {
			service = ServiceBinder.instantiateServiceCoreImpl("soapsample.Greeter", null);
		}
		return service;
	}

	/**
	 * A JavartException passes through unchanged; any other failure becomes EGL1603E.
	 */
	protected Program _program() throws JavartException {
		try {
			return (Program) _service();
		} catch (JavartException e) {
			throw e;
		} catch (Exception e) {
			throw new JavartException("EGL1603E", e.getMessage());
		}
	}

	public String greet(String name, IntHolder count) throws Exception {
		// A fresh parameter array is built for each call: 0 name, 1 count, 2 the return value.
		MethodParameter[] parms = ((ServiceCore) _service()).parameters("$func_greet");
		Program program = _program();
		try {
			Assign.run(program, parms[0].parameter(), name);
			// The holder carries count both ways; with "Bob" and 10 the caller gets "Hello Bob"
			// and 11.
			Assign.run(program, parms[1].parameter(), count.value);
			Object result = _service().ezeInvoke("greet", "$func_greet", parms);
			Assign.run(program, parms[2].parameter(), result);
			// The commit happens only after the invocation succeeds; an exception skips it and
			// goes straight to finally.
			program._runUnit().commit();
			count.value = ((IntValue) parms[1].parameter()).getValue();
			return ((StringValue) parms[2].parameter()).getValue();
		} finally {
			program._runUnit().endRunUnit(program);
		}
	}
}
