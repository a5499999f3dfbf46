package servicesample;

import com.ibm.javart.IntItem;
import com.ibm.javart.IntValue;
import com.ibm.javart.StringItem;
import com.ibm.javart.StringValue;
import com.ibm.javart.calls.MethodParameter;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.ref.ServiceReferenceRef;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.StartupInfo;

import egl.core.ServiceLib_Lib;
import egl.core.XMLLib_Lib;

/**
 * A main program that binds and calls a service and converts a record.  Its
 * first argument chooses what it does:
 * <pre>
 *	local [n]           greet through the local binding (restsample.Greeter in this run unit)
 *	rest [url [func]]   greet (or func) through the REST binding (RestServiceServlet in the examples' web application)
 *	tcpip [host:port]   greet through the TCP/IP binding (a TcpipListener)
 *	unknown             binds a key the binding file does not hold, which ends the run unit (EGL1607E)
 *	json                NoteRecord to JSON and back, and JSON with a name the record does not have
 *	xml                 NoteRecord to XML and back
 * </pre>
 * (no argument: local, json, xml).  The bindings come from
 * servicesample/servicedemo-bnd.xml on the classpath; the second argument
 * points the REST or TCP/IP binding elsewhere.
 */
public class ServiceDemo extends com.ibm.javart.resources.Program {
	private static final long serialVersionUID = 70;

	/** The binding file: /servicesample/servicedemo-bnd.xml. */
	private static final String BINDINGS = "servicesample/servicedemo";

	// basic program constant
	public final ServiceDemo ezeProgram = this;

	// data item fields
	public StringValue key = new StringItem("key", -2, "S;");
	/**
	 * Service-call arguments and result, passed to the service as MethodParameter items.
	 */
	public StringValue name = new StringItem("name", -2, "S;");
	public IntValue count = new IntItem("count", -2, "I;");
	public StringValue reply = new StringItem("reply", -2, "S;");
	public StringValue text = new StringItem("text", -2, "S;");
	public ServiceReferenceRef greeter = new ServiceReferenceRef("greeter", "Trestsample/Greeter;");
	public NoteRecord note;
	public NoteRecord copy;

	public ServiceDemo(RunUnit ru) throws Exception {
		super("ServiceDemo", "ServiceDemo", ru, false, true);
		// Two records, so each round trip fills copy and leaves the source note unchanged.
		note = new NoteRecord("note", null, ezeProgram, -2, "Tservicesample/NoteRecord;");
		copy = new NoteRecord("copy", null, ezeProgram, -2, "Tservicesample/NoteRecord;");
		egl__core__ServiceLib = (ServiceLib_Lib) ru.loadLibrary("egl.core.ServiceLib_Lib");
		egl__core__XMLLib = (XMLLib_Lib) ru.loadLibrary("egl.core.XMLLib_Lib");
	}

	public static void main(String[] args) throws Exception {
		StartupInfo info = new StartupInfo("ServiceDemo", "servicesample/ServiceDemo.properties", false);
		info.setArgs(args);
		RunUnit ru = new RunUnit(info);
		ru.start(new ServiceDemo(ru));
		System.exit(ru.getReturnCode());
	}

	public void _start() throws Exception {
		_funcPush("main");
		// Arguments 1 and 2 are the empty string when they are not given.
		String mode = ezeProgram.egl__core__SysLib.getCmdLineArg(ezeProgram, 1);
		String where = ezeProgram.egl__core__SysLib.getCmdLineArg(ezeProgram, 2);

		// Each mode is checked on its own. With no argument, local, json and xml run, in that
		// order.
		if (mode.length() == 0 || mode.equals("local")) {
			$func_greet("greeterLocal", "local");
		}
		if (mode.equals("rest")) {
			$func_bind("greeterRest");
			if (where.length() > 0) {
				// The location is set on the reference just bound, so it must come after
				// $func_bind.
				ezeProgram.egl__core__ServiceLib.setRestServiceLocation(ezeProgram, greeter.checkedValue(ezeProgram), where);
			}
			$func_call("rest");
		}
		if (mode.equals("tcpip")) {
			$func_bind("greeterTcpip");
			if (where.length() > 0) {
				ezeProgram.egl__core__ServiceLib.setTCPIPLocation(ezeProgram, greeter.checkedValue(ezeProgram), where);
			}
			$func_call("tcpip");
		}
		if (mode.equals("unknown")) {
			$func_bind("greeterNowhere");
		}
		if (mode.length() == 0 || mode.equals("json")) {
			$func_json();
		}
		if (mode.length() == 0 || mode.equals("xml")) {
			$func_xml();
		}
		_funcPop();
	}

