/*
 * Drives a server run unit through its life. The static getSRU factories build one, then
 * startMainApp or startWebApp loads the first application by reflection and pushes it on the
 * application stack, and startApp runs it in a loop. When an application throws a
 * VGJProgramTransfer, setupTransfer loads the target and replaces the top of the stack with it,
 * carrying over working storage, the first UI record and the transaction name. Every run ends in
 * one of three endRunUnit overloads: normal end, error end with return code 1, or hand-off to a UI
 * record, and each path reaches exitCleanup on the recoverable resource manager. The JDBC database
 * object is created on first use and held in a package-visible field.
 */
package com.ibm.vgj.server;

import com.ibm.vgj.wgs.VGJConversionException;
import com.ibm.vgj.wgs.VGJException;
import com.ibm.vgj.wgs.VGJInternalErrorException;
import com.ibm.vgj.wgs.VGJMissingResourceException;
import com.ibm.vgj.wgs.VGJProperties;
import com.ibm.vgj.wgs.VGJRunUnit;
import com.ibm.vgj.wgs.VGJTrace;
import com.ibm.vgj.wgs.VGJUiRecord;
import com.ibm.vgj.wgs.VGJUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;

/**
 * VisualAge(R) Generator Java(R) Server RunUnit.
 *
 */

public class VGJServerRunUnit extends VGJRunUnit {

  public static final String COPYRIGHT =
    "(C) Copyright IBM Corp. 2000";

  /**
   * Version
   */
  public static final String VERSION = "4.5 fp 1";


  /**
   * Exit status passed to System.exit by exit(). It stays 0 unless setReturnCode changes it, and
   * the error ending sets it to 1.
   */
  private int returnCode = 0;

  /**
   * Set only by startWebApp. It makes the normal and error endings also terminate the UI driver.
   */
  private boolean isWebTrans = false;

  /**
   * Null until setUiDriver or startWebApp assigns it. The normal and error endings use it only
   * when isWebTrans is true, while endRunUnit(VGJUiRecord) calls it without that test.
   */
  private VGJUiDriver uiDriver = null;

  /**
   * Package-visible so the EJB subclass can create its own variant in getJdbcDBM. It is null until
   * the first getJdbcDBM call, and cleanSRU reads it to close open connections.
   */
  VGJJdbcDatabaseObject jdbcDBM = null;
  
  /**
   * Creates a run unit for the named application.
   */
  protected VGJServerRunUnit( String runUnitName ) {
    super(runUnitName);
  }
  
  /**
   * VGServerRunUnit constructor for repository.
   */
  protected VGJServerRunUnit( String programPropertiesFile, String runUnitName ) {
    super(programPropertiesFile,runUnitName);
  }
  
  /**
   * Disconnects connections only when the database object exists and its connection list is
   * non-empty. An SQLException from disconnectAll is swallowed and shown only in the trace, so the
   * caller never sees the failure.
   */
  public void cleanSRU(){
      VGJTrace trace = getTrace();
      if(trace.traceIsOn())
          trace.put ("  >>> cleanSRU: cleaning the SRU");

          if(jdbcDBM != null && jdbcDBM.connList != null &&
                  jdbcDBM.connList.isEmpty() == false){
              if(trace.traceIsOn())
                  trace.put ("  >>> cleanSRU: disconnecting DB connections");
              try {
                  jdbcDBM.disconnectAll();
              } catch (SQLException e) {
                  if(trace.traceIsOn())
                      trace.put ("  >>> cleanSRU: " + e.toString());
              }
          }
  }
  
  /**
   * End the Run Unit
   */
  public void endRunUnit() {
    // Normal ending. It stores 1 in EZESEGM of the top application before ending its segment. If
    // endSegment fails, the error ending takes over and this method returns at once, because that
    // ending does its own cleanup.
    VGJTrace trace = getTrace();
    if (trace.traceIsOn(VGJTrace.GENERAL_TRACE))
      trace.put(" endRunUnit (normal termination)");
    VGJServerApp app = (VGJServerApp)appPeek();
    if (app != null) {
    	try {
    		app.EZESEGM.assign(0, 1L);
    	} catch (VGJException e) {
    		// ignore
    	}
      try {
        app.endSegment();
      } catch (VGJException e) {
        endRunUnit(e);
      	return;
      }
      // A web transaction also has the UI driver terminate with this run unit. A failure there is
      // ignored so cleanup still runs.
      if (isWebTrans()) {
        try {
          getUiDriver().terminate(this);
		    } catch (VGJException e) {
		      // ignore
		    }
      }
    }
    // Runs even when no application is on the stack, so registered resources are cleaned up on
    // this path too.
    try {
      getRecoverableResourceManager().exitCleanup();
    } catch (VGJException e) {
      // ignore
    }
  }

