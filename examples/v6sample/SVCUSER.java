package v6sample;

import com.ibm.javart.v6.Bin4Int;
import com.ibm.javart.v6.Cha;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.StartupInfo;
import com.ibm.javart.v6.eji.Eji;
import com.ibm.javart.v6.eji.Identifier;
import com.ibm.javart.v6.server.MainApp;
import com.ibm.javart.v6.server.ServerRunUnit;
import com.ibm.javart.v6.services.ServiceBindingProperties;

/**
 * Main program SVCUSER, in the form the generator gives a main program of the v6 runtime. It
 * calls the function greet of the service GREETSVC through one of its service variables, greeter
 * (bound LOCAL) or remoteGreeter (bound TCPIP, through the v6 TCP/IP listener), as the binding
 * file of SVCBIND says; then it turns the greeting around with Java objects:
 *
 *   GREETING = greeter.greet(NAME, COUNT);
 *   text = new java.lang.StringBuilder(GREETING);  text.reverse();  REVERSED = text.toString();
 *   LENGTH = java.lang.Math.max(text.length(), 0);
 *
 *   java v6sample.SVCUSER NAME [REMOTE]
 */
public class SVCUSER extends MainApp {

	public Cha NAME;
	public Bin4Int COUNT;
	public Cha GREETING;
	public Cha REVERSED;
	public Bin4Int LENGTH;

	/** the service variables, and their bindings */
	public GREETSVC_Proxy greeter;
	public GREETSVC_Proxy remoteGreeter;
	public SVCBIND bindings;

	/** true to call through remoteGreeter */
	boolean remote;

	public SVCUSER(ServerRunUnit sru) {
		super(sru, "SVCUSER", 0);
		NAME = new Cha("NAME", this, null, 1, 1, 0, 0, 0, 20);
		COUNT = new Bin4Int("COUNT", this, null, 1, 1, 0, 0, 0);
		GREETING = new Cha("GREETING", this, null, 1, 1, 0, 0, 0, 40);
		REVERSED = new Cha("REVERSED", this, null, 1, 1, 0, 0, 0, 40);
		LENGTH = new Bin4Int("LENGTH", this, null, 1, 1, 0, 0, 0);
		greeter = new GREETSVC_Proxy(sru);
		// Both proxies start LOCAL. bind in start replaces this with what the binding file gives,
		// so remoteGreeter goes through TCP/IP only if the file says so.
		greeter.setServiceProperties(ServiceBindingProperties.getServiceProperties("LOCAL", "GREETSVC", "v6sample", "", ""));
		remoteGreeter = new GREETSVC_Proxy(sru);
		remoteGreeter.setServiceProperties(ServiceBindingProperties.getServiceProperties("LOCAL", "GREETSVC", "v6sample", "", ""));
		bindings = new SVCBIND(sru);
	}

	public static boolean isJ2EE() {
		return false;
	}

	public void start() throws JavartException {
		funcPush("SVCUSER");
		// Binding happens before the call, so the binding file decides how greet runs.
		bindings.bind(greeter, "greeter");
		bindings.bind(remoteGreeter, "remoteGreeter");
		// COUNT goes in as it is and comes back increased by one. For example, with ANN and COUNT
		// 0 the result is HELLO ANN #1 and COUNT=1.
		GREETING.assign(0, (remote ? remoteGreeter : greeter).greet(NAME, COUNT));
		System.out.println("GREETING=" + GREETING.toString(0).trim() + " COUNT=" + COUNT.intValue(0));
		Identifier text = new Identifier("text");
		// The greeting is trimmed so the blanks after it don't become leading blanks once
		// reversed.
		Eji.ezeJavaStoreNew(this, text, "java.lang.StringBuilder", new Object[] { GREETING.toString(0).trim() });
		// Reverses the builder in place; no result is stored.
		Eji.ezeJava(this, text, "reverse", new Object[0], null, 0);
		Eji.ezeJava(this, text, "toString", new Object[0], REVERSED, 0);
		// LENGTH is the length of the reversed text; for example, "1# NNA OLLEH" gives 12.
		Eji.ezeJava(this, "java.lang.Math", "max", new Object[] { new Integer(REVERSED.toString(0).trim().length()), new Integer(0) }, LENGTH, 0);
		System.out.println("REVERSED=" + REVERSED.toString(0).trim() + " LENGTH=" + LENGTH.intValue(0));
		funcPop();
	}

	public static void main(String[] args) throws Exception {
		ServerRunUnit sru = new ServerRunUnit(new StartupInfo().ruName("SVCUSER"));
		SVCUSER program = new SVCUSER(sru);
		program.NAME.assign(0, args.length > 0 ? args[0] : "ANN");
		// REMOTE as the second argument, in any letter case, picks remoteGreeter.
		program.remote = args.length > 1 && args[1].equalsIgnoreCase("REMOTE");
		sru.appPush(program);
		sru.startApp(program);
		sru.exit();
	}
}
