/*
 * Class loader that tries its parent first through the standard loadClass path and, only on a
 * miss, hands class and resource lookups to an optional delegate loader, which can chain further.
 */
package com.ibm.javart;

import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

public class DelegatingClassLoader extends ClassLoader {
	private DelegatingClassLoader delegate;

	public DelegatingClassLoader(ClassLoader parent) {
		super(parent);
	}
	
	public DelegatingClassLoader(ClassLoader parent, DelegatingClassLoader aDelegate) {
		super(parent);
		this.delegate = aDelegate;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected Class findClass(String aName) throws ClassNotFoundException {
		// With no delegate the lookup fails, so only the parent chain can supply the class.
		if (delegate != null) {
			return delegate.findClass(aName);
		}
		else {
			throw new ClassNotFoundException(aName);
		}
	}

	@Override
	protected URL findResource(String aName) {
		if (delegate != null) {
			return delegate.findResource(aName);
		}
		else {
			return null;
		}
	}

	@Override
	protected Enumeration findResources(String aName) throws IOException {
		if (delegate != null) {
			return delegate.findResources(aName);
		}
		else {
			// An empty enumeration rather than null, so callers merging resources from the parent
			// still get a usable result.
			return new Vector().elements();
		}
	}
	
	

}