  /**
   * End the Run Unit
   */
  public void endRunUnit(VGJException e) {
    // Error ending. It prints the exception message to standard output, sets return code 1, and
    // rolls back the top application. For a web transaction it also passes the application and the
    // error to the UI driver. A failure in any step is ignored so the later steps still run.
    VGJTrace trace = getTrace();
    if (trace.traceIsOn(VGJTrace.GENERAL_TRACE))
      trace.put(" endRunUnit (error termination)");
    System.out.println (e.getMessage());
    setReturnCode(1);
    VGJServerApp app = (VGJServerApp)appPeek();
    if (app != null) {
		  try {
		    app.rollBack();
			} catch (VGJException rollbackError) {
		  	// ignore
			}
      if (isWebTrans()) {
        try {
          getUiDriver().terminate(app, e);
				} catch (VGJException terminateError) {
				  // ignore
				}
      }
    }
    try {
      getRecoverableResourceManager().exitCleanup();
    } catch (VGJException cleanupError) {
      // ignore
    }
  }
  
  /**
   * End the Run Unit
   */
  public void endRunUnit(VGJUiRecord uiRecord) {
    // Ending that hands control to a UI record, chosen by startApp when a transfer names a first
    // UI but no program. Like the normal ending, it marks EZESEGM and ends the segment, then
    // terminates the UI driver with the record instead of the run unit.
    VGJTrace trace = getTrace();
    if (trace.traceIsOn(VGJTrace.GENERAL_TRACE))
      trace.put(" endRunUnit (XFER to UI "+uiRecord.getName()+")");
    VGJServerApp app = (VGJServerApp)appPeek();
    try {
      app.EZESEGM.assign(0, 1L);
    } catch (VGJException e) {
      // ignore
    }
    try {
      app.endSegment();
    } catch (VGJException e) {
      endRunUnit(e);
      return;
    }
    try {
      getUiDriver().terminate(uiRecord);
    } catch (VGJException e) {
      // ignore
    }
    try {
      getRecoverableResourceManager().exitCleanup();
    } catch (VGJException e) {
      // ignore
    }
  }
  
  /**
   * Exit the System with the return code
   */
  public void exit() {
    // The status is whatever returnCode holds at call time: 0 after a normal ending, 1 after an
    // error ending.
    System.exit(getReturnCode());
  }

  /**
   * Return the default trace device
   * 
   * @return the default trace device
   */
  public String getDefaultTraceDevice() {
    return Integer.toString(2);
  }

  /**
   * Get the pre-loaded JDBC DBM 
   */
  public VGJJdbcDatabaseObject getJdbcDBM() {

    // Created once per run unit from the run unit's properties and trace. Later calls return the
    // same object.
    if ( jdbcDBM == null ) {
       
      jdbcDBM = new VGJJdbcDatabaseObject( getProperties().getPropertiesObject() );
      jdbcDBM.setTrace(getTrace());
      
      try {
        jdbcDBM.loadJdbcDrivers();  //load the specified JDBC_DRIVERS
        
        // Registration happens only if driver loading succeeds. After a failure the object is
        // still cached and returned, but exitCleanup is not given it, and the failure shows only
        // in the JDBC trace.
        getRecoverableResourceManager().register("JDBC_DBM", jdbcDBM);
        
      }
      catch ( Exception e ) {
        
        if (getTrace().traceIsOn(VGJTrace.JDBC_TRACE))
            getTrace().put("   *** Fail to load JDBC drivers:  "+e.getMessage());      
        
      }
    }
    
    return jdbcDBM;
  }

  /**
   * Return the return code from the run unit
   * 
   * @return the return code from the run unit
   */
  public int getReturnCode() {
    return returnCode;
  }

  /**
   * Get an instance of VGJServerRunUnit for this application name.
   * 
   * @param applicationName java.lang.String
   * @return instance of the run unit
   */
  public static VGJServerRunUnit getSRU(String applicationName) throws VGJMissingResourceException {
    
    String fileName = null;
    
    // A security manager that forbids reading the property makes it count as unset. When it is
    // set, the two-argument factory is called with the property value first and the application
    // name second.
    try {
      fileName = System.getProperty("vgj.properties.file");
    } catch (SecurityException e) {
      fileName = null;
    }
    if (fileName != null ) {
      return getSRU(fileName , applicationName);
    }
    // Without the property, the run unit is built from the application name alone.
    VGJServerRunUnit newSmr = new VGJServerRunUnit(applicationName);
    VGJTrace trace = newSmr.getTrace();
    if (trace.traceIsOn())
      trace.put(" getSRU() called for:"+newSmr.getName());
    return newSmr;
  }
  
