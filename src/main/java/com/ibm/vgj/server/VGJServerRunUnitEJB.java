/*
 * Specializes the server run unit for session beans. It holds a name server string, a session
 * context and a rollback flag, and its getJdbcDBM builds the EJB variant of the JDBC object from
 * the name server and context. setNameServer and setSessionContext must run before the first
 * getJdbcDBM call, because the object is created once with the values current at that moment. The
 * getSRU factories mirror the parent's but create this subclass, and the repository form accepts
 * only an exact properties file match.
 */
package com.ibm.vgj.server;

import com.ibm.vgj.wgs.VGJMissingResourceException;
import com.ibm.vgj.wgs.VGJTrace;

import javax.ejb.SessionContext;

/**
 * Extended VGJServerRunUnit for EJBs
 * 
 */
public class VGJServerRunUnitEJB extends VGJServerRunUnit {

  public static final String COPYRIGHT =
    "(C) Copyright IBM Corp. 2000";

  /**
   * Version
   */
  public static final String VERSION = "4.5";

  private String ejsNameServer = null;

  private SessionContext sessionContext = null;

  /**
   * Only stored and returned here; nothing in this class reads it.
   */
  private boolean rollbackFlag = false;

  /**
   * Creates a run unit for the named application.
   */
  public VGJServerRunUnitEJB(String applicationName) {
    super(applicationName);
  }

  /**
   * VGServerRunUnit constructor for repository.
   */
  protected VGJServerRunUnitEJB( String resource, String propertyFile ) {
    super(resource,propertyFile);
  }
  
  
  /**
   * Same single creation and registration as the parent, but it builds the EJB database object.
   * Registration is skipped when driver loading fails, while the object is still cached and
   * returned.
   */
  public VGJJdbcDatabaseObject getJdbcDBM() {
     
       if ( jdbcDBM == null ) {
          
         jdbcDBM = new VGJJdbcDatabaseObjectEJB( getProperties().getPropertiesObject(), ejsNameServer, sessionContext );
         jdbcDBM.setTrace(getTrace());
         
         try {
           jdbcDBM.loadJdbcDrivers();  //load the specified JDBC_DRIVERS
           getRecoverableResourceManager().register("JDBC_DBM", jdbcDBM);
         }
         catch ( Exception e ) {
           if (getTrace().traceIsOn(VGJTrace.JDBC_TRACE))
             getTrace().put("   *** Fail to load JDBC drivers:  "+e.getMessage());      
         }
       }
       
       return jdbcDBM;      
  }
  
  public String getNameServer() {
    return ejsNameServer;
  }
  
  public boolean getRollbackFlag() {
    return rollbackFlag;
  }
  
  /**
   * Get an instance of VGJServerRunUnit for this application name.
   * 
   * @param applicationName java.lang.String
   * @return instance of the run unit
   */
  public static VGJServerRunUnit getSRU(String applicationName) throws VGJMissingResourceException {
    
    // Static, so it hides rather than overrides the parent factory; callers must name this class
    // to get an EJB run unit. A forbidden property read counts as unset.
    String fileName = null;
    
    try {
      fileName = System.getProperty("vgj.properties.file");
    } catch (SecurityException e) {
      fileName = null;
    }
    if (fileName != null ) {
      return getSRU(fileName , applicationName);
    }
    VGJServerRunUnitEJB newSmr = new VGJServerRunUnitEJB(applicationName);
    VGJTrace trace = newSmr.getTrace();
    if (trace.traceIsOn())
      trace.put(" getSRU() called for:"+newSmr.getName());
    return newSmr;
  }
  
  /**
   * getSRU for repository
   */
  public static VGJServerRunUnit getSRU(String app, String propFile)  
    throws VGJMissingResourceException {
    String appKey = "/"+app;
    
    VGJServerRunUnitEJB newSmr =  new VGJServerRunUnitEJB(appKey, propFile);
   
    // Unlike the parent, no suffix match is accepted. "/APP" must equal the reported program
    // properties file exactly, or VGJ0058E is raised.
    if ( !appKey.equals( newSmr.getProperties().getProgramPropertiesFile() ) ) {
      Object[] params = new Object[1];
      params[0] = app;
      throw new VGJMissingResourceException(newSmr,"VGJ0058E",params);
    }
    
    VGJTrace trace = newSmr.getTrace();
    if (trace.traceIsOn())
        trace.put(" getSRU( "+app+" ) called for: "+newSmr.getName());
    return newSmr;
  }

  
  public void setNameServer(String ns) {
    ejsNameServer = ns;
  }
  
  public void setRollbackFlag(boolean rFlag) {
    rollbackFlag = rFlag;
  }
  
  public void setSessionContext(SessionContext sc) {
    sessionContext = sc;
  }
}
