/*
 * Holds the settings for calling one remote application through the gateway: communication type,
 * conversion table, host and port values, IMS and CICS identifiers, keyring data and trace
 * options. Instances are filled through setters (ApplicationLinkageManager.getLinkage builds them
 * from a properties file) and then checked by validate, which requires different fields for each
 * communication type. Setting the conversion table derives the byte order and code page and clears
 * two lazily built ConversionAttributeSet caches. getConversionAttributeSet and
 * getVgConversionAttributeSet rebuild those caches on next use, and the VG variant remaps their
 * byte order and encoding. Several getters fall back to other fields or defaults when their own
 * value is unset.
 */
package com.ibm.hpt.gateway;

import com.ibm.javart.calls.CallerUtil;
import com.ibm.javart.calls.ConversionAttributeSet;
import com.ibm.javart.resources.Program;
import com.ibm.vgj.cso.CSOBidiConverter;
import com.ibm.vgj.cso.CSOException;
import com.ibm.vgj.cso.CSOUtil;

import java.io.Serializable;

/**
 * The application linkage object for the java gateway
 * 
 */
public class ApplicationLinkage implements Serializable {

    public final static String COPYRIGHT = "(C) Copyright IBM Corp. 1999, 2004";

    private String appName;

    // access through getter
    private String commType;

    // access through getter
    private String contable;

    // access through getter
    private String debugContable;

    // access through getter
    private String location;

    // access through getter
    private String serverid;

    /**
     * Stored as Integer so that null can mean no gateway port was configured; getGatewayPort
     * reports null as 0.
     */
    private String gatewayHostname;
    private Integer gatewayPort;

    /**
     * Both stay null when set from an absent property, and validate and getCtgPort treat null as
     * unset; the constructor taking a library also leaves them null.
     */
    private String ctgLocation;
    private String ctgPort;

    /**
     * Numeric byte order code, set from the conversion table or by validate; toString shows 0 to 3
     * as the letters I, X, E and J and prints nothing for other values.
     */
    private int byteOrder;

    private String codePage;

    private String javaPackage;

    /**
     * Empty means unset: getProgramPackage then falls back to javaPackage, and getUiRecordPackage
     * in turn falls back to getProgramPackage.
     */
    private String programPackage;

    private String uiRecordPackage;

    // access through getter
    private String IMSDestId;

    private String IMSGroupId;

    //access through a getter
    private String tcpPort;

    /**
     * Transient, so a deserialized linkage has no manager until setAppLinkageManger is called
     * again; getLinkage sets it to the manager that built the linkage.
     */
    private transient ApplicationLinkageManager appLinkageManger;

    //access through the getter getTraceFlag()
    public String traceFlag;

    //access through the getter getLibrary()
    public String library;

    /**
     * getLinkage only ever sets 3 here (for remoteapptype VGJAVA), and toString names the values 0
     * to 3.
     */
    private long appType;

    private String tsqMod;

    private String keyRingName;

    /**
     * Held as plain text in the object; only toString masks it.
     */
    private String keyRingPassword;

    /**
     * Derived by setTraceFlag: true only when the trimmed trace flag is exactly "1".
     */
    private boolean bTrace = false;

    /**
     * Port reported by getCtgPort when no CTG port is configured but a keyring name is.
     */
    private final static String SSL_DEFAULT_PORT = "8050";

    private String _url;

    /**
     * Lazily built from contable by getConversionAttributeSet and cleared whenever setContable
     * changes the table.
     */
    private ConversionAttributeSet _cas = null;

    /**
     * Cached like _cas, but holding byte order and encoding remapped to VG values.
     */
    private ConversionAttributeSet _vgCas = null;

    /**
     * Creates an empty ApplicationLinkage.
     */
    public ApplicationLinkage() {
        // default values for all fields
        appName = "";
        commType = "";
        contable = "";
        location = "";
        serverid = "";
        gatewayHostname = "";
        gatewayPort = new Integer(0);
        ctgLocation = "";
        ctgPort = "";
        byteOrder = 0;
        codePage = "";
        javaPackage = "";
        programPackage = "";
        uiRecordPackage = "";
        // Eight spaces rather than empty; validate trims, so for commtype tcpims this default
        // still fails the imsdestid check.
        IMSDestId = "        ";
        IMSGroupId = "        ";
        tcpPort = "";
        // The default flag "0" matches bTrace starting false.
        traceFlag = "0";
        library = "";
        appType = 0;
        keyRingName = null;
        keyRingPassword = null;
    }

