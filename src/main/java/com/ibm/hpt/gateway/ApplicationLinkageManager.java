/*
 * Loads the gateway properties file and builds ApplicationLinkage objects from it by application
 * name, and as a thread reloads the file on a timer. The file is looked up first as a classpath
 * resource and otherwise as a file path. getLinkage finds the application.<name> key, trying the
 * exact name then ever shorter prefixes ending in *, and uses its value as a server linkage name;
 * each setting is then read from application.<match>.<setting> or, failing that,
 * serverLinkage.<value>.<setting>. run swaps in a freshly loaded Properties through a synchronized
 * setter, so getLinkage, also synchronized, sees either the old or the new set whole.
 */
package com.ibm.hpt.gateway;

import com.ibm.vgj.cso.CSOException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

public class ApplicationLinkageManager extends Thread {

    public final static String COPYRIGHT = "(C) Copyright IBM Corp. 1999, 2004";

    // properties that come from the propertiesFile
    Properties linkageProperties;

    // name of the properties file
    public String linkageFile;

    /**
     * Creates a new ApplicationLinkageManager.
     */
    public ApplicationLinkageManager() {
        super();
        // Neither loads a file nor starts the thread; linkageFile stays null, and run would end at
        // once because no refresh interval is set.
        linkageProperties = new Properties();
    }

    /**
     * Creates a new ApplicationLinkageManager and starts the refresh thread.
     * 
     * @param inLinkageFile the String containing the linkage file.
     */
    public ApplicationLinkageManager(java.lang.String inLinkageFile) throws com.ibm.vgj.cso.CSOException {
        super();
        Object[] args = { " ", " " };

        linkageProperties = new Properties();

        try {

            // A classpath resource of that name wins over a file on disk; getResource resolves a
            // name without a leading slash relative to this class's package.
            URL tempURL = getClass().getResource(inLinkageFile);

            if (tempURL != null) {
                InputStream is = tempURL.openStream();
                linkageProperties.load(is);
                is.close();

            }
            else {
                FileInputStream fis = new FileInputStream(inLinkageFile);
                linkageProperties.load(fis);
                fis.close();
            }
        }

        catch (FileNotFoundException e) {
            // Must be caught before IOException, its superclass; both cases print to stderr and
            // throw CSO7819E with the exception and file name as arguments.
            System.err.println("ApplicationLinkageManager: Error: gateway properties file, " + inLinkageFile
                    + ", not found." + e);
            args[0] = e;
            args[1] = "ApplicationLinkageManager:gateway properties file, " + inLinkageFile;
            throw new CSOException("CSO7819E", args);
        }

        catch (IOException e) {
            System.err.println("ApplicationLinkageManager: Error loading or closing gateway properties file. " + e);
            args[0] = e;
            args[1] = "ApplicationLinkageManager:gateway properties file, " + inLinkageFile;
            throw new CSOException("CSO7819E", args);
        }
        // The file name is stored before start so run reloads the same file; the thread starts
        // only after a successful first load.
        setLinkageFile(inLinkageFile);

        start();
    }

