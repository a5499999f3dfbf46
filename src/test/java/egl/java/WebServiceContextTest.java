package egl.java;

import static org.junit.Assert.assertEquals;

import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.StartupInfo;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.InitialContext;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.xml.ws.handler.MessageContext;

import org.junit.Test;

/**
 * The J2EELib scopes of a JAX-WS service: the web service context in the run unit's environment
 * gives the servlet request of each call.
 */
public class WebServiceContextTest {

	/** The servlet request of the call being served. */
	private HttpServletRequest request;

	@Test
	public void applicationScopeOutlastsTheRequest() throws Exception {
		Hashtable<String, Object> environment = new Hashtable<String, Object>();
		environment.put("com.ibm.javart.services.context", proxy(javax.xml.ws.WebServiceContext.class, null, "getMessageContext",
			proxy(MessageContext.class, null, "get", null)));
		RunUnit runUnit = new RunUnit(new StartupInfo("WebServiceContextTest", "", false)) {
			public InitialContext getInitialContext() {
				try {
					return new InitialContext(true) {
						public Hashtable<?, ?> getEnvironment() {
							return environment;
						}
					};
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		};
		WebServiceContext context = new WebServiceContext(new J2EELib_Lib(runUnit));
		ServletContext application = proxy(ServletContext.class, new HashMap<Object, Object>(), null, null);

		request = proxy(HttpServletRequest.class, new HashMap<Object, Object>(), "getServletContext", application);
		context.getApplicationContext().put("greeting", "hello");
		request = proxy(HttpServletRequest.class, new HashMap<Object, Object>(), "getServletContext", application);
		assertEquals("hello", context.getApplicationContext().get("greeting"));
	}

	/**
	 * An object of the interface whose getAttribute, setAttribute and removeAttribute use the map
	 * attributes, whose method named getter answers value (or, when value is null, the request
	 * being served), and whose other methods answer null.
	 */
	private <T> T proxy(Class<T> type, Map<Object, Object> attributes, String getter, Object value) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (self, method, args) -> {
			switch (method.getName()) {
			case "getAttribute":
				return attributes.get(args[0]);
			case "setAttribute":
				return attributes.put(args[0], args[1]);
			case "removeAttribute":
				return attributes.remove(args[0]);
			default:
				return method.getName().equals(getter) ? (value == null ? request : value) : null;
			}
		}));
	}
}