    /**
     * Creates an ApplicationLinkage with the given basic parameters.
     */
    public ApplicationLinkage(String inAppName, String inCommType, String inContable, String inLocation,
            String inServerid) {
        appName = inAppName;
        commType = inCommType;
        // Direct assignment bypasses setContable, so byteOrder and codePage stay 0 and empty
        // instead of being derived from the table.
        contable = inContable;
        location = inLocation;
        serverid = inServerid;
        library = "";
        gatewayHostname = "";
        gatewayPort = new Integer(0);
        ctgLocation = "";
        ctgPort = "";
        byteOrder = 0;
        codePage = "";
        javaPackage = "";
        programPackage = "";
        uiRecordPackage = "";
        IMSDestId = "        ";
        IMSGroupId = "        ";
        tcpPort = "";
        traceFlag = "0";
        appType = 0;
        keyRingName = null;
        keyRingPassword = null;
    }

    /**
     * Creates an ApplicationLinkage with the given basic parameters and library.
     */
    public ApplicationLinkage(String inAppName, String inCommType, String inContable, String inLocation,
            String inServerid, String inLibrary) {
        appName = inAppName;
        commType = inCommType;
        contable = inContable;
        location = inLocation;
        serverid = inServerid;
        // Unlike the five-argument constructor, this one never assigns ctgLocation or ctgPort, so
        // they stay null; validate for cicseci reads that as no CTG location and no port.
        library = inLibrary;
        gatewayHostname = "";
        gatewayPort = new Integer(0);
        byteOrder = 0;
        codePage = "";
        javaPackage = "";
        programPackage = "";
        uiRecordPackage = "";
        IMSDestId = "        ";
        IMSGroupId = "        ";
        tcpPort = "";
        traceFlag = "0";
        appType = 0;
        keyRingName = null;
        keyRingPassword = null;
    }

    /**
     * Getter for appLinkageManager
     */
    public ApplicationLinkageManager getAppLinkageManger() {
        return appLinkageManger;
    }

    /** 
     * Getter for appName
     */
    public String getAppName() {
        return appName;
    }

    /** 
     * Getter for appType
     */
    public long getAppType() {
        return appType;
    }

    /**
     * Getter for byteOrder
     */
    public int getByteOrder() {
        return byteOrder;
    }

    /**
     * Getter for codePage
     */
    public String getCodePage() {
        return codePage;
    }

    /**
     * Getter for commType, e.g. "tcpip".
     */
    public String getCommType() {
        return (commType);
    }

    /**
     * Getter for contable.
     */
    public String getContable() {
        return (contable);
    }

    /**
     * Getter for debugContable.
     */
    public String getDebugContable() {
        return (debugContable);
    }

    /**
     * Getter for ctgLocation.
     */
    public String getCtgLocation() {
        return ctgLocation;
    }

    /**
     * Getter for ctgPort
     * @return java.lang.String
     */
    public String getCtgPort() {
        // Example: ctgPort null with keyRingName set returns 8050; ctgPort null without a keyring
        // returns null; an empty string is returned as is, since only null triggers the default.
        if (ctgPort == null && keyRingName != null) {
            return SSL_DEFAULT_PORT;
        }
        return ctgPort;
    }

    /** 
     * Getter for gatewayHostname.
     */
    public String getGatewayHostname() {
        return gatewayHostname;
    }

    /** 
     * Getter for gatewayPort.
     */
    public int getGatewayPort() {
        // getLinkage stores null when the gatewayport property is absent; that case reads as 0.
        if (gatewayPort == null) {
            return 0;
        }
        return (gatewayPort.intValue());
    }

    /**
     * Getter for imsDestId
     */
    public String getIMSDestId() {
        return IMSDestId;
    }

    /**
     * Getter for IMSGroupId
     */
    public String getIMSGroupId() {
        return IMSGroupId;
    }

    /**
     * Getter for javaPackage
     */
    public String getJavaPackage() {
        return javaPackage;
    }

