/*
 * Holds the state shared by one run unit: its properties, a trace, NLS settings, messages and
 * localized text, a stack of running apps, file objects keyed by logical file name, and the
 * sessions registered with a recoverable resource manager. The static getRU and getBasicRU
 * factories build an instance. The constructor loads the properties before calling initRunUnit,
 * which needs them to build the trace, write a header and create the file registry and driver
 * factory. Most helpers are built lazily on first use. setProperties and setNlsEnvironment null
 * the helpers that depend on them so the next getter rebuilds them. transferCleanup releases
 * resources, and also drops files and sessions when the call count is 1.
 */
package com.ibm.vgj.wgs;

import com.ibm.vgj.cso.CSOException;
import com.ibm.vgj.cso.CSOJni;
import com.ibm.vgj.cso.Project;

import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.Stack;

/**
 *   VGJRunUnit class used to store properties and reference objects that 
 *   are bound to the run unit and can be accessed by name. 
 */

public class VGJRunUnit  {
	public static final String COPYRIGHT = "(C) Copyright IBM Corp. 1999, 2000";
	public static final String VERSION = "4.5 FP 3 ft 27.0";
	private String ruName = null;
	private VGJProperties ruProperties = null;
	private VGJNlsEnvironment ruNlsEnvironment = null;
	private VGJMessage ruMessages = null;
	private VGJTrace ruTrace = null;
	/**
	 * Holds VGJApp objects pushed by appPush. appPeek and appPop return null when it is empty
	 * instead of throwing EmptyStackException.
	 */
	private Stack appStack;
	private VGJTableLoader tableLoader=null;
	private VGJLocalizedText ruText=null;
	/**
	 * Maps a logical file name to its VGJFile. getFile fills it, removeFiles empties it, and
	 * initRunUnit creates it.
	 */
	private Hashtable fileRegistry=null;
	private VGJFileIODriverFactory driverFactory=null;
	private VGJRecoverableResourceManager recoverableResourceManager=null;
    private VGJPowerServerSession csoPowerServerSession;
    private VGJMQSeriesSession csoMQSeriesSession=null;
    
