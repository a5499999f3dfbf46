package com.ibm.vgj.wgs;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Representation of a set of properties which are used at program
 * execution. Two sets of related properties are maintained. The first
 * is the default properties, contained in the resource vgj.properties
 * located at the root of the execution CLASSPATH. The second set of
 * properties are the properties of a specific program, loaded from the
 * resource given to the constructor. Recognized property names:
 * 
 * <pre>
 * vgj.nls.code
 * vgj.nls.number.decimal
 * vgj.nls.number.separator
 * vgj.nls.currency
 * vgj.datemask.gregorian.short.&lt;clause62&gt;
 * vgj.datemask.gregorian.long.&lt;clause62&gt;
 * vgj.datemask.julian.short.&lt;clause62&gt;
 * vgj.datemask.julian.long.&lt;clause62&gt;
 * vgj.trace.type
 * vgj.trace.device.spec
 * vgj.trace.device.option
 * vgj.powerserver.location
 * vgj.java.command
 * vgj.jdbc.drivers - Jdbc driver class names
 * vgj.jdbc.default.database - default database name
 * vgj.jdbc.default.database.user.id - default database user ID
 * vgj.jdbc.default.database.user.password - default database password
 * vgj.jdbc.database.&lt;database name&gt; - database name mapper for the named database
 * vgj.ra.&lt;ra name&gt;.&lt;name&gt; - resource association with given name
 * </pre>
 */
public class VGJProperties {

	/** Copyright statement */
	static public final String COPYRIGHT = "(C) Copyright IBM Corp. 1999, 2000";

	/** Version */
	static public final String VERSION = "4.5 fp 1";

	/**
	 * Selects between the two load modes of getSettings: true builds a standalone default set,
	 * false builds a program set that falls back to the defaults.
	 */
	private final static boolean DEFAULT_TYP = true;
	private final static boolean PROGRAM_TYP = false;

	/** Default property file name */
	static public final String VGJ_PROPERTIES_FILE_SPEC = "/vgj.properties";

	/** Property name for EZERNLS code */
	static public final String EZERNLS_OPT = "vgj.nls.code";

	/** Property name for decimal point */
	static public final String DECIMAL_OPT = "vgj.nls.number.decimal";

	/** Property name for thousands separator */
	static public final String SEPARATOR_OPT = "vgj.nls.number.separator";

	/** Property name for currency symbol */
	static public final String CURRENCY_OPT = "vgj.nls.currency";

	/** Property name for Gregorian (long format) datemask */
	static public final String EZERGRGL_OPT = "vgj.datemask.gregorian.long.";
	/** Property name for Gregorian (short format) datemask */
	static public final String EZERGRGS_OPT = "vgj.datemask.gregorian.short.";
	/** Property name for Julian (long format) datemask */
	static public final String EZERJULL_OPT = "vgj.datemask.julian.long.";
	/** Property name for Julian (short format) datemask */
	static public final String EZERJULS_OPT = "vgj.datemask.julian.short.";

	/** Property name for trace type */
	static public final String TRACE_TYPE = "vgj.trace.type";

	/** Property name for trace specification */
	static public final String TRACE_DEVICE_SPEC = "vgj.trace.device.spec";

	/** Property name for trace options */
	static public final String TRACE_DEVICE_OPT = "vgj.trace.device.option";

	/** Property name for PowerServer location */
	static public final String POWER_SERVER_LOC = "vgj.powerserver.location";

	/** Property name for Java command */
	static public final String JAVA_COMMAND = "vgj.java.command";

	/** Runtime default value settings */
	private static Properties defaultPropertySettings = null;

	/** Program property value settings */
	private Properties pgmPropertySettings = null;

	/** Name of the loaded program property file */
	private String pgmPropFile = "null";

	/** Name of the loaded VAG property file */
	private static String dftPropFile = "null";

	/*   Jdbc property names  */

	/** Property name for Jdbc driver classes */
	static public final String JDBC_DRIVERS = "vgj.jdbc.drivers";

	/** Property name for Jdbc default database */
	static public final String JDBC_DEFAULT_DATABASE = "vgj.jdbc.default.database";

	/** Property name for Jdbc default database user ID */
	static public final String JDBC_DEFAULT_USER_ID =
		"vgj.jdbc.default.database.user.id";

	/** Property name for Jdbc default database user password */
	static public final String JDBC_DEFAULT_USER_PSW =
		"vgj.jdbc.default.database.user.password";

