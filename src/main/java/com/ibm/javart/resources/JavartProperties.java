package com.ibm.javart.resources;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Contains all properties needed by the runtime for a given program.
 * <p>
 * Serves as the hub for all properties information.  Subclasses decide
 * where the properties come from.
 */
public abstract class JavartProperties implements Serializable{
	
    static final private long serialVersionUID = 70L;

    /**
	 * The prefix for resource association properties.  
	 */
	public static final String RESOURCE_ASSOCIATION_PREFIX = "vgj.ra.";

	/**
	 * retrieve a property
	 * @param key property key
	 * @return value
	 */
	public abstract String get(String key);
	
	/**
	 * retrieve a property
	 * @param key property key
	 * @param defaultValue value to use when the property is not found
	 * @return Returns the property value.
	 */
	public abstract String get(String key, String defaultValue);
	
	/**
	 * set a property
	 * @param key property key
	 * @param value property value
	 */
	public abstract void put(String key, String value);
	
	/**
	 * remove a property
	 * @param key property key
	 */
	public abstract void remove(String key);
	
	/**
	 * @return a description of where the properties come from
	 */
	public abstract String getInfo();
	
	/**
	 * @return the Properties
	 */
	public abstract Properties getProperties();
	
	/**
	 * @return the programPropertiesFile
	 */
	public abstract String getProgramPropertiesFile();
	
	/**
	 * put any default settings that the runtime needs.
	 * 
	 * @param props the properties to receive the defaults
	 */
	protected void initDefaultSettings(Properties props)
	{
		// default trace type is 0
		props.put("vgj.trace.type", "0");
	}
	

	/**
	 * handle changes to the property file's structure.
	 * <p>
	 * Removes old property names, so this only 
	 * needs to execute once for a properties file.

	 * @param props the Properties objects
	 */
	protected void updatePropertiesToCurrentVersion(Properties props)
	{
		// only process old version properties
		if (props.get("vgj.properties.version") == null)
		{
			// The conversion runs only when no version key is present; since the version key is
			// never added here, it repeats on every call unless the caller stores one.
			convertKeysFromVGToCurrentVersion(props);
		}
	}

	/**
	 * handle conversions from old to new property names
	 * runs only for old version properties.
	 */
	private void convertKeysFromVGToCurrentVersion(Properties props)
	{
		String oldKey = null;
		// can't use ListIterator here, cause we're changing property names
		// instead go through an array version

		Object allKeys[] = props.keySet().toArray();
		for (int i=0; i<allKeys.length; i++)
		{
			oldKey = (String) allKeys[i];
			// old conversion tables ended with "contable"
			if (oldKey.endsWith("contable"))
			{
				replacePropertyKey(oldKey, "contable",
						"conversionTable", props);
			}
			// filetype replaced by fileType
			else if (oldKey.endsWith("filetype"))
			{
				replacePropertyKey(oldKey, "filetype",
						"fileType", props);
			}
			// sysname replaced by systemName
			else if (oldKey.endsWith("sysname"))
			{
				replacePropertyKey(oldKey, "sysname",
						"systemName", props);
			}
		}
	}
	
	/**
	 * replace the suffix of a property name, keeping its value
	 * @param oldName an old key (name)
	 * @param oldSuffix the last part of oldName we are changing
	 * @param newSuffix new suffix, to replace oldSuffix
	 * @param props the properties holding the key
	 */
	private void replacePropertyKey(String oldName, String oldSuffix, String newSuffix, Properties props)
	{
		String propName;
		String propValue;
		propName = oldName;
		// The old key is removed before the new one is put, so its value moves rather than being
		// duplicated; if the new key already exists its value is overwritten.
		propValue = (String) props.remove(propName);
		// The key is cut at the first occurrence of the suffix, not the last, so a key holding the
		// suffix earlier in its name loses everything after that point.
		propName = propName.substring(0, propName.indexOf(oldSuffix));
		propName = propName + newSuffix;
		props.put(propName, propValue);
	}
	
	/**
	 * copy resource associations into their own Properties object
	 * @param alias an alias to the resource.  This is used as a prefix
	 * 		for the resource association properties
	 */
	public Properties getResourceAssociations(String alias)
	{
		Properties ret = new Properties();
		String prefix1 = RESOURCE_ASSOCIATION_PREFIX +  alias;
		// Every match is cut at prefix1's length plus one for the dot; the upper and lower case
		// prefixes have the same length only when case mapping keeps the alias length, so for
		// alias "db" the key "vgj.ra.DB.url" yields "url".
		int prefix1Size = prefix1.length() + 1; // prefix, plus "."
		String prefix2 = RESOURCE_ASSOCIATION_PREFIX + alias.toUpperCase();
		// A case variant equal to prefix1 is set to null so the same key is not matched and copied
		// twice.
		if (prefix2.equals(prefix1)) prefix2 = null; // unnecessary, stops recopying
		String prefix3 = RESOURCE_ASSOCIATION_PREFIX + alias.toLowerCase();
		if (prefix3.equals(prefix1)) prefix3 = null;// unnecessary, stops recopying
		
		// walk through the props looking for matching names
		Properties children = getProperties();
		String propName = null;
		// propertyNames also includes keys from the default properties chain, which matters
		// because getProperties may return a Properties backed by defaults.
		for ( Enumeration<?> enumpropName = children.propertyNames(); enumpropName.hasMoreElements(); ) 
		{
			propName = (String) enumpropName.nextElement();
			// The dot after the alias is required, so alias "db" does not match keys for "db2".
			if (propName.startsWith(prefix1 + ".")) // most important case
			{
				ret.put(propName.substring(prefix1Size), children.getProperty(propName));
			}
			else if (prefix2 != null && propName.startsWith(prefix2 + "."))
			{
				ret.put(propName.substring(prefix1Size), children.getProperty(propName));
			}
			else if (prefix3 != null && propName.startsWith(prefix3 + "."))
			{
				ret.put(propName.substring(prefix1Size), children.getProperty(propName));
			}
		}
		
		return ret;
	}

}
