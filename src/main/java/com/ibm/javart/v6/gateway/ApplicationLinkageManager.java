package com.ibm.javart.v6.gateway;

import com.ibm.javart.v6.cso.CSOException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * Resolves application linkage entries from the gateway properties and
 * periodically refreshes those properties in a background thread.
 */
public class ApplicationLinkageManager extends Thread {
	public static final java.lang.String COPYRIGHT = "(C) Copyright IBM Corp. 1999, 2000";
	//	Version of this driver
	public static final java.lang.String VERSION = "4.5";
	// LinkageProperties
	Properties linkageProperties;
	// properties passed on constructor
	Properties staticLinkageProperties = null;
	//Linkage file name
	public String linkageFile;

	/**
	 * ApplicationLinkageManager constructor.
	 */
	public ApplicationLinkageManager() {
		super();
		linkageProperties = new Properties();
	}
	/**
	 * ApplicationLinkageManager constructor that takes properties  as a parm
	 */
	public ApplicationLinkageManager(Properties prop) throws CSOException {
		super();

		Object[] msgInserts = new Object[2];
		msgInserts[0] = new String(" ");
		msgInserts[1] = new String(" ");

		// This constructor uses the given properties and passes the still-unset linkageFile.
		staticLinkageProperties = prop;
		linkageProperties = prop;
		// set up object attributes
		setLinkageFile(linkageFile);

		// start up the update refresh thread
		start();
	}
	/**
	 * ApplicationLinkageManager constructor that loads the given properties file.
	 */
	public ApplicationLinkageManager(String linkageFile) throws CSOException {
		super();

		Object[] msgInserts = new Object[2];
		msgInserts[0] = new String(" ");
		msgInserts[1] = new String(" ");

		// load properties object with properties file
		linkageProperties = new Properties();
		try {
			FileInputStream defaultStream =
				new FileInputStream(linkageFile);
				linkageProperties.load(defaultStream);
				defaultStream.close();
		} catch (FileNotFoundException e) {
			// Throw an Exception Indicating that the inputStream could not be created.
			System.err.println(
				"ApplicationLinkageManager"
					+ ": "
					+ "Error: gateway properties file, "
					+ linkageFile
				+ ", not found." + e);
			msgInserts[0] = e;
			msgInserts[1] =  "ApplicationLinkageManager" + ":" + "gateway properties file, "
			+ linkageFile ;			

			// A missing file is reported through CSOException with the exception and the file name
			// as message inserts.
			CSOException.throwException(
				"CSO7819E",
				msgInserts);

		} catch (IOException e) {
			// Throw an Exception Indicating that the properties file could not be loaded or closed.

			System.err.println(
				"ApplicationLinkageManager"
					+ ": "
					+ "Error loading or closing gateway properties file. "
					+ e);
			msgInserts[0] = e;
			msgInserts[1] =  "ApplicationLinkageManager" + ":" + "gateway properties file, "
			+ linkageFile ;			

			CSOException.throwException(
				"CSO7819E",
				msgInserts);
		}
		// set up object attributes
		setLinkageFile(linkageFile);
		// start up the update refresh thread
		start();
	}
	
	
	/**
	 * Returns null when no "application." key matches the name or any prefix pattern; otherwise
	 * builds the linkage from that entry's properties.
	 */
	public synchronized ApplicationLinkage getLinkage(String linkAppName)
			throws CSOException {
			
			// Variables declaration	
                int initialTime = 1;
				int foundLinkage = 0;
				String searchString = null;
                String serverLinkage = "CSOKEYNOTFOUND";
                ApplicationLinkage linkage = null;
                int inz1, inz2;
                // Starting one past the name length makes the first pass the exact name; later
                // passes drop a character each and append "*", e.g. "PAYROLL" tries "PAYROLL",
                // then "PAYROLL*", "PAYROL*", down to "*".
                inz2 = linkAppName.length() + 1;
									
			// try the exact name first, then ever shorter prefixes ending in "*"
			for (inz1 = inz2; inz1 >= 0; inz1--)    {
				if (initialTime == 1)   {
					searchString = linkAppName;					
					initialTime = 0;											
				}
				
				else    {				
					// When inz1 reaches 0 the key becomes "application.*", so a bare "*" entry
					// acts as a catch-all for any name.
					searchString = linkAppName.substring(0, inz1) + "*";              
         }

      serverLinkage =
				   linkageProperties.getProperty(
				   "application." + searchString, "CSOKEYNOTFOUND");			   				      
      
      if (serverLinkage.equals("CSOKEYNOTFOUND")) {
				   // Do Nothing...
			 		}
         else {
         	// Setting inz1 to -1 ends the loop after the decrement, so searchString keeps the key
         	// that matched; the property lookups below depend on it.
         	inz1 = -1;         
         }    
			
			} // end of for loop              
        
			/*
			 * Return failure
			 */
			if (serverLinkage.equals("CSOKEYNOTFOUND")) {
				return null;
			}
			/*
			 * Build the return ApplicationData object
			 */
			linkage = new ApplicationLinkage();
			linkage.setAppName(linkAppName);
			// Each attribute is looked up first under the matched application key and then under
			// the serverLinkage entry that key names.
			linkage.setCommType(getLinkageProperty("commtype", searchString, serverLinkage));
			linkage.setContable(getLinkageProperty("contable", searchString, serverLinkage));
			linkage.setGatewayHostname(getLinkageProperty("gatewayhostname", searchString, serverLinkage));
			//Convert port from string to integer
			String temp =
				getLinkageProperty("gatewayport", searchString, serverLinkage);
			if (temp != null) {
				// A gatewayport value that is not a decimal integer throws NumberFormatException
				// here.
				linkage.setGatewayPort(new Integer(temp));
			} else {
				linkage.setGatewayPort(null);
			}
			linkage.setCtgLocation(getLinkageProperty("ctgLocation", searchString, serverLinkage));
			temp = getLinkageProperty("ctgPort", searchString, serverLinkage);
			linkage.setCtgPort(temp);
			linkage.setLocation(getLinkageProperty("location", searchString, serverLinkage));
	            
            temp = getLinkageProperty("serverid", searchString, serverLinkage);
           
            // A serverid of "*" means the server id is the requested application name itself; a
            // missing serverid becomes an empty string.
            if ((temp != null) && (temp.equals("*")))    {                
                  linkage.setServerid(linkAppName);                                    
            }    
            
            else    {
            	if (temp == null)    {
        			  	temp = new String();
        		  }    
              linkage.setServerid(temp);   	        	        	
            }      		
              
            temp = getLinkageProperty("javaProperty", searchString, serverLinkage);
            if (temp != null)    {
            	linkage.setJavaPackage(temp);
            }    
            else    {
            	linkage.setJavaPackage("");
            }    
            linkage.setURL(getLinkageProperty("URL", searchString, serverLinkage));
			linkage.setIMSDestId(getLinkageProperty("imsdestid", searchString, serverLinkage));
			linkage.setIMSGroupId(getLinkageProperty("imsgroupid", searchString, serverLinkage));
			linkage.setTcpPort(getLinkageProperty("tcpport", searchString, serverLinkage));
			linkage.setLibrary(getLinkageProperty("library", searchString, serverLinkage));
			temp = getLinkageProperty("remoteapptype", searchString, serverLinkage);
			// Only "VGJAVA", in any case, sets the app type; other values leave it at the linkage
			// default.
			if ((temp != null) && temp.equalsIgnoreCase("VGJAVA")) {
            Long lTemp = new Long(3) ;
			         linkage.setAppType(lTemp.longValue());
			}            
			            
			
			/**
			 * Now go get any traceFlag and write that into application linkage
			 */
			linkage.setAppLinkageManger(this);	 
			
			initialTime = 1;
			foundLinkage = 0;
			searchString = null;
            serverLinkage = "CSOKEYNOTFOUND";
                
          // The traceFlag search repeats the same exact-then-prefix order on its own, so it may
          // match a different pattern than the linkage entry.
          for (inz1 = inz2; inz1 >= 0; inz1--)    {
				if (initialTime == 1)   {
				   searchString = linkAppName;					
				   initialTime = 0;					   				                        															
				}
				
				else    {				
					 searchString = linkAppName.substring(0, inz1) + "*";              
          }

          serverLinkage =
		 	   linkageProperties.getProperty(
		 	   "application." + searchString + ".traceFlag", "CSOKEYNOTFOUND");
                
         		
         if (serverLinkage.equals("CSOKEYNOTFOUND"))    {
         	// Do Nothing...
         }
         else {
         	inz1 = -1;         
         }           
         
    }	// end for loop   
        
		    if (! (serverLinkage.equals("CSOKEYNOTFOUND")))    {
			        linkage.setTraceFlag(serverLinkage);
		    }              
			     			
			
			// The linkage is returned only after validate(), so callers receive whatever that
			// check yields.
			return linkage.validate();
		}

