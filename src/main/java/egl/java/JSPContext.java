/*
 * Variant of ServletContext that takes the HttpServletRequest from the run unit's initial-context
 * environment. A naming failure or a missing request ends in UnsupportedOperationException, and
 * every inherited scope follows this lookup.
 */
package egl.java;

import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;

public class JSPContext extends egl.java.ServletContext {

	JSPContext(J2EELib_Lib lib) {
		super(lib);
	}

	@Override
	protected HttpServletRequest request() {
		try {
			Object serviceContext = lib._runUnit().getInitialContext().getEnvironment().get("com.ibm.javart.webtran.context");
			if (serviceContext instanceof HttpServletRequest)
				return (HttpServletRequest) serviceContext;
		} catch (NamingException e) {
			// do nothing
		}
		throw new UnsupportedOperationException();
	}
}
