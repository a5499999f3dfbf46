package com.ibm.javart.v6.gateway;

import java.util.Properties;

/**
 * Holds the app name, input page record name and gateway properties; every field is null until
 * set.
 */
public class CobolInfoObject
{
	/**
	 * Constructor for CobolInfoObject
	 */
	public CobolInfoObject()
	{
		super();
	}

	private String appName = null;
        private String inputPageRecordName = null;
        private Properties gwProperties = null;

	public String getInputPageRecordName() {
			return inputPageRecordName;
	}
	public void setInputPageRecordName(String name) {
	  	inputPageRecordName = name;  
	}
	public String getAppName() {
		return appName;
	}
	
	public void setAppName(String name) {
		  	appName = name;  
	}
	/**
	 * Gets the gateway properties
	 * @return Returns a Properties
	 */
	public Properties getProperties()
	 {
			return gwProperties;
	 } 
	/**
	 * Sets the gateway properties
	 * @param properties The properties to set
	 */
	public void setProperties(Properties properties)
	{
		this.gwProperties = properties;
	} 
}