  /**
   * getSRU for repository
   */
  public static VGJServerRunUnit getSRU(String app, String propFile)  throws VGJMissingResourceException {
    boolean match = false;
    // The reported program properties file must equal appKey or end with it. For example, app
    // PAYROLL gives "/PAYROLL", which matches "/dir/PAYROLL" because its 12 characters exceed 8
    // and substring(4) is "/PAYROLL". With no match, VGJ0058E is raised with the app name.
    String appKey = "/"+app;

    // appKey goes to the constructor's properties-file parameter and propFile to its run-unit-name
    // parameter.
    VGJServerRunUnit newSmr =  new VGJServerRunUnit(appKey, propFile);

    if ( !appKey.equals( newSmr.getProperties().getProgramPropertiesFile() ) ) {
      if ( newSmr.getProperties().getProgramPropertiesFile() != "null" &&
           newSmr.getProperties().getProgramPropertiesFile().length() > appKey.length() &&
           appKey.equals(newSmr.getProperties().getProgramPropertiesFile().substring((newSmr.getProperties().getProgramPropertiesFile().length() - appKey.length())) )
         )
        match = true;

      if (match != true) {
        Object[] params = new Object[1];
        params[0] = app;
        throw new VGJMissingResourceException(newSmr,"VGJ0058E",params);
      }
    }
    
    VGJTrace trace = newSmr.getTrace();
    if (trace.traceIsOn())
        trace.put(" getSRU( "+app+" ) called for: "+newSmr.getName());
    return newSmr;
  }

 
  /**
   * Get the assigned UI driver
   * 
   * @return the assigned UI driver
   */
  public VGJUiDriver getUiDriver() {
    return uiDriver;
  }
  
  /**
   * Return true if the run unit is a web transaction.
   * 
   * @return true if the run unit is a web transaction.
   */
  public boolean isWebTrans() {
    return isWebTrans;
  }

  /**
   * Load an application from the class name
   * 
   * @param applicationName java.lang.String
   * @return the loaded application
   */
  public VGJServerApp loadAppByName(String applicationName)
      throws VGJException {
    // Loads the class by its full name and calls its constructor that takes a VGJServerRunUnit,
    // passing this run unit. Any failure, including a class that is not a VGJServerApp, becomes
    // VGJ0050E with the name, the exception text and its message, using an empty string when the
    // message is null.
    Class appClass;
    VGJServerApp app = null;
    try {
      appClass = Class.forName(applicationName);
      Constructor appConstructor =
        appClass.getDeclaredConstructor(new Class[] {VGJServerRunUnit.class});
      app = (VGJServerApp)appConstructor.newInstance(new Object[] {this});
    } catch (InvocationTargetException e) {
      // Reports the exception thrown inside the application's constructor rather than the
      // reflective wrapper.
      Throwable t = e.getTargetException();
      String message = t.getMessage();
      if (message == null)
        message = "";
      Object[] params = {applicationName, t.toString(), message};
      throw new VGJMissingResourceException(this, "VGJ0050E", params);
    } catch (Exception e) {
      String message = e.getMessage();
      if (message == null)
        message = "";
      Object[] params = {applicationName, e.toString(), message};
      throw new VGJMissingResourceException(this, "VGJ0050E", params);
    }
    return app;
  }
  
  /**
   * Set the return code
   */
  public void setReturnCode(int code) {
    returnCode = code;
  }
  
  /**
   * Set the UI Driver
   */
  protected void setUiDriver(VGJUiDriver driver) {
    uiDriver = driver;
  }
  
  /**
   * Setup for transfer
   * 
   * @param transfer com.ibm.vgj.server.VGJProgramTransfer
   * @return the new application that was created
   */
  protected VGJServerApp setupTransfer(VGJProgramTransfer transfer)
      throws VGJException {
    // When transfer.isXFER() is true and vgj.properties.file is unset, switching to a differently
    // named application replaces the run unit's properties. For example, new name PAY while BILL
    // is on top loads "/PAY.properties". Names are compared after removePackageName.
    VGJServerApp app;
    if (transfer.isXFER()) {
      //see if need to switch repository
      String propFile = null;
      String derivedPropFile = null;
      String newAppName = null;
      String oldAppName = null;
      
      try {
        propFile = System.getProperty("vgj.properties.file");
      }catch (SecurityException e) {
        propFile = null;
      }   
      
      newAppName   = VGJUtil.removePackageName(transfer.getAppName());
      oldAppName   =  appPeek().getName();
      
      
      if ((propFile == null) && (!newAppName.equals(oldAppName))) {   
        derivedPropFile  =  "/"+newAppName+".properties";
        this.setProperties( new VGJProperties(derivedPropFile) );
      }    
    }
    app = loadAppByName(transfer.getAppName());
    // Swaps the transferring application for the new one at the top of the stack.
    appPop();
    appPush(app);
    byte[] workingStorage = transfer.getWorkingStorage();
    if (workingStorage != null)
      app.setWorkingStorage(workingStorage);
    VGJUiRecord firstUI = transfer.getFirstUI();
    // A first UI record requires a VGJWebApp, and any other application type raises VGJ0051E. The
    // transfer operation here is 1, while startWebApp uses 2 when edits are not bypassed.
    if (firstUI != null) {
      try {
        VGJWebApp webApp = (VGJWebApp)app;
        webApp.setFirstUI(firstUI);
        webApp.setTransferOp(1);
      } catch (ClassCastException e) {
        Object[] params = {app.getName()};
        throw new VGJConversionException(app, "VGJ0051E", params);
      }
    }
    String transaction = transfer.getTransaction();
    if (transaction != null)
      app.EZESEGTR.assign(0, transaction);
    return app;
  }
  
