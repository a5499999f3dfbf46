package com.ibm.javart.v6;

import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

public class JavartPropertiesJ2EE extends JavartProperties {
	
	private Context envContext = null;
	
	private Properties programProps = null;

	public JavartPropertiesJ2EE(InitialContext initialContext) throws NamingException {
		// Properties come from the component's JNDI environment naming context.
		envContext = (Context) initialContext.lookup("java:comp/env");
		programProps = new Properties();
		NamingEnumeration ne = null;
		try {
			// Only direct entries of the environment context are listed; a listing failure leaves
			// the properties empty or partial.
			ne = envContext.list("");
			while (ne.hasMore()) {
				String key = ((NameClassPair)ne.next()).getName();
				// Properties.put rejects a null value, so an entry whose lookup fails
				// in getFromContext is skipped.
				String value = getFromContext(key);
				if (value != null) {
					programProps.put(key, value);
				}
			}
		}
		catch (NamingException nx) {
			// nothing found in namespace
		}
	}
	
	public String get(String key) {
		return this.programProps.getProperty(key);
	}
	
	public String get(String propName, String defVal) {
		return this.programProps.getProperty(propName,defVal);
	}

	private String getFromContext(String key) {
		try {
			// Entries are stored as text using each bound object's toString.
			return envContext.lookup(key).toString();
		}
		catch (NamingException nx) {
			return null;
		}
	}

	/**
	 * Returns a description naming the context that was used to retrieve the properties.
	 */
	public String getInfo() {
		return "Program Properties from java:comp/env (" + envContext + ")";
	}

	public Properties getProgramProperties() {
		// Returns a view with programProps as defaults, so its entries show through getProperty
		// and propertyNames but not through get or keySet.
		return new Properties(programProps);
	}
	
	/**
	 * Returns "null", since the properties do not come from a file.
	 */
	public String getProgramPropertiesFile() {
		// Returns the literal text "null", not a null reference.
		return "null";
	}
	
	/**
	 * Puts the given property in the java.util.Properties object being used.
	 * Note that this does not persist the property change to disk.
	 */
    public void put(String key, String value)
    {
		programProps.put(key, value);
    }

    /**
     * Removes the given property from the java.util.Properties object being used.
     * Note that this does not persist the property change to disk.
     */
	public void remove(String aKey)
	{
		programProps.remove(aKey);
	}

    
}
