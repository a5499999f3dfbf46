package com.ibm.javart.resources;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Properties;

/**
 * JavartProperties is responsible for the retrieval of all settings
 * from the properties files.
 * <p>JavartProperties is an abstract class; subclasses provide the
 * platform specific behaviour.</p>
 * 
 */
public abstract class JavartProperties implements Serializable {

	/** 
	 * Constant String with prefix for Resource Associations
	 */
	public static final String RESOURCE_ASSOCIATION_PREFIX = "vgj.ra.";
	
    /**
     * Searches for, and returns, the named property.
     * <p>If the property is not found, returns null.</p>
     * @param name the name of the property to find.
     * @return String with the property value
     */
    public abstract String get(String name);

    /**
     * Searches for, and returns, the named property.
     * <p>If the property is not found, returns the default
     * value sent in as the second parameter.</p>
     * @param name the name of the property to find.
     * @param defaultVal the default value to send back.
     * @return String with the property value
     */
    public abstract String get(String name, String defaultVal);
    
    /**
     * Adds the parameter key/value pair to the properties context.
     * If there is already a value associated with key, the input
     * value replaces the previous property value.
     * @param key the property key
     * @param value the property value
     */
    public abstract void put(String key, String value);
    
    /**
     * Removes the property with the specified name.
     * If no such property exists, does nothing.
     * @param key the name of the property to remove.
     */
    public abstract void remove(String key);
    
    /**
     * Returns information about the state of the properties.
     * @return a string of information about the properties state.
     */
    public abstract String getInfo();
    
    /**
     * Returns a Properties object containing all the values.
     * @return a Properties object filled with values.
     */
    public abstract Properties getProperties();
    
    /**
     * Returns the work directory user defined properties file if the work directory property was set before 
     * loading default properties. 
     * <p>If the property is not found, returns null.</p>
     * @return the name of the program properties file if declared, null means it is not set
     */
    public abstract String getProgramPropertiesFile();
    
    /**
     * fill a properties object with default settings. Subclasses
     * can override to fill the specific platform properties.
     * @param props the Properties object to fill with defaults.
     */
    protected void initDefaultSettings (Properties props) {
        // Subclasses that override this method should keep this entry, or the trace type has no
        // default.
        props.put("vgj.trace.type", "0");
    }
    
    /** Updates the given properties to the current version when
     * they carry no version property.
     * @param props the properties object to check
     */
    protected void updatePropertiesToCurrentVersion(Properties props) {
    	String versionProperty = "vgj.properties.version";
    	Object propertyVersion = props.get(versionProperty);
    	// A missing version property marks the old key names. Any value here, even an empty one,
    	// leaves the keys unchanged.
    	if (propertyVersion == null) {
    		// convert from VG key names
    		convertKeysFromVGToCurrentVersion(props);
    	}
    }

	/* Upgrades to the current properties mapping from VG modually properties 
	 * to current properties
	 */
	private void convertKeysFromVGToCurrentVersion (Properties props) {
		// Keys are copied to an array first because replacePropertyKey removes and adds entries,
		// which would break iteration over the live key set.
		Object[] keys = props.keySet().toArray();
		for (int i = 0; i < keys.length; i++) {
			String key = (String) keys[i];
			
			//
			// contable -> conversionTable, filetype -> fileType, sysname -> systemName
			if (key.endsWith("contable")) {
				replacePropertyKey(key, "contable", "conversionTable", props);
			}
			else if (key.endsWith("filetype")) {
				replacePropertyKey(key, "filetype", "fileType", props);
			}
			else if (key.endsWith("sysname")) {
				replacePropertyKey(key, "sysname", "systemName", props);
			}
		}
	}

	//
	// replaces a key in the property list,
	// keeping the value of the old key
	//
	private void replacePropertyKey (String oldKey, String oldKeySubstring, String newKeySubstring, Properties props) {
		
		// remove the current property from the list
		String value = (String) props.remove(oldKey);
		
		// add produce the new key.
		int index = oldKey.indexOf(oldKeySubstring);
		// The caller checked endsWith, so indexOf finds the old substring and the index is never
		// negative. For example, "x.sysname" becomes "x.systemName".
		String begin = oldKey.substring(0, index);
		String newKey = begin + newKeySubstring;
		
		// replace the key.
		props.put(newKey, value);
	}
    
    /**
     * Returns the properties associated with the specified resource.
     * For example, if parameter is "dbname" and the following properties exist:
     * <li>vgj.ra.dbname.name1=value1</li> 
     * <li>vgj.ra.dbname.name2=value2</li> 
     * this method will return a Properties list including these two key/value pairs.
     * <li>name1=value1</li> 
     * <li>name2=value2</li>
     * @param dbName the short resource name 
     * @return Properties list of resource properties  
     */
    public Properties getResourceAssociations(String dbName) {
		
    	Properties props = new Properties();
    	String search = RESOURCE_ASSOCIATION_PREFIX + dbName;
    	// The extra one skips the dot after the resource name, so for "db" the search is
    	// "vgj.ra.db" (9 characters) and "vgj.ra.db.user" yields the key "user".
    	int len = search.length() + 1; // beginning of the key (after this substring)
    	
		Properties raProperties = this.getProperties();
		// propertyNames also lists keys held in the Properties defaults, and getProperty below
		// reads those too.
		Enumeration propertyNames = raProperties.propertyNames();
		
		while (propertyNames.hasMoreElements()) {
			String propertyKey = (String) propertyNames.nextElement();
			if (propertyKey.startsWith(search + ".")) {
				String raKey = propertyKey.substring(len);
				String raValue = raProperties.getProperty(propertyKey);
				// A later matching key replaces an earlier one that reduces to the same short key.
				props.put(raKey, raValue);
			}			
		}
    	
    	return props;
    }
}
