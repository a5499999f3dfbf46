package com.ibm.javart.resources;

import com.ibm.javart.util.J2eeUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Properties;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * J2EE modes do not use a properties file. Properties come from the envContext of the
 * java:comp/env namescope. If the context cannot list its bindings, no properties
 * are loaded.
 */
public class JavartPropertiesJ2EE extends JavartProperties {
	
	private static final long serialVersionUID = 70L;	// update if class fields change
	
	/**
	 * The context is transient and is looked up again in readObject, so deserialization fails with
	 * IOException when java:comp/env is unavailable.
	 */
	private transient Context envContext;	// will lookup java:comp/env again upon read
	private Properties props;
	
	public JavartPropertiesJ2EE(InitialContext ic) throws NamingException {
		envContext = (Context) ic.lookup("java:comp/env");
		props = new Properties();
		
		// load all envContext name/value pairs
		NamingEnumeration ne = null;
		try {
			ne = envContext.listBindings("");
			while (ne.hasMore()) {
				Binding binding = (Binding) ne.next();
				String name = binding.getName();
				Object o = binding.getObject();
				// Entries with a null name or object are skipped; every other bound object is
				// stored through its toString value.
				if (name != null && o != null)
					props.put(name, o.toString());
			}	
		} catch (NamingException namex) {
		// a J2EE server may not support listing bindings
		}
		
	}

	public String get(String name) {
		return props.getProperty(name);
	}

	public String get(String name, String dflt) {
		return props.getProperty(name, dflt);
	}

	public String getInfo() {
		return "Program Properties from java:comp/env (" + envContext + ")";
	}
	
	public Properties getProperties() {
		// The copy holds the values only as defaults, so getProperty and propertyNames see them
		// but keySet, get and size do not.
		return new Properties(props);	// never return underlying props field
	}

	public String getProgramPropertiesFile() {
		return "null";
	}


	public void put(String name, String value) {
		props.put(name, value);
	}

	public void remove(String name) {
		props.remove(name);
	}

	/**
	 * Custom deserialization logic; reset the envContext to be valid on this host
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();

		// The context is not serialized, so reset it here.
		try {
			envContext = (Context) J2eeUtil.getInitialContext().lookup("java:comp/env");
		} catch (NamingException namex) {
			// Only the message is kept; the NamingException is not attached as the cause.
			throw new IOException(namex.getMessage());
		}
	}

}