    /**
     * Returns the ApplicationLinkage for the application with the specified name.
     *
     * @param applicationName the String containing the application name
     * @return an ApplicationLinkage for the specified application
     */
    public synchronized ApplicationLinkage getLinkage(String applicationName) throws CSOException {
        // Example for PAYROLL (length 7): the loop starts at 8 and tries application.PAYROLL, then
        // PAYROLL*, PAYROL*, down to P* and finally *; the first key present wins, so the most
        // specific match is used.
        int startWildcard = applicationName.length() + 1;
        boolean isExactLookup = true;
        String temp = null;

        // Get all properties for this application	
        String appPrefixString = "application.";
        // A sentinel default means getProperty never returns null here; no match at any level
        // makes getLinkage return null.
        String propValue = "CSOKEYNOTFOUND";

        // Need to add appPrefixString AND the wildcard if needed
        for (int linkWild = startWildcard; linkWild >= 0; --linkWild) {
            // First time through the loop, applicationName is not to be "chopped" 

            if (isExactLookup == true) {
                temp = applicationName;
                isExactLookup = false;
            }

            else {
                temp = applicationName.substring(0, linkWild) + "*";
            }

            propValue = linkageProperties.getProperty(appPrefixString + temp, "CSOKEYNOTFOUND");

            if (!(propValue.equals("CSOKEYNOTFOUND")))
                break;
        }

        if (propValue.equals("CSOKEYNOTFOUND"))
            return null;

        ApplicationLinkage linkage = new ApplicationLinkage();
        linkage.setAppName(applicationName);
        // temp now holds the matched key, exact or wildcard, and propValue the server linkage name
        // for fallback lookups. setContable on the next line throws CSOException if the table
        // cannot be resolved.
        linkage.setCommType(getLinkageProperty("commtype", temp, propValue));
        linkage.setContable(getLinkageProperty("contable", temp, propValue));
        linkage.setDebugContable(getLinkageProperty("debugcontable", temp, propValue));

        linkage.setGatewayHostname(getLinkageProperty("gatewayhostname", temp, propValue));

        String tempGatewayPort = getLinkageProperty("gatewayport", temp, propValue);

        // A non-numeric gatewayport makes new Integer throw NumberFormatException; an absent one
        // stores null, read back as port 0.
        if (tempGatewayPort != null)
            linkage.setGatewayPort(new Integer(tempGatewayPort));

        else
            linkage.setGatewayPort(null);

        linkage.setCtgLocation(getLinkageProperty("ctgLocation", temp, propValue));

        linkage.setCtgPort(getLinkageProperty("ctgPort", temp, propValue));

        linkage.setTSQMod(getLinkageProperty("tsqMod", temp, propValue));

        linkage.setLocation(getLinkageProperty("location", temp, propValue));

        // A serverid of * becomes the requested application name, not the matched wildcard key; an
        // absent serverid becomes empty and then fails validate for tcpip and cicseci.
        String tempServerid = getLinkageProperty("serverid", temp, propValue);
        // * was specified for serverid, use the application name as the serverid
        if ((tempServerid != null) && (tempServerid.equals("*")))
            linkage.setServerid(applicationName);

        else {
            if (tempServerid == null)
                tempServerid = new String();
            linkage.setServerid(tempServerid);
        }

        String tempJavaProperty = getLinkageProperty("javaProperty", temp, propValue);

        if (tempJavaProperty != null)
            linkage.setJavaPackage(tempJavaProperty);

        else
            linkage.setJavaPackage("");

        linkage.setURL(getLinkageProperty("URL", temp, propValue));

        linkage.setIMSDestId(getLinkageProperty("imsdestid", temp, propValue));

        linkage.setIMSGroupId(getLinkageProperty("imsgroupid", temp, propValue));

        linkage.setTcpPort(getLinkageProperty("tcpport", temp, propValue));

        linkage.setLibrary(getLinkageProperty("library", temp, propValue));

        String tempAppType = getLinkageProperty("remoteapptype", temp, propValue);

        // Only VGJAVA changes the type; any other value, or none, leaves the default 0.
        if (tempAppType != null) {

            if (tempAppType.equalsIgnoreCase("VGJAVA")) {
                linkage.setAppType(3L);
            }
        }

        linkage.setKeyRingName(getLinkageProperty("keyring", temp, propValue));

        linkage.setKeyRingPassword(getLinkageProperty("keyringpassword", temp, propValue));

        linkage.setAppLinkageManger(this);

        // The trace flag is searched again with the same exact-then-wildcard order, but keyed
        // application.<candidate>.traceFlag and without serverLinkage fallback, so it can come
        // from a different wildcard level than the other settings.
        isExactLookup = true;

        propValue = "CSOKEYNOTFOUND";
        temp = null;

        startWildcard = applicationName.length() + 1;

        for (int linkWild = startWildcard; linkWild >= 0; --linkWild) {

            // First time through the loop, applicationName is not to be "chopped" 
            if (isExactLookup == true) {
                temp = applicationName;
                isExactLookup = false;
            }

            else {
                temp = applicationName.substring(0, linkWild) + "*";
            }

            propValue = linkageProperties.getProperty(appPrefixString + temp + "." + "traceFlag", "CSOKEYNOTFOUND");

            if (!(propValue.equals("CSOKEYNOTFOUND")))
                break;
        }

        // Without a match the linkage keeps its default trace flag "0".
        if (!(propValue.equals("CSOKEYNOTFOUND")))
            linkage.setTraceFlag(propValue);

        // validate either throws CSOException or returns this same linkage.
        return linkage.validate();
    }