	/** Property prefix for database name mapper functions */
	static public final String JDBC_DATABASE_NAME_MAPPER_PREFIX =
		"vgj.jdbc.database.";

	/** Property prefix for resource associations */
	static public final String RESOURCE_ASSOCIATION_PREFIX = "vgj.ra.";
	/**
	 * Create the properties
	 * 
	 */
	public VGJProperties() {

		//Initialize default settings if not already loaded
		if (defaultPropertySettings == null)
			defaultPropertySettings =
				getSettings(VGJ_PROPERTIES_FILE_SPEC, DEFAULT_TYP);

		//Initialize default program settings
		pgmPropertySettings = defaultPropertySettings;

	}

	/**
	 * Create the properties
	 * 
	 * Parameters
	 * - propFilePath: Path to the file containing the properties
	 */
	public VGJProperties(String propFilePath) {

		//Initialize default settings if not already loaded
		if (defaultPropertySettings == null)
			defaultPropertySettings =
				getSettings(VGJ_PROPERTIES_FILE_SPEC, DEFAULT_TYP);

		//Load the program properties
		pgmPropertySettings = getSettings(propFilePath, PROGRAM_TYP);
	}

	/**
	 * Returns the value for a property, given its name.
	 * 
	 * @param propName Name of the property
	 * 
	 * @return Value for the property, null if not found.
	 */
	public String get(String propName) {

		// Names missing from the program file resolve through the default set, because the program
		// Properties is built with the defaults as its fallback.
		return (pgmPropertySettings.getProperty(propName));
	}

	/**
	 * Returns the value for a property, given its name, or the default value if
	 * not found.
	 * 
	 * @param propName Property name
	 * 
	 * @param defalt Default value returned if property is not found
	 * 
	 * @return Value for property, or default value
	 */
	public String get(String propName, String defalt) {

		// The caller's default applies only when the name is absent from both the program set and
		// the default set.
		return (pgmPropertySettings.getProperty(propName, defalt));
	}

	/**
	 * Returns information about all of the loaded properties
	 * 
	 * Returns: String containing information about loaded properties
	 * 
	 */
	public String getInfo() {
		// Either name reads "null" when its file was not found, because it is recorded only after
		// a successful open.
		return "Program Properties: (" + pgmPropFile + ") VAG Properties: ("
			+ dftPropFile
			+ ")";
	}

	/**
	 * Returns the long form Gregorian datemask for the specified source IO
	 * format.
	 * 
	 * Parameters
	 * - clause62: Source IO format (e.g., YYYY-MM-DD)
	 * 
	 * Returns
	 * Corresponding datemask, or null if not found
	 * 
	 */
	public String getLongGregorianDateMask(String clause62) {
		// The key is the prefix with the format appended directly, e.g. "YYYY-MM-DD" gives
		// "vgj.datemask.gregorian.long.YYYY-MM-DD".
		return get(EZERGRGL_OPT + clause62);
	}

	/**
	 * Returns the long form Julian datemask for the specified source IO format.
	 * 
	 * Parameters
	 * - clause62: Source IO format (e.g., YYDDD)
	 * 
	 * Returns
	 * Corresponding datemask, or null if not found
	 */
	public String getLongJulianDateMask(String clause62) {
		return get(EZERJULL_OPT + clause62);
	}

	/**
	 * Returns a new Properties object that uses the program properties as its
	 * defaults. The caller can modify this Properties object without
	 * affecting the program property settings (unlike getPropertiesObject()
	 * which returns the program property settings object itself).
	 * 
	 * @see VGJProperties#getPropertiesObject
	 * 
	 * @return Program properties Properties object instance, or null if none.
	 */
	public Properties getProgramProperties() {
		// This holds only if the constructor's load returned no object.
		if (pgmPropertySettings == null)
			return null;
		// Writes go to the new object only, while reads of unset names still fall through to the
		// program set and then the defaults.
		return new Properties(pgmPropertySettings);
	}

	/**
	 * Returns the program properties filename.
	 * 
	 * @see VGJProperties#getPropertiesObject
	 * 
	 * @return Program properties filename.
	 */
	public String getProgramPropertiesFile() {
		// Stays the text "null" when the program file was not found, including for the no-argument
		// constructor.
		return pgmPropFile;
	}