  /**
   * Start the application
   */
  protected void startApp(VGJServerApp app) {
    // Loops until an application finishes. Each pass completes any pending transfer, runs start,
    // and ends the run unit normally when start returns. A VGJProgramTransfer thrown from start
    // either ends with a UI record or loads the next application for the next pass. A
    // VGJException, including one from setupTransfer, ends the run unit with an error.
    try {
      while (true) {
        try {
          app.finishTransfer();
          app.start();
          endRunUnit();
          return;
        } catch (VGJProgramTransfer transfer) {
          // Only transfers for which isVG() is true are handled. Others raise internal error
          // VGJ0003E with parameter SRU01.
          if (!transfer.isVG()) {
            Object[] params = {"SRU01"};
            throw new VGJInternalErrorException(
                app,
                "VGJ0003E",
                params);
          }
          String newPgmName = transfer.getAppName();   
          VGJUiRecord firstUI = transfer.getFirstUI();
          
          // The program name is tested for length zero, not null. A transfer with a UI record and
          // a non-empty name still loads that program below.
          if (firstUI != null && newPgmName.length() == 0) {
            endRunUnit(firstUI);  //firstUI != null and nextpgm== null => web transaction
            return;
          }      
          app = setupTransfer(transfer);
        }
      }
    } catch (VGJException e) {
      endRunUnit(e);
      return;
    }
  }
  
  /**
   * Start the main transaction
   */
  public void startMainApp(String applicationName, byte[] programArea) {
    VGJServerApp app;
    try {
      app = loadAppByName(applicationName);
      if (programArea != null)
        app.setWorkingStorage(programArea);
    } catch (VGJException e) {
      endRunUnit(e);
      return;
    }
    // The application is pushed only after loading and working-storage setup succeed.
    appPush(app);
    startApp(app);
  }
  
  /**
   * Start the Web application
   */
  public void startWebApp(String applicationName, VGJUiDriver driver) {
    // Set before anything can fail, so the error ending below also terminates the given driver.
    isWebTrans = true;
    setUiDriver(driver);
    VGJWebApp app = null;
    try {
      VGJServerApp serverApp = loadAppByName(applicationName);
      try {
        app = (VGJWebApp)serverApp;
      } catch (ClassCastException e) {
        Object[] params = {serverApp.getName()};
        throw new VGJConversionException(
            serverApp, "VGJ0051E", params);
      }
      appPush(app);
      app.updateWebTransEZEWords();
      VGJUiRecord uiRecord = app.getFirstUI();
      String beanName = driver.getBeanName();
      // The driver's bean name is checked only when it is non-empty and a first UI record exists,
      // and a mismatch raises VGJ0061E. On a match, the record is filled from the driver's
      // segments, and transfer operation 2 is set unless the driver bypasses edits.
      if (uiRecord != null && beanName.length() != 0 ) {
        if (!beanName.equals(uiRecord.getName())) {
          Object[] params = {beanName, uiRecord.getName()};
          throw new VGJFirstUiException(
              app,
              "VGJ0061E",
              params);
        }
        driver.updateRecordFromSegments(uiRecord);
        if (!driver.getBypassEdit())
          app.setTransferOp(2);
      }
    } catch (VGJException e) {
      if (app == null) {
        // When loading or the cast failed, a placeholder web application whose start does nothing
        // gives the error ending an application to roll back and pass to the UI driver.
        app = new VGJWebApp(this, VGJUtil.removePackageName(applicationName), 0) {
          public void start() {};
        };
      }
      // Pushes the placeholder only when the stack top is empty, so an application already pushed
      // above is kept.
      if (appPeek() == null) {
        appPush(app);
      }
      endRunUnit(e);
      return;
    }
    startApp(app);
  }
}
