package v6sample;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.server.ServerRunUnit;
import com.ibm.javart.v6.services.ServiceBindingApp;
import com.ibm.javart.v6.services.ServiceProxyApp;

/**
 * Service bindings of the program SVCUSER, in the form the generator gives them to the v6
 * runtime: each service variable's binding (commType, servicePackage, serviceAlias, tcpipLocation)
 * is read from the binding file, the resource v6sample/SVCBIND.properties, over the defaults of
 * the proxy.
 */
public class SVCBIND extends ServiceBindingApp {

	public SVCBIND(ServerRunUnit sru) {
		super(sru, "SVCBIND", 0);
		setServiceBindingPropertiesFileName("v6sample/SVCBIND.properties");
	}

	/** Binds the proxy of a service variable as the binding file says. */
	public void bind(ServiceProxyApp proxy, String variableName) throws JavartException {
		// The entry is looked up by the variable's name. Anything the file doesn't give keeps the
		// proxy's current value.
		getServiceBindingProperties().update(proxy.getServiceProperties(), variableName);
	}
}