	/**
	 * Returns the native Properties object containing the program properties,
	 * for use by the executing application.
	 * 
	 * WARNING: Modifying this Properties object changes the settings seen by
	 * the runtime; use getProgramProperties() to obtain a separate
	 * Properties object.
	 * 
	 * @see VGJProperties#getProgramProperties
	 * 
	 * @return Native properties Properties object instance.
	 */
	public Properties getPropertiesObject() {
		// With the no-argument constructor this is the shared static default set, so changes reach
		// every instance.
		return pgmPropertySettings;
	}

	/**
	 * Returns the resource associations with the given name.
	 * 
	 * Parameters
	 * - name: Name of the resource association
	 * 
	 * Returns: Properties object, empty if none found; key is the part of the
	 * property name following the resource association name, and value is the
	 * property value.
	 */
	public Properties getResourceAssociations(String name) {
		String prefix = RESOURCE_ASSOCIATION_PREFIX + name;
		// The extra 1 skips the separator after the name: for name "db" the prefix "vgj.ra.db" has
		// length 9, so key "vgj.ra.db.url" becomes "url".
		int prefixLength = prefix.length() + 1;
		Properties raProps = new Properties();

		// propertyNames also walks the fallback chain, so associations defined only in the default
		// file are returned too.
		for (Enumeration keyEnum = pgmPropertySettings.propertyNames();
			keyEnum.hasMoreElements();
			) {
			String key = (String) keyEnum.nextElement();
			if (key.startsWith(prefix + ".")) {
				// Strip the prefix and the following separator from the key
				raProps.put(
					key.substring(prefixLength),
					pgmPropertySettings.getProperty(key));
			}
		}
		return raProps;
	}

	/**
	 * Loads settings from given file specification.
	 * 
	 * Parameters
	 * - fileSpec: Properties file specification
	 * 
	 * - defaultSettings: true if default properties being loaded
	 * 
	 * Returns: Properties object containing the properties
	 * 
	 */
	private Properties getSettings(
		String fileSpec,
		boolean defaultSettings) {
		Properties settings = null;
		URL propertiesFile = null;
		InputStream inStrm;
		try {
			// A leading "/" resolves from the classpath root, and a name without one resolves
			// relative to this class's package.
			propertiesFile = getClass().getResource(fileSpec);
			// A missing resource is not an error: defaults get the built-in values, and a program
			// set is created empty but backed by the defaults.
			if (propertiesFile == null) {
				//Resource not found, so fall back to the defaults
				if (defaultSettings) {
					settings = new Properties();
					initDefaultSettings(settings);
				} else
					settings = new Properties(defaultPropertySettings);

			} else {
				inStrm = propertiesFile.openStream();

				if (defaultSettings) {
					settings = new Properties();
					// The default set is loaded without a fallback, so it contains only what the
					// file lists.
					settings.load(inStrm);

					// The file name is recorded only after a successful load, so getInfo shows the
					// resource actually used.
					dftPropFile = propertiesFile.toString();

				} else {
					// The program set is chained to defaultPropertySettings, so the defaults must
					// be loaded first, as both constructors do.
					settings = new Properties(defaultPropertySettings);
					settings.load(inStrm);
					pgmPropFile = propertiesFile.toString();
				}

			}

		} catch (IOException io) {
		}

		// If openStream fails, null is returned; if load fails partway, the entries read so far
		// are returned.
		return settings;
	}

	/**
	 * Returns the short form Gregorian datemask for the specified source IO
	 * format.
	 * 
	 * Parameters
	 * - clause62: Source IO format (e.g., YY-MM-DD)
	 * 
	 * Returns
	 * Corresponding datemask, or null if not found
	 */
	public String getShortGregorianDateMask(String clause62) {
		return get(EZERGRGS_OPT + clause62);
	}

	/**
	 * Returns the short form Julian datemask for the specified source IO
	 * format.
	 * 
	 * Parameters
	 * - clause62: Source IO format (e.g., YYDDD)
	 * 
	 * Returns
	 * Corresponding datemask, or null if not found
	 */
	public String getShortJulianDateMask(String clause62) {
		return get(EZERJULS_OPT + clause62);
	}

	/**
	 * Initialize the default property settings
	 * 
	 * settings: Properties object instance to set
	 * 
	 */
	private void initDefaultSettings(Properties settings) {
		// The only built-in default when vgj.properties is absent is trace type "0".
		settings.put(TRACE_TYPE, "0");
	}

}