    /**
     * Getter for programPackage
     */
    public String getProgramPackage() {
        // Only the empty string means unset here; the field must not be null, since equals is
        // called on it.
        if (programPackage.equals("")) {
            return javaPackage;
        }

        else {
            return programPackage;
        }
    }

    /**
     * Getter for uiRecordPackage
     */
    public String getUiRecordPackage() {
        // Falls back two levels: an empty uiRecordPackage and an empty programPackage together
        // yield javaPackage.
        if (uiRecordPackage.equals("")) {
            return getProgramPackage();
        }

        else {
            return uiRecordPackage;
        }
    }

    /** Setter for uiRecordPackage
     * @param uiRecordPackage
     */
    public void setUiRecordPackage(String uiRecordPackage) {
        this.uiRecordPackage = uiRecordPackage;
    }

    /** 
     * Getter for KeyRingName.
     */
    public String getKeyRingName() {
        return keyRingName;
    }

    /** 
     * Getter for KeyRingPassword.
     */
    public String getKeyRingPassword() {
        return keyRingPassword;
    }

    /** 
     * Getter for library
     */
    public String getLibrary() {
        return library;
    }

    /**
     * Getter for location.
     */
    public String getLocation() {
        return location;
    }

    /**
     * Getter for serverid.
     */
    public String getServerid() {
        return serverid;
    }

    /**
     * Getter for tcpPort
     */
    public String getTcpPort() {
        return tcpPort;
    }

    /**
     *  Getter for bTrace
     */
    public boolean getTrace() {
        return (bTrace);
    }

    /**
     * Getter for traceFlag
     */
    public String getTraceFlag() {
        return traceFlag;
    }

    /**
     * Getter for tsqMod.
     */
    public String getTSQMod() {
        return (tsqMod);
    }

    /**
     * Getter for _url.
     */
    public String getURL() {
        return _url;
    }

    /**
     * Setter for appLinkageManger
     */
    public void setAppLinkageManger(ApplicationLinkageManager newAppLinkageManger) {
        appLinkageManger = newAppLinkageManger;
    }

    /** 
     * Setter for appName
     */
    public void setAppName(String newAppName) {
        appName = newAppName;
    }

    /** 
     * Setter for appType
     */
    public void setAppType(long newAppType) {
        appType = newAppType;
    }

    /**
     * Sets the ByteOrder for the linkage 
     */
    public void setByteOrder(int newOrder) {
        byteOrder = newOrder;
    }

    /**
     * Sets the codePage for the linkage
     */
    public void setCodePage(String inCodePage) {
        codePage = inCodePage;
    }

    /**
     * Setter for commType, e.g. "tcpip".
     */
    public void setCommType(String newCommType) {
        commType = newCommType;
    }

    /**
     * Setter for contable.
     * Also resets the byte order and code page from the conversion table.
     */
    public void setContable(String newContable) throws com.ibm.vgj.cso.CSOException {
        contable = newContable;
        // cached conversion attribute sets depend on the contable
        _cas = null;
        _vgCas = null;
        try // reset byte order and code page
        {
            // Any failure from CSOUtil, even after the byte order was already set, is logged and
            // rethrown as CSO7020E with the table name as argument; contable keeps the new value
            // either way.
            setByteOrder(CSOUtil.getByteOrder(contable));
            setCodePage(CSOUtil.getCodePage(contable));
        } catch (Exception e) {
            Object args[] = { " " };
            String appName = "ApplicationLinkage";
            System.err.println(appName + ": Error setting byteOrder or codePage with conversion table " + contable
                    + ". " + e);
            args[0] = contable;
            throw new CSOException("CSO7020E", args);
        }
    }

    /**
     * Setter for debugContable.
     */
    public void setDebugContable(String newDebugContable) throws com.ibm.vgj.cso.CSOException {
        debugContable = newDebugContable;
    }

    /**
     * Sets the ctgLocation
     * @param newCtgLocation java.lang.String
     */
    public void setCtgLocation(String newCtgLocation) {
        ctgLocation = newCtgLocation;
    }

    /**
     * Sets the ctgPort
     * @param inCtgPort java.lang.String
     */
    public void setCtgPort(String inCtgPort) {
        ctgPort = inCtgPort;
    }

    /**
     * Setter for gatewayHostname.
     */
    public void setGatewayHostname(String newGHostname) {
        gatewayHostname = newGHostname;
    }

