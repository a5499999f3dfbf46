package com.ibm.javart.v6;

import java.util.Enumeration;
import java.util.Properties;

/**
 * JavaRT application environment interface. This class makes program properties
 * accessible to other classes within Java Runtime.
 */

public abstract class JavartProperties {

	
	// Constants
    public static final String EZERNLS_OPT = "vgj.nls.code"; //$NON-NLS-1$
    
    // Marker for Properties version to perform upgrade when needed
    public static final String VERSION_OPT = "vgj.properties.version"; //$NON-NLS-1$
    
    public static final String DECIMAL_OPT = "vgj.nls.number.decimal"; //$NON-NLS-1$
    public static final String SEPARATOR_OPT = "vgj.nls.number.separator"; //$NON-NLS-1$
    public static final String CURRENCY_OPT = "vgj.nls.currency"; //$NON-NLS-1$
    
    /**
     * Date mask keys end with a dot; the language code is appended to form the full key.
     */
    public static final String EZERGRGL_OPT = "vgj.datemask.gregorian.long."; //$NON-NLS-1$
    public static final String EZERGRGS_OPT = "vgj.datemask.gregorian.short."; //$NON-NLS-1$
    public static final String EZERJULL_OPT = "vgj.datemask.julian.long."; //$NON-NLS-1$
    public static final String EZERJULS_OPT = "vgj.datemask.julian.short."; //$NON-NLS-1$
    
    public static final String TRACE_TYPE = "vgj.trace.type"; //$NON-NLS-1$
    
    // vgj.trace.device.spec=name of tracing destination
    public static final String TRACE_DEVICE_SPEC = "vgj.trace.device.spec"; //$NON-NLS-1$
    
    //vgj.trace.device.option=FILE= or LOGWRITER=
    public static final String TRACE_DEVICE_OPT = "vgj.trace.device.option"; //$NON-NLS-1$
    
    public static final String POWER_SERVER_LOC = "vgj.powerserver.location"; //$NON-NLS-1$
    public static final String JAVA_COMMAND = "vgj.java.command"; //$NON-NLS-1$
    
    //Constants related to JDBC properties.
    public static final String JDBC_DRIVERS = "vgj.jdbc.drivers"; //$NON-NLS-1$
    public static final String JDBC_DEFAULT_DATABASE = "vgj.jdbc.default.database"; //$NON-NLS-1$
    public static final String JDBC_DEFAULT_USER_ID = "vgj.jdbc.default.database.user.id"; //$NON-NLS-1$
    public static final String JDBC_DEFAULT_USER_PSW = "vgj.jdbc.default.database.user.password"; //$NON-NLS-1$
    /**
     * Prefix for per-database keys; the rest of the key follows the dot.
     */
    public static final String JDBC_DATABASE_NAME_MAPPER_PREFIX = "vgj.jdbc.database."; //$NON-NLS-1$
    public static final String JDBC_DATABASE_COMMIT_CONTROL_OPTION = "vgj.jdbc.default.database.commitControl";
    
    //Constants CSO properties
    public static final String CICSJ2C_TIMEOUT = "cso.cicsj2c.timeout"; //$NON-NLS-1$
    public static final String TIMEOUT = "cso.timeout"; //$NON-NLS-1$
    
    //Resource associations
    public static final String RESOURCE_ASSOCIATION_PREFIX = "vgj.ra."; //$NON-NLS-1$

    //Struts related properties
	public final static String STRUTS_ERROR_FORWARD = "vgj.struts.error.forward"; //$NON-NLS-1$
    
    public static final String USER_RT_MESSAGES_FILE = "vgj.messages.file"; //$NON-NLS-1$
    
	// Returns a runtime property value associated with the passed key.
	public abstract String get( String propName );

	// Returns a runtime property value associated with the passed key.
	public abstract String get( String propName, String defVal );

	// Adds or updates properties value of a certain key.
	public abstract void put( String aKey, String aValue );
	
	// Removes a property from the properties.
	public abstract void remove( String aKey ); 

	// Returns runtime information as as string.
	public abstract String getInfo();

	// Returns preferred pattern for long Gregorian date format.
    public String getLongGregorianDateMask(String aLngCode) {
		return get(EZERGRGL_OPT + aLngCode);
	}

	// Returns preferred pattern for long Julian date format.
    public String getLongJulianDateMask(String aLngCode) {
		return get(EZERJULL_OPT + aLngCode);
	}
	
	// Returns program-specific runtime properties.
	public abstract Properties getProgramProperties();
	