	public String getLinkageFile() {
		return linkageFile;
	}
	/**
	 * Returns the properties passed on the constructor, if any.
	 */
	public Properties getLinkageAsProperties() {
		return staticLinkageProperties;
	}
	
	public Properties getLinkageProperties() {
		return linkageProperties;
	}
	
	/**
	 * Application-level values override server-level ones. The result is trimmed, and null means
	 * neither key exists.
	 */
	String getLinkageProperty(
		String propString,
		String appString,
		String serverString) {

		String workString;

		workString =
			linkageProperties.getProperty(
				"application." + appString + "." + propString);
		if (workString == null) {
			workString =
				linkageProperties.getProperty(
					"serverLinkage." + serverString + "." + propString);
		} 
		
		String checked_workString = workString;
	
		if (checked_workString != null)   {			
		  return checked_workString.trim();		
		}    
		else    {
		  return checked_workString;			  	
		}
	}
	/**
	 * Periodically reloads the linkage properties until no refresh interval is set.
	 */
	public void run() {

		Properties newLinkageProperties;

		// initialize flag for loop termination
		boolean terminateFlag = false;
		String refreshInterval = null;

		// When the interval is missing or "0", the loop stops at once and the thread ends.
		while (!terminateFlag) {

			// get refresh interval if found, if not assume there is none
			refreshInterval =
				linkageProperties.getProperty(
					"hptGateway.propertiesRefreshInterval");

			if ((refreshInterval == null) || (refreshInterval.equals("0"))) {
				// either we wont do refresh or the refresh enable property was
				// not found, so terminate loop to end thread
				System.out.println(
					"No more refreshing of gateway properties file, "
						+ linkageFile
						+ ".");
				terminateFlag = true;
				break;
			}

			try {

				// print indication that we encountered the refresh interval
				System.out.println(
					"hptGateway properties file, "
						+ linkageFile
						+ ", refresh interval: "
						+ refreshInterval
						+ " minute(s).");

				// sleep for the refresh interval
				sleep(new Long(refreshInterval.trim()).longValue() * 60000);

				// we awoke, print indication that we will refresh properties file
				System.out.println(
					"Starting refresh of gateway properties file, "
						+ linkageFile
						+ ".");
			} catch (Exception e) {
				// assume we were interrupted, log it and exit thread
				System.err.println(
					"ApplicationLinkageManager" + ":" + "run()" + ": " + "Error: " + e);
				terminateFlag = true;
				return;
			}

			// get in memory properties
			newLinkageProperties = getLinkageAsProperties();

			// without in memory properties, reload them from the file
			if (newLinkageProperties == null) {

				newLinkageProperties = new Properties();
				// load properties object with properties file
				try {

					String linkageFile = getLinkageFile();
					FileInputStream defaultStream =
						new FileInputStream(linkageFile);
					newLinkageProperties.load(defaultStream);
					defaultStream.close();


				} catch (Exception e) {
					// log the failure and keep the current properties
					System.err.println(
						"ApplicationLinkageManager" + ": " + "Error" + ": " + e);
					newLinkageProperties = getLinkageProperties();
				}

			}

			// set new in memory properties
			setLinkageProperties(newLinkageProperties);

		} // END while (!terminateFlag)

	} // END run()

	public void setLinkageFile(String newLinkageFile) {

		linkageFile = newLinkageFile;
	}

	/**
	 * Synchronized with getLinkage so a lookup never sees the properties swapped partway through.
	 */
	public synchronized void setLinkageProperties(Properties newLinkageProperties) {

		linkageProperties = newLinkageProperties;
	}
}