    /**
     * Setter for gatewayPort.
     */
    public void setGatewayPort(Integer inGPort) {
        gatewayPort = inGPort;
    }

    /**
     * Setter for imsDestId
     */
    public void setIMSDestId(String inImsDestId) {
        IMSDestId = inImsDestId;
    }

    /**
     * Setter for imsGroupId
     */
    public void setIMSGroupId(String inImsGroupId) {
        IMSGroupId = inImsGroupId;
    }

    /**
     * Sets the javaPackage for the ApplicationLinkage 
     */
    public void setJavaPackage(String newJavaPackage) {
        javaPackage = newJavaPackage;
    }

    /**
     * Setter for programPackage
     */
    public void setProgramPackage(String newProgramPackage) {
        programPackage = newProgramPackage;
    }

    /** 
     * Setter for keyRingName
     */
    public void setKeyRingName(String inKeyRingName) {
        keyRingName = inKeyRingName;
    }

    /** 
     * setter for keyRingPassword
     */
    public void setKeyRingPassword(String inKeyRingPassword) {
        keyRingPassword = inKeyRingPassword;
    }

    /**
     * Setter for library
     */
    public void setLibrary(String inLibrary) {
        library = inLibrary;
    }

    /**
     * Setter for location.
     */
    public void setLocation(String newLocation) {
        location = newLocation;
    }

    /**
     * Setter for serverid.
     */
    public void setServerid(String newServerid) {
        serverid = newServerid;
    }

    /**
     * Setter for tcpPort
     */
    public void setTcpPort(String inTcpPort) {
        tcpPort = inTcpPort;
    }

    /** 
     * Setter for bTrace
     */
    public void setTrace(boolean bTrace) {
        this.bTrace = bTrace;
    }

    /**
     * Setter of traceFlag
     */
    public void setTraceFlag(String inTraceFlag) {
        if (inTraceFlag == null) {
            inTraceFlag = "0";
        }
        // Null becomes "0" and blanks are trimmed, so " 1 " enables tracing while "true" or "2"
        // does not.
        traceFlag = inTraceFlag.trim();

        setTrace(traceFlag.equals("1"));
    }

    /**
     * Setter for tsqMod.
     */
    public void setTSQMod(String newTSQMod) {
        tsqMod = newTSQMod;
    }

    /**
     * Setter for _url
     */
    public void setURL(String inURL) {
        _url = inURL;
    }

    /**
     * Prints this ApplicationLinkage to a String.
     *
     * @return This ApplicationLinkage in String format
     * 
     */
    public String toString() {
        StringBuffer sb = new StringBuffer(200);

        sb.append("Linkage for ");
        sb.append(getAppName());
        sb.append(":");

        sb.append("\ncommtype=");
        sb.append(getCommType());

        sb.append("\njavaProperty=");
        sb.append(getJavaPackage());

        sb.append("\ncontable=");
        sb.append(getContable());
        sb.append(" (");
        sb.append("codepage=");
        sb.append(getCodePage());
        sb.append(" ");
        sb.append("byteorder=");
        // Byte order codes outside 0 to 3 append nothing after byteorder=.
        switch (getByteOrder()) {
        case 0:
            sb.append('I');
            break;
        case 1:
            sb.append('X');
            break;
        case 2:
            sb.append('E');
            break;
        case 3:
            sb.append('J');
            break;
        }
        sb.append(")");

        sb.append("\nlocation=");
        sb.append(getLocation());

        sb.append("\nserverid=");
        sb.append(getServerid());

        sb.append("\nctgLocation=");
        sb.append(getCtgLocation());

        sb.append("\nctgPort=");
        // Goes through getCtgPort, so the SSL default port shows when only a keyring is set.
        sb.append(getCtgPort());

        sb.append("\ntsqMod=");
        sb.append(getTSQMod());

        sb.append("\nimsdestid=");
        sb.append(getIMSDestId());

        sb.append("\nimsgroupid=");
        sb.append(getIMSGroupId());

        sb.append("\ntcpport=");
        sb.append(getTcpPort());

        sb.append("\ntraceFlag=");
        sb.append(getTraceFlag());

        sb.append("\nlibrary=");
        sb.append(getLibrary());

        sb.append("\nremoteapptype=");
        // The long type is cast to int; values other than 0 to 3 print nothing.
        switch ((int) (getAppType())) {
        case 2:
            sb.append("ITF");
            break;
        case 1:
            sb.append("NONVG");
            break;
        case 0:
            sb.append("VG");
            break;
        case 3:
            sb.append("VGJAVA");
            break;
        }

        sb.append("\ngatewayhostname=");
        sb.append(getGatewayHostname());

        sb.append("\ngatewayport=");
        sb.append(getGatewayPort());

        sb.append("\nURL=");
        sb.append(getURL());

        sb.append("\nkeyring=");
        sb.append(getKeyRingName());

        // A set password prints as eight asterisks, and an unset one as the text null.
        sb.append("\nkeyringpassword=");
        // The keyring password is masked in this string.
        sb.append(getKeyRingPassword() == null ? null : "********");

        sb.append("\ndebugcontable=");
        sb.append(getDebugContable());

        return sb.toString();
    }