	public void $func_greet(String bindingKey, String caller) throws Exception {
		$func_bind(bindingKey);
		$func_call(caller);
	}

	/** greeter = ServiceLib.bindService(bindingKey, BINDINGS) */
	public void $func_bind(String bindingKey) throws Exception {
		_funcPush("bind");
		Assign.run(ezeProgram, key, bindingKey);
		// Each bind replaces the reference that greeter held before.
		greeter.update(ezeProgram.egl__core__ServiceLib.bindService(ezeProgram, key, BINDINGS).value());
		_funcPop();
	}

	/** reply = greeter.greet(caller, count), or the function that the third argument names */
	public void $func_call(String caller) throws Exception {
		_funcPush("call");
		Assign.run(ezeProgram, name, caller);
		// count is sent as 1. Greeter's greet adds one, so the output reads, for example,
		// "greeterLocal: Hello local (count 2)".
		Assign.run(ezeProgram, count, 1);
		MethodParameter[] parms = new MethodParameter[] {
			new MethodParameter(name, MethodParameter.IN),
			new MethodParameter(count, MethodParameter.INOUT),
			new MethodParameter(reply, MethodParameter.RETURN) };
		// The third argument, if present, names the function. It is sent as the interface name
		// and, prefixed with "$func_", as the operation name.
		String function = ezeProgram.egl__core__SysLib.getCmdLineArg(ezeProgram, 3);
		function = function.length() > 0 ? function : "greet";
		Assign.run(ezeProgram, reply, greeter.checkedValue(ezeProgram).ezeInvoke(function, "$func_" + function, parms));
		ezeProgram.egl__core__SysLib.writeStdout(ezeProgram, key.getValue() + ": " + reply.getValue() + " (count " + count.getValue() + ")");
		_funcPop();
	}

	public void $func_json() throws Exception {
		_funcPush("json");
		Assign.run(ezeProgram, note.sequence, 7);
		// The quotes in the message must come back unchanged after escaping in JSON.
		Assign.run(ezeProgram, note.message, "sent as \"JSON\"");
		Assign.run(ezeProgram, text, ezeProgram.egl__core__ServiceLib.convertToJSON(ezeProgram, note));
		ezeProgram.egl__core__SysLib.writeStdout(ezeProgram, "JSON: " + text.getValue());
		ezeProgram.egl__core__ServiceLib.convertFromJSON(ezeProgram, text, copy);
		ezeProgram.egl__core__SysLib.writeStdout(ezeProgram, "from JSON: sequence=" + copy.sequence.getValue() + " message=" + copy.message.getValue());
		// a name the record does not have is skipped
		Assign.run(ezeProgram, text, "{\"message\":\"m\",\"sequence\":-3,\"extra\":\"x\"}");
		ezeProgram.egl__core__ServiceLib.convertFromJSON(ezeProgram, text, copy);
		ezeProgram.egl__core__SysLib.writeStdout(ezeProgram, "from " + text.getValue() + ": sequence=" + copy.sequence.getValue() + " message=" + copy.message.getValue());
		_funcPop();
	}

	public void $func_xml() throws Exception {
		_funcPush("xml");
		Assign.run(ezeProgram, note.sequence, 8);
		// <, > and & must come back unchanged after escaping in XML.
		Assign.run(ezeProgram, note.message, "sent as <XML> & back");
		Assign.run(ezeProgram, text, ezeProgram.egl__core__XMLLib.convertToXML(ezeProgram, note));
		// trim only trims what is printed; the untrimmed text is converted back.
		ezeProgram.egl__core__SysLib.writeStdout(ezeProgram, "XML: " + text.getValue().trim());
		ezeProgram.egl__core__XMLLib.convertFromXML(ezeProgram, text, copy);
		ezeProgram.egl__core__SysLib.writeStdout(ezeProgram, "from XML: sequence=" + copy.sequence.getValue() + " message=" + copy.message.getValue());
		_funcPop();
	}
}