    /** 
     * Getter for linkageFile
     */
    public java.lang.String getLinkageFile() {
        return linkageFile;
    }

    /** 
     * Getter for linkageProperties
     */
    public java.util.Properties getLinkageProperties() {
        return linkageProperties;
    }

    /**
     * Retrieves the property values for the linkage.
     */
    String getLinkageProperty(java.lang.String portion, java.lang.String appName, java.lang.String commIdentifier) {
        // Example: portion location, appName PAY* and commIdentifier HOST1 try
        // application.PAY*.location, then serverLinkage.HOST1.location; a found value is trimmed,
        // and null means neither key exists.
        String appPrefixString = "application.";
        String serverPrefixString = "serverLinkage.";
        StringBuffer buff = new StringBuffer();

        buff.append(appPrefixString);
        buff.append(appName);
        buff.append(".");
        buff.append(portion);
        String tempLinkage = linkageProperties.getProperty(buff.toString());

        if (tempLinkage == null) {
            // Try serverLinkage 
            buff.setLength(0);
            buff.append(serverPrefixString);
            buff.append(commIdentifier);
            buff.append(".");
            buff.append(portion);
            tempLinkage = linkageProperties.getProperty(buff.toString());
        }

        if (tempLinkage != null)
            tempLinkage = tempLinkage.trim();
        return tempLinkage;
    }

    /**
     * Periodically reloads the linkage properties file.
     */
    public void run() {

        boolean interrupted = false;
        String propertiesRefreshInterval = null;

        // check value of  hptGateway.propertiesRefreshInterval
        // if > 0 wait until interval has expired and reload
        // otherwise end the thread

        while (!interrupted) {
            // Re-read on every pass from the current properties, so a reload can change or stop
            // the interval; a missing value or exactly "0" ends the thread.
            propertiesRefreshInterval = linkageProperties.getProperty("hptGateway.propertiesRefreshInterval");

            if ((propertiesRefreshInterval != null && !(propertiesRefreshInterval.equals("0")))) {

                try {
                    // wait for the specified period of time

                    System.out.println("hptGateway properties file, " + linkageFile + ", refresh interval: "
                            + propertiesRefreshInterval + " minute(s).");

                    // The interval is in minutes: "5" sleeps 300000 ms. A non-numeric value or an
                    // interrupt lands in the catch and ends the thread.
                    sleep((new Long(propertiesRefreshInterval.trim()).longValue() * 60000));

                    System.out.println("Starting refresh of gateway properties file, " + linkageFile + ".");
                }

                // if the sleep is interrupted end the thread
                catch (Exception e) {
                    System.err.println("ApplicationLinkageManager:run(): Error: " + e);
                    interrupted = true;
                    return;
                }

                // Loaded into a new object and swapped in only after a complete load, so a failed
                // reload keeps the old properties and the loop goes on.
                Properties tempProps = new Properties();

                try {

                    URL tempURL = getClass().getResource(linkageFile);

                    // if in jar
                    if (tempURL != null) {
                        InputStream is = tempURL.openStream();
                        tempProps.load(is);
                        is.close();
                    }

                    // if not, use file stream
                    else {
                        linkageFile = getLinkageFile();
                        FileInputStream fis = new FileInputStream(linkageFile);
                        tempProps.load(fis);
                        fis.close();
                    }
                    setLinkageProperties(tempProps);
                }

                // if there is any problem reloading the file, print that
                // error but keep the old properties and keep looping
                catch (Exception e) {
                    System.err.println("ApplicationLinkageManager: Error: " + e);
                }
            }

            else {
                System.out.println ("No more refreshing of gateway properties file, " + linkageFile + "." );
                interrupted = true;
            }
        }
    }

    /** 
     * Setter for linkageFile
     */
    public void setLinkageFile(java.lang.String newLinkageFile) {
        linkageFile = newLinkageFile;
    }

    /**
    * Thread safe way to set the linkage properties object
    */
    public synchronized void setLinkageProperties(Properties inLinkageProperties) {
        // Replaces the reference rather than the contents; synchronized with getLinkage so a
        // lookup in progress keeps reading one set.
        linkageProperties = inLinkageProperties;
    }
}