    /**
     * Validates this ApplicationLinkage.
     * 
     * @return This ApplicationLinkage
     * @exception com.ibm.vgj.cso.CSOException
     *
     */
    public ApplicationLinkage validate() throws com.ibm.vgj.cso.CSOException {
        // commtype is checked first because every later branch dispatches on it; null or all
        // blanks fails.
        if (this.getCommType() == null || this.getCommType().trim().length() == 0) {
            throw new CSOException("Required CSO Linkage parameter, commtype, was not specified");
        }

        // The direct type returns early, skipping the contable, location and serverid checks; only
        // a null contable, or one starting with CSOB in any case, switches to byte order 3 and the
        // local encoding from CSOUtil.
        if (this.getCommType().equalsIgnoreCase("direct")) {
            //if contable is null or starts with CSOB, use the local encoding
            if (contable == null || contable.toUpperCase().startsWith("CSOB")) {
                this.setByteOrder(3);
                String encoding = CSOUtil.getLocalEncoding();
                this.setCodePage(encoding);
            }
            return this;
        }

        // For all other types, contable and location must be non-blank; a string of spaces counts
        // as missing.
        if (contable == null || contable.trim().length() == 0) {
            throw new CSOException("Required CSO Linkage parameter, contable, was not specified");
        }

        if (location == null || location.trim().length() == 0) {
            throw new CSOException("Required CSO Linkage parameter, location, was not specified");
        }

        if (this.getCommType().equalsIgnoreCase("tcpip")) {
            if (serverid == null || serverid.trim().length() == 0) {
                throw new CSOException("Required CSO Linkage parameter, serverid, was not specified");
            }
        }

        else if (this.getCommType().equalsIgnoreCase("cicseci")) {
            if (serverid == null || serverid.trim().length() == 0) {
                throw new CSOException("Required CSO Linkage parameter, serverid, was not specified");
            }

            // CTG rules: a port or keyring needs ctgLocation; a ctgLocation needs a port or a
            // keyring, the keyring letting getCtgPort default to 8050; keyring name and password
            // must be both set or both null. These checks test null only, so empty strings count
            // as set. Example: ctgLocation set, ctgPort null, keyring and password set passes.
            if (ctgLocation == null && (ctgPort != null || keyRingName != null)) {
                throw new CSOException("Required CSO Linkage parameter, ctgLocation, was not specified");
            }
            if (ctgLocation != null && ctgPort == null && keyRingName == null) {
                throw new CSOException("Required CSO Linkage parameter, ctgPort, was not specified");
            }
            if (keyRingName == null && keyRingPassword != null || keyRingName != null && keyRingPassword == null) {
                throw new CSOException("Required CSO Linkage parameter, keyring or keyringpassword, was not specified");
            }
        }

        else if (this.getCommType().equalsIgnoreCase("tcpims")) {
            // Both tcpport and imsdestid must be non-blank; the eight-space imsdestid default
            // fails here.
            if (tcpPort == null || tcpPort.trim().length() == 0) {
                throw new CSOException("Required CSO Linkage parameter, tcpport, was not specified");
            }

            if (IMSDestId == null || IMSDestId.trim().length() == 0) {
                throw new CSOException("Required CSO Linkage parameter, imsdestid, was not specified");
            }
        }

        else if (this.getCommType().equalsIgnoreCase("as400")) {
            if (library == null || library.trim().length() == 0) {
                throw new CSOException("Required CSO Linkage parameter, library, was not specified");
            }
        }

        else {
            // Any commtype other than direct, tcpip, cicseci, tcpims or as400, compared ignoring
            // case, is rejected.
            throw new CSOException("CommType, " + this.getCommType() + ", is invalid");
        }

        // Returns this so callers can chain it, as getLinkage does.
        return this;
    }