	protected VGJRunUnit(String programPropertiesFile,String runUnitName) {
		// Must run before initRunUnit, because getTrace reads its settings from these properties.
		ruProperties = new VGJProperties(programPropertiesFile);
		initRunUnit(runUnitName);
	}
	protected VGJRunUnit(String runUnitName) {
		// For example, the name PAYROLL loads "/PAYROLL.properties".
		this("/" + runUnitName + ".properties", runUnitName);
		
	}
	public VGJApp appPeek() {
		if (appStack.empty()) {
			return null;
		} else {
			return (VGJApp) appStack.peek();
		}
	}
	public VGJApp appPop() {
		if (appStack.empty()) {
			return null;
		} else {
			return (VGJApp) appStack.pop();
		}
	}
	public void appPush(VGJApp vgja) {
		appStack.push(vgja);
	}
	public void echoFreeMemory(String title) {
		if (title == null) {
			title = " Free Memory ===>  ";
		}
		getTrace().put( title + " " + Runtime.getRuntime().freeMemory());
	}
	/**
	 * Unlike getRU, this never consults the vgj.properties.file system property.
	 */
	public static VGJRunUnit getBasicRU(String ruName) {
		VGJRunUnit ru = new VGJRunUnit(ruName);
		VGJTrace trace = ru.getTrace();
		if (trace.traceIsOn()) {
			trace.put(" getBasicRU() called for:" + ru.getName());
		}
		return ru;
	}
	/**
	 * The session is created and registered under "MESSAGE_QUEUE" once. Later calls return the
	 * same object until transferCleanup clears the field.
	 */
	public VGJMQSeriesSession getCsoMQSeriesSession() throws CSOException {
		if (csoMQSeriesSession == null) {
			CSOJni csoJni = new CSOJni();
			csoMQSeriesSession = new VGJMQSeriesSession(csoJni);
			getRecoverableResourceManager().register("MESSAGE_QUEUE", csoMQSeriesSession);
		}
		return csoMQSeriesSession;
	}
	public VGJPowerServerSession getCsoPowerServerSession() {
		if (csoPowerServerSession == null) {
			String location = getProperties().get("vgj.powerserver.location");
			// Calling getTrace here also ensures ruTrace is built before it is used below and
			// passed to the session.
			if (getTrace().traceIsOn()) {
				ruTrace.put("   new PowerServerSession (" + location + ")" );
			}
			csoPowerServerSession = new VGJPowerServerSession(location, ruTrace, getProperties().getProgramProperties());
			getRecoverableResourceManager().register("CSO_POWER_SERVER", csoPowerServerSession);
		}
		return csoPowerServerSession;
	}
	public String getDefaultTraceDevice() {
		return Integer.toString(0);
	}
	/**
	 * Records sharing a logical file name get the same VGJFile. The first lookup builds it from
	 * the resource associations for that name and caches it. Later lookups reuse the cached
	 * object.
	 */
	public VGJFile getFile(VGJFileRecord record) throws VGJResourceAccessException {
		VGJApp app = record.getApp();
		VGJFile file = null;
		VGJTrace trace = getTrace();
		String lfn = record.getLogicalFileName();
		if (trace.traceIsOn(VGJTrace.FILE_TRACE)) {
			trace.put("   " + app.getFunctionIndent() + "Looking up file object for record " + record.getName() + " using logical file name \"" + lfn + "\"...");
		}
		file = (VGJFile) fileRegistry.get(lfn);
		if (file == null) {
			Properties props = getProperties().getResourceAssociations(lfn);
			if (trace.traceIsOn(VGJTrace.FILE_TRACE)) {
				trace.put("   " + app.getFunctionIndent() + "File object for record " + record.getName() + " could not be found." );
				trace.put("   " + app.getFunctionIndent() + "Creating new file object for record " + record.getName() + " using logical file name \"" + lfn + "\"..."  );
			}
			try {
				file = record.createFile(driverFactory,props);
			} catch (VGJException e1) {
				// A creation failure is rethrown with the logical name and the cause's message.
				// appPeek gives null if no app is on the stack.
				throw new VGJResourceAccessException(appPeek(),"VGJ0750E",new Object[] {lfn,e1.getMessage()});
			}
			fileRegistry.put(lfn,file);	
		}
		if (trace.traceIsOn(VGJTrace.FILE_TRACE)) {
			trace.put("   " + app.getFunctionIndent() + "Mapping logical file " + lfn + " to physical file \"" +  file.getPhysicalName() + "\" for record " + record.getName() + "." );
		}
		return file;
	}
	public String getInfo() {
		return null;
	}
	public VGJLocalizedText getLocalizedText() {
		if (ruText == null) {
			ruText = new VGJLocalizedText(getNlsEnvironment(), getProperties());
		}
		return ruText;
	}
	public String getName() {
		return ruName;
	}
	public VGJNlsEnvironment getNlsEnvironment() {
		if (ruNlsEnvironment == null) {
			ruNlsEnvironment = new VGJNlsEnvironment(getProperties().get("vgj.nls.code"));
		}
		return ruNlsEnvironment;
	}
	public VGJProperties getProperties() {
		return ruProperties;
	}
	public VGJRecoverableResourceManager getRecoverableResourceManager() {
		if (recoverableResourceManager == null) {
			recoverableResourceManager = new VGJRecoverableResourceManager();
		}
		return recoverableResourceManager;
	}
	/**
	 * Messages are built lazily for the current NLS locale. setNlsEnvironment and setProperties
	 * null them so the next call uses the new locale.
	 */
	public String getRTMessage(String key, Object[] replace) throws MissingResourceException {
		if (ruMessages == null) {
			ruMessages = new VGJMessage(getNlsEnvironment().getLocale());
		}
		return ruMessages.getLocalizedMessage(key, replace);
	}
	public static VGJRunUnit getRU(String runUnitName)
		throws VGJMissingResourceException {
		String vgjPropFile = null;
		try {
		    // Names an alternate properties file. If reading it is not permitted, the
		    // SecurityException is ignored and the default "/<name>.properties" is used.
		    vgjPropFile = System.getProperty("vgj.properties.file");
		} catch (SecurityException sec) { }
		if (vgjPropFile != null) {
			return getRU(vgjPropFile,runUnitName);
		} else {
			VGJRunUnit ru = new VGJRunUnit(runUnitName);
			VGJTrace trace = ru.getTrace();
			if (trace.traceIsOn()) {
				trace.put(" getRU() called for:" + ru.getName());
			}
			return ru;
		}
	}
	public static VGJRunUnit getRU(String JavaName, String runUnitName)
		throws VGJMissingResourceException {
		String programProps = "/" + JavaName;
		VGJRunUnit ru = new VGJRunUnit(programProps,runUnitName);
		// Fails with VGJ0058E when the properties object reports a program properties file other
		// than the "/"-prefixed path that was requested.
		if (!programProps.equals(ru.getProperties().getProgramPropertiesFile())) {
			throw new VGJMissingResourceException(ru,"VGJ0058E",new Object[] {JavaName});
		}
		VGJTrace trace = ru.getTrace();
		if (trace.traceIsOn()) {
			trace.put(" getRU( " + JavaName + " ) called for: " + ru.getName());	
		}
		return ru;
	}
	public VGJTableLoader getTableLoader() {
		if (tableLoader == null) {
			tableLoader = new VGJTableLoader();
		}
		return tableLoader;
	}
	/**
	 * Built from three properties. With no device option, getDefaultTraceDevice supplies "0".
	 */
	public VGJTrace getTrace() {
		if (ruTrace == null) {
			String traceType = getProperties().get("vgj.trace.type");
			String traceOption  = getProperties().get("vgj.trace.device.option");
			String traceSpec  = getProperties().get("vgj.trace.device.spec");
			if (traceOption == null) {
				traceOption = getDefaultTraceDevice();
			}
			ruTrace = new VGJTrace(traceType, traceOption, traceSpec);
		}
		return ruTrace;
	}
	public void initRunUnit(String runUnitName) {
		// A null name becomes "--unnamed RU--" so the trace and getName always have text.
		ruName = (runUnitName == null) ? "--unnamed RU--" : runUnitName;
		appStack = new Stack();
		
		if (getTrace().traceIsOn()) {
			ruTrace.put(" *** " + DateFormat.getDateInstance().format(new Date()) + " ***");
			ruTrace.put(" ");
			ruTrace.put(" RU Name: (" + ruName + ")");
			ruTrace.put(" " + getProperties().getInfo());
			// Property dumping needs PROPERTIES_TRACE in addition to the general trace switch. It
			// writes one "key=value" line per program property.
			if (ruTrace.traceIsOn(VGJTrace.PROPERTIES_TRACE)) {	
				Properties props = getProperties().getProgramProperties();
				if ( props != null ) {
					Enumeration en = props.propertyNames();
					while (en.hasMoreElements()) {
						String key = (String) en.nextElement();
						String value = props.getProperty(key);
						ruTrace.put("  > " + key + "=" + value );
					}
				}
			}
			ruTrace.put(" " + getNlsEnvironment().getInfo());
			ruTrace.put(" Version: (" + Project.version + ")");
			ruTrace.put(" " + getTrace().getInfo());
			ruTrace.put(" ");
		}
		fileRegistry = new Hashtable(10); 
		driverFactory = new VGJFileIODriverFactory();
	}
	public void removeFiles() {
		// Each logical name is unregistered from the resource manager before the registry is
		// cleared. This stops the manager from keeping files that getFile will no longer return.
		Enumeration en = fileRegistry.keys();
		while (en.hasMoreElements()) {
			String logicalName = (String) en.nextElement();
			recoverableResourceManager.unregister( logicalName );
		}
		fileRegistry.clear();
	}
	public void setNlsEnvironment(String langCode, String cntryCode) {
		Locale locale = new Locale(langCode, cntryCode);
		// Messages and text are reset because both were built for the previous locale.
		ruNlsEnvironment = new VGJNlsEnvironment(locale);
		ruMessages = null;
		ruText = null;
	}
	protected void setProperties(VGJProperties properties) {
		// The switch is logged to the old trace before it is closed.
		if (getTrace().traceIsOn()) {
			ruTrace.put(" Switch to: " + properties.getInfo());
		}
		ruProperties = properties;
		// Dropping the trace and the NLS-derived objects makes the getters rebuild them from the
		// new properties. The getTrace call below builds the new trace at once.
		if (ruTrace != null)
			ruTrace.close();
		ruTrace = null;
		ruMessages = null;
		ruText = null;
		ruNlsEnvironment = null;
		if (getTrace().traceIsOn(VGJTrace.PROPERTIES_TRACE)) {	
			Properties props = getProperties().getProgramProperties();
			if ( props != null ) {
				Enumeration en = props.propertyNames();
				while (en.hasMoreElements()) {
					String key = (String) en.nextElement();
					String value = props.getProperty(key);
					ruTrace.put("  > " + key + "=" + value );
				}
			}
		}
	}
	public void transferCleanup(int oldAppCallCnt) throws VGJException {
		VGJRecoverableResourceManager rm = getRecoverableResourceManager();
		// Resource-manager cleanup runs first. When oldAppCallCnt is 1, files and both sessions
		// are also discarded, so getFile and the session getters create fresh ones on the next
		// call.
		rm.transferCleanup(oldAppCallCnt);
		if (oldAppCallCnt == 1) {
			removeFiles();
			csoPowerServerSession = null;
			csoMQSeriesSession = null;
		}
	}
}// end class VGJRunUnit