	// Returns path of the program properties file.
	public abstract String getProgramPropertiesFile();
	
	// Returns properties which contain all resource associations
	// defined for the passed aLogicalResource.
	public Properties getResourceAssociations(String aLogicalResource) {
	    
	    // Matching entries are keyed as prefix + logical resource + separator + name.
	    String lPropPrefix = RESOURCE_ASSOCIATION_PREFIX + aLogicalResource;
	    // The +1 skips the single separator after the resource name; "vgj.ra.DB.url" with resource
	    // "DB" yields "url".
	    int lPropPrefixLastIndex = lPropPrefix.length() + 1;
	    Properties lResultProps = new Properties();
	    Properties lProgramProps = getProgramProperties();
	    
	    // propertyNames also includes any default properties, not only directly set keys.
	    for (Enumeration lProgramPropNames = lProgramProps.propertyNames();
	            lProgramPropNames.hasMoreElements();) {
	        
	        String lPropertyName = (String) lProgramPropNames.nextElement();
	        
	        // The separator after the name is required, so "DB" does not match the keys of "DB2".
	        if (lPropertyName.startsWith(lPropPrefix + ".")) {
	            String lResult = lPropertyName.substring(lPropPrefixLastIndex);
	            lResultProps.put(lResult, lProgramProps.getProperty(lPropertyName));
	        }
	    }
	    
	    return lResultProps;
	}


	// Returns preferred pattern for short Gregorian date format.
    public String getShortGregorianDateMask(String aLngCode) {
		return get(EZERGRGS_OPT + aLngCode);
	}

	// Returns preferred pattern for short Julian date format.
    public String getShortJulianDateMask(String aLngCode) {
		return get(EZERJULS_OPT + aLngCode);
	}


	public int getTimeout() throws NumberFormatException {
	    // Defaults to 30000 when unset; a non-numeric value raises NumberFormatException.
	    String lTimeoutString = get(TIMEOUT, "30000"); //$NON-NLS-1$
	    return Integer.parseInt(lTimeoutString);
	}
	
	//Initialize the provided settings with default properties
	protected void initDefaultSettings( Properties aSettings ) {
	    
		aSettings.put(TRACE_TYPE, "0");
	}
	
	//Check if properties are from current VisualGen version, otherwise update them 
	protected void updatePropertiesToCurrentVersion( Properties aSettings ) {
	    
	    // A missing version marker means the settings predate the current format, so their keys
	    // are converted.
	    if ( aSettings.get(VERSION_OPT) == null ) {
	        convertKeysFromVGToCurrentVersion(aSettings);
	    }
	}
	
	//Check property keys and upgrade them
	protected void convertKeysFromVGToCurrentVersion( Properties aSettings ) {
		/* Keys ending in "contable", "filetype" or "sysname" are renamed to
		 * end in "conversionTable", "fileType" or "systemName".
		 */
		
		// the below code will select all keys in the properties list
	    Object[] 	keyArr = aSettings.keySet().toArray();
	    String 	  	currentKey = null;
	    
	    for(int i=0; i < keyArr.length; i++) 
	    {
	        currentKey = (String)keyArr[i];
	        // Matching is case-sensitive; keys already in the new form, such as "conversionTable",
	        // do not match.
	        if(currentKey.endsWith("contable")) {
	         	replacePropertyKey(currentKey, "contable", "conversionTable", aSettings);
	        }
	        else if(currentKey.endsWith("filetype")) {
	            replacePropertyKey(currentKey, "filetype", "fileType", aSettings);
	        }
	        else if(currentKey.endsWith("sysname")) {
	            replacePropertyKey(currentKey, "sysname", "systemName", aSettings);
	        }

	        
	    }
	}
	
	protected void replacePropertyKey( String aOldKey, String aPrefix, String aNewKey, Properties aSettings ) {
		/* 
		 * This will get and remove the old key from the properties list.
		 * It will replace the old key with newKey AND
		 * put a new key, value pair in the settings.
		 * 
		 */
		
		String oldValue = (String) aSettings.remove(aOldKey);
		// indexOf finds the first occurrence, so a suffix that also appears earlier in the key
		// cuts the prefix short.
		String propertyPrefix = aOldKey.substring(0, aOldKey.indexOf(aPrefix));
		String newPropertyKey = propertyPrefix + aNewKey;
		// The value moves to the new key; an existing entry under that key is overwritten.
		aSettings.put(newPropertyKey, oldValue);
	}

}
