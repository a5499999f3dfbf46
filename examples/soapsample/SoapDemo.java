package soapsample;

import com.ibm.javart.IntItem;
import com.ibm.javart.IntValue;
import com.ibm.javart.StringItem;
import com.ibm.javart.StringValue;
import com.ibm.javart.calls.MethodParameter;
import com.ibm.javart.ref.ServiceReferenceRef;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.StartupInfo;
import com.ibm.javart.services.ServiceReference;

import egl.core.ServiceLib_Lib;

/**
 * A main program that calls the web service Greeter (soapsample/Greeter.wsdl)
 * through a webBinding of each kind:
 * <pre>
 *	jaxws  soapsample/greeterjaxws-bnd.xml (useJAXWS="true"): Greeter_wsProxy, to EGLJAXWSServlet (Axis2)
 *	axis   soapsample/greeteraxis-bnd.xml (useJAXWS="false"): WebProxy (Axis 1), to Axis 1's servlet
 * </pre>
 * (no first argument: both).  The second argument is the address of the
 * examples' web application (default http://localhost:8080/examples); the
 * program points each binding at it with ServiceLib.setWebServiceLocation.
 */
public class SoapDemo extends com.ibm.javart.resources.Program {
	private static final long serialVersionUID = 70;

	// basic program constant
	public final SoapDemo ezeProgram = this;

	public StringValue serviceName = new StringItem("serviceName", -2, "S;");
	public StringValue name = new StringItem("name", -2, "S;");
	public IntValue count = new IntItem("count", -2, "I;");
	public StringValue greeting = new StringItem("greeting", -2, "S;");
	public ServiceReferenceRef greeter = new ServiceReferenceRef("greeter", "Tsoapsample/Greeter;");

	public SoapDemo(RunUnit ru) throws Exception {
		super("SoapDemo", "SoapDemo", ru, false, true);
		ezeProgram.egl__core__ServiceLib = (ServiceLib_Lib) ru.loadLibrary("egl.core.ServiceLib_Lib");
	}

	public static void main(String[] args) throws Exception {
		StartupInfo info = new StartupInfo("SoapDemo", "", false);
		info.setArgs(args);
		RunUnit ru = new RunUnit(info);
		ru.start(new SoapDemo(ru));
		System.exit(ru.getReturnCode());
	}

	public void _start() throws Exception {
		_funcPush("main");
		// An empty first argument calls both bindings. Any value other than "jaxws" or "axis"
		// calls neither.
		String mode = ezeProgram.egl__core__SysLib.getCmdLineArg(ezeProgram, 1);
		String base = ezeProgram.egl__core__SysLib.getCmdLineArg(ezeProgram, 2);
		if (base.length() == 0) {
			base = "http://localhost:8080/examples";
		}
		if (mode.length() == 0 || mode.equals("jaxws")) {
			$func_callGreeter("soapsample/greeterjaxws", base + "/services/GreeterPort", "JAX-WS", "Ann", 1);
		}
		if (mode.length() == 0 || mode.equals("axis")) {
			$func_callGreeter("soapsample/greeteraxis", base + "/axis/services/Greeter", "Axis 1", "Bob", 10);
		}
		_funcPop();
	}

	public void $func_callGreeter(String bindingFile, String location, String kind, String who, int times) throws Exception {
		_funcPush("callGreeter");
		// greeter = ServiceLib.bindService("Greeter", bindingFile); ServiceLib.setWebServiceLocation(greeter, location)
		serviceName.setValue("Greeter");
		// Each call binds again and replaces greeter, so the location set next applies to this
		// binding only.
		greeter = ezeProgram.egl__core__ServiceLib.bindService(ezeProgram, serviceName, bindingFile);
		// This has to follow bindService, because it acts on the reference that bindService
		// returned.
		ezeProgram.egl__core__ServiceLib.setWebServiceLocation(ezeProgram, (ServiceReference) greeter.valueObject(), location);
		name.setValue(who);
		// count is INOUT, so after the call it holds the value from the response instead of times.
		count.setValue(times);
		// greeting = greeter.greet(name, count)
		((ServiceReference) greeter.valueObject()).ezeInvoke("greet", "$func_greet", new MethodParameter[] {
			new MethodParameter(name, MethodParameter.IN), new MethodParameter(count, MethodParameter.INOUT),
			new MethodParameter(greeting, MethodParameter.RETURN) });
		// count is printed after the call: 1 becomes whatever the service sent back.
		ezeProgram.egl__core__SysLib.writeStdout(ezeProgram, kind + ": " + greeting.getValue() + ", count " + count.getValue());
		_funcPop();
	}
}