    /**
     * Returns a native ConversionAttributeSet.
     *
     * @return This ApplicationLinkage's ConversionAttributeSet
     * 
     */
    public ConversionAttributeSet getConversionAttributeSet() {

        // Built once per contable value: a null or empty table gives a default set, and a failure
        // is logged and also caches a default set, so the lookup is not retried until setContable
        // clears the cache.
        if (_cas == null) {
        	try
        	{
        		Program program = com.ibm.javart.resources.Program._dummyProgram();
            	if (contable != null && contable.length() != 0)
            		_cas = com.ibm.javart.calls.CallerUtil.getConversionAttrs(program, contable);
            	else
            		_cas = new ConversionAttributeSet();        		
        	}
        	catch (Exception e)
            {
                	_cas = new ConversionAttributeSet();
                	
                    String appName = "ApplicationLinkage";
                    System.err.println(appName + ": Error setting byteOrder or codePage with conversion table " + contable
                                       + ". " + e);
            }
        }
        return _cas;
    }
    
    /**
     * Returns a VG ConversionAttributeSet.
     *
     * @return This ApplicationLinkage's ConversionAttributeSet
     * 
     */
    public ConversionAttributeSet getVgConversionAttributeSet() {

        if (_vgCas == null) {
        	try
        	{
        		Program program = com.ibm.javart.resources.Program._dummyProgram();
            	if (contable != null && contable.length() != 0)
            	{
            		_vgCas = com.ibm.javart.calls.CallerUtil.getConversionAttrs(program, contable);
            		 // The fetched set is changed in place: byteOrder through
            		 // mapByteOrderFromCAS2VG and encoding through mapEncodingFromCAS2VG, whose
            		 // GatewayException falls into the catch and caches a default set.
            		 _vgCas.byteOrder = (byte)mapByteOrderFromCAS2VG(_vgCas);
                     _vgCas.encoding = mapEncodingFromCAS2VG(_vgCas);
            	}
            	else
            		_vgCas = new ConversionAttributeSet();
        	}
        	catch (Exception e)
            {
        			_vgCas = new ConversionAttributeSet();
        			
                    String appName = "ApplicationLinkage";
                    System.err.println(appName + ": Error setting byteOrder or codePage with conversion table " + contable
                                       + ". " + e);
            }
        }
            return(_vgCas);
    }      
    
	/**
	 *  Maps a CAS defined byteOrder to a VG defined byte order. 
	 * <p>
	 * @param	cas	conversion attribute set holding the CAS byte order
	 * <p>
	 * @return	int	byteOrder in VG terms
	 * <p>
	 */
	int mapByteOrderFromCAS2VG(ConversionAttributeSet cas)
	{

		int byteOrder = 0;
		
		// Mapping: CAS 1 becomes 2, CAS 2 becomes 0, CAS 3 becomes 1, and any other value,
		// including 0, becomes 0.
		if (cas.byteOrder == 1)
			byteOrder = 2;
		
		else if (cas.byteOrder == 2)
			byteOrder = 0;
		
		else if (cas.byteOrder == 3)
			byteOrder = 1;

		return byteOrder;
	}

	
	/**
	 * Maps encoding from CAS to VG.
	 * @param	cas	conversion attribute set
	 * <p>
	 * @return	String	new code page given bidi contable
	 */
	String mapEncodingFromCAS2VG(ConversionAttributeSet cas) throws com.ibm.hpt.gateway.GatewayException
	{
		String returnEnc = "";
		// Bidi tables take their code page from CSOBidiConverter, keyed by the contable name
		// rather than read from the set; other tables keep the set's encoding unchanged.
		if (cas.isBidi)
			returnEnc = CSOBidiConverter.getCodePage(this.getContable());
		else
			returnEnc = cas.encoding;
		
		return returnEnc;
	}      
}
