/*
 * Builds runtime properties from the container's JNDI environment: the constructor copies each
 * java:comp/env entry whose value is a java.lang object as a string, and get, put and remove then
 * work only on that copy.
 */
package com.ibm.javart.resources;

import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

public class JavartPropertiesJ2EE extends JavartProperties 
{
    static final private long serialVersionUID = 70L;
	private Properties props;
	
	public JavartPropertiesJ2EE(InitialContext initialContext) throws NamingException {
		Context envCtx = (Context) initialContext.lookup("java:comp/env");
		props = new Properties();
		String name = null;
		String type = null;
		Object object = null;
		// A NamingException while listing silently ends the copy and keeps the entries already
		// read; only a failed java:comp/env lookup escapes the constructor.
		try {
			// copy every java.lang.* environment entry into the properties
			NamingEnumeration list = envCtx.list("");
			while (list.hasMore()) {
				NameClassPair nc = (NameClassPair) list.next();
				name = nc.getName();
				type = nc.getClassName();
				// a container may bind an entry as a link to its value (Jetty does)
				if (name != null && (type.startsWith("java.lang.") || type.equals("javax.naming.LinkRef"))) {
					object = envCtx.lookup(name);
					// A LinkRef entry is kept only when it resolves to a java.lang value, such as
					// an Integer 5 stored as "5".
					if (object != null && object.getClass().getName().startsWith("java.lang.")) {
						props.put(name, object.toString());
					}
				}
			}
		} catch (NamingException ne) {
			// Ignore error and move forward
		}

	}
	
	@Override
	public String get(String key) {
		    return props.getProperty(key);
	}

	@Override
	public String get(String key, String defaultValue) {
		return props.getProperty(key, defaultValue);
	}
	
    @Override
    public String getInfo() {
    	return "Program Properties from java:comp/env";
    }

    @Override
    public Properties getProperties() {
        // Returns a view that uses props as its defaults, so getProperty and propertyNames see the
        // entries, but changes to the view do not reach props.
        return new Properties(props);
    }

    @Override
    public String getProgramPropertiesFile() {
        // Returns the string "null", not a null reference.
        return "null";
    }
	
	@Override
	public void put(String key, String value) {
		props.put(key, value);
	}

	@Override
	public void remove(String key) {
		props.remove(key);
	}
}
