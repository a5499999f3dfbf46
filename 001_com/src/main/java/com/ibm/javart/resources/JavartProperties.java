package com.ibm.javart.resources;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Properties;

/**
 * JavartProperties associates properties (name-value pairs) with a program. The
 * program is defined by the constructor parameters used to instantiate an
 * implementation class.
 * <p>
 * Once an instance is created, the initial properties are changed by calling
 * put and remove.
 */
public abstract class JavartProperties implements Serializable {
	
	/**
	 * version identifier used in serialization
	 */
	private static final long serialVersionUID = 70L;

	/**
	 * property name prefix for resource associations. Value: {@value}
	 */
	public static final String RESOURCE_ASSOCIATION_PREFIX = "vgj.ra.";
	
	/**
	 * Get property in this instance.
	 * @param name - property name
	 * @return value or null if property is not initialized.
	 */
	public abstract String get(String name);
	
	/**
	 * Get property in this instance.
	 * @param name - property name to get
	 * @param defaultStr - value to return if the property is not defined.
	 * @return value or defaultStr if property is not initialized.
	 */
	public abstract String get(String name, String defaultStr); 
	
	/**
	 * Put property value into this instance.
	 * @param name - property name
	 * @param value - value of property
	 */
	public abstract void put(String name, String value);
	
	/**
	 * Remove property in this instance.
	 * @param name - property name
	 */
	public abstract void remove(String name);

	/**
	 * Returns what the property file name is associated with this instance or
	 * the string "null" if there is none.
	 * 
	 * @return name of the properties file or string "null"
	 */
	public abstract String getProgramPropertiesFile();

	
	/**
	 * Return info for property file used to initialize this set of properties
	 * @return info about the file
	 */
	public abstract String getInfo();

	/**
	 * Return copy of runtime properties as java.util.Properties object. Calling
	 * get returns an individual property.
	 * @return copy of Properties for this instance
	 */
	public abstract Properties getProperties();

	protected void initDefaultSettings(Properties props) {
		props.put("vgj.trace.type", "0");
	}
	
	protected void updatePropertiesToCurrentVersion(Properties props) {
		// Keys are renamed only when no version property is present, so properties already at the
		// current version are left unchanged.
		if (props.get("vgj.properties.version") == null) {
			convertKeysFromVGToCurrentVersion(props);
		}
	}
	
	private void convertKeysFromVGToCurrentVersion(Properties props) {
		// The keys are copied to an array first because replacePropertyKey removes and adds
		// entries, which would break iteration over the live key set.
		Object[] keys = props.keySet().toArray();
		for (int i = 0; i < keys.length; i++) {
			String key = (String)keys[i];
			// Only the key ending decides the rename; "myfile.contable" becomes
			// "myfile.conversionTable". Order matters only if a key ends in more than one of
			// these.
			if (key.endsWith("contable"))
				replacePropertyKey(key, "contable", "conversionTable", props);
			else if (key.endsWith("filetype"))
				replacePropertyKey(key, "filetype", "fileType", props);
			else if (key.endsWith("sysname"))
				replacePropertyKey(key, "sysname", "systemName", props);
		}
	}

	// Re-stores the value of key under the key with its "from" part replaced by "to".
	private void replacePropertyKey(String key, String from, String to, Properties props) {
		String value = (String)props.remove(key);
		// indexOf finds the first occurrence, so a key such as "contable.x.contable" would keep
		// only the text before the first "contable" and drop the rest.
		String prefix = key.substring(0, key.indexOf(from));
		props.put(prefix + to, value);
	}
	
	/**
	 * Returns a Properties object for the application that represents the names of resource associations
	 * and the initial values specified for each.
	 * @param appName name of application
	 * @return a Properties object for the application that represents the names of resource associations
	 * and the initial values specified for each.
	 */
	public Properties getResourceAssociations(final String appName) {
		Properties raProps = new Properties();
		String exactPrefix = RESOURCE_ASSOCIATION_PREFIX + appName;
		// The extra character skips the period after the application name; "vgj.ra.App.file1"
		// yields the key "file1".
		int prefixLen = exactPrefix.length() + 1;  /* include the period */
		
		// Case variants are matched too, so "vgj.ra.APP.x" and "vgj.ra.app.x" also count for
		// appName "App". Variants equal to the exact prefix are set to null so they are not tested
		// twice.
		String upperPrefix = RESOURCE_ASSOCIATION_PREFIX + appName.toUpperCase();
		if (upperPrefix.equals(exactPrefix))
			upperPrefix = null;			// No upper case if already upper case.
		String lowerPrefix = RESOURCE_ASSOCIATION_PREFIX + appName.toLowerCase();
		if (lowerPrefix.equals(exactPrefix))
			lowerPrefix = null;			// No lower case if already lower case.
		
		Properties p = this.getProperties();
		// propertyNames includes keys from defaults, which matters because getProperties in the
		// J2EE subclass returns its values only as defaults.
		Enumeration theKeys = p.propertyNames();
		
		while (theKeys.hasMoreElements()) {
			String theKey = (String)theKeys.nextElement();
			// The period after the name is required, so appName "App" does not match "vgj.ra.App2.x".
			if (theKey.startsWith(exactPrefix + ".")) {
				// A later key that maps to the same suffix, such as a differently cased variant,
				// replaces the earlier value; which one wins depends on enumeration order.
				raProps.put(theKey.substring(prefixLen), p.getProperty(theKey));
			} else if (upperPrefix != null && theKey.startsWith(upperPrefix + ".")) {
				raProps.put(theKey.substring(prefixLen), p.getProperty(theKey));
			} else if (lowerPrefix != null && theKey.startsWith(lowerPrefix + ".")) {
				raProps.put(theKey.substring(prefixLen), p.getProperty(theKey));
			}
		}
		
		return raProps;
	}


}
