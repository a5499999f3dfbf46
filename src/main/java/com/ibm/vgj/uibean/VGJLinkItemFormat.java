package com.ibm.vgj.uibean;

import com.ibm.hpt.gateway.GatewayException;
import com.ibm.vgj.wgs.VGJBigNumber;
import com.ibm.vgj.wgs.VGJDataItem;
import com.ibm.vgj.wgs.VGJException;

import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Format for values represented by VGJUIBean after hotlink is pressed
 * 
 */
public class VGJLinkItemFormat extends VGJDataItemFormat {

    public static final String COPYRIGHT = "(C) Copyright Sample Company 1999, 2000"; //$NON-NLS-1$

	public static final String VERSION = "4.5 FP3";                             //$NON-NLS-1$

	private String _programName = null; //name of Java or PCML program to run
	private String _firstUIRecord = null; //name of the first UI Record

	private String _firstUIRecordPackage = null; //name of the package for the first UI Record
	private String _programPackage = null;
	private Hashtable _linkParms = new Hashtable();
	private boolean _newWindow = false;

	/**
	 * Creates a link format for a data item
	 * @param dataItem data item associated with the format
	 */
	public VGJLinkItemFormat(VGJDataItem dataItem) {
		super(dataItem);
	}

	/**
	 * Creates a link format for a data item
	 * @param dataItem data item associated with the format
	 * @param locale Locale used for the format
	 */
	public VGJLinkItemFormat(VGJDataItem dataItem, Locale locale) {
		super(dataItem, locale);
	}

	/**
	 * Returns a string containing a URL that invokes a VisualAge
	 * Generator Java, non-visual Java, or PCML program according
	 * to the parameters and link parameters of the item format.
	 * @return Java or PCML program link url
	 * @exception VGJException a serious error occurred when generating the URL
	 * @exception GatewayException an error occurred accessing the Web Gateway 
	 * servlet
	 */
	public String getGatewayURL()
	throws VGJException, GatewayException {
        return(getGatewayURL(0));
    }
	
	/**
	 * Returns a string containing a URL that invokes a VisualAge
	 * Generator Java, non-visual Java, or PCML program according
	 * to the parameters and link parameters of the item format.
	 * @param occurrence 0 for a simple data item or 0-n to specify an occurrence for a
	 * VGJContainer with occurs.
	 * @return Java or PCML program link url
	 * @exception VGJException a serious error occurred when generating the URL
	 * @exception GatewayException an error occurred accessing the Web Gateway 
	 * servlet
	 */
	public String getGatewayURL(int occurrence)
	throws VGJException, GatewayException {
	    
		// The gateway base URL is requested even when no program is set, so a null program name
		// yields just the base URL with no query string.
		StringBuffer urlBuffer = new StringBuffer(getBean().getGatewayURL(_programName));
		
		if (_programName != null) {
		    // The program parameter must come first because only it lacks a leading "&"; each
		    // later parameter supplies its own separator.
		    urlBuffer.append("?");
		    urlBuffer.append(getProgramParm());
			urlBuffer.append(getProgramPackageParm());
			
			// hptExec=Y is always appended once a program name exists, even if the name is empty
			// and getProgramParm adds nothing.
			urlBuffer.append("&hptExec=Y");	
			
			urlBuffer.append(getRecordParm());
			urlBuffer.append(getRecordPackageParm());
			
			// hotlink UI type
			if (getUIType() == UITYPE_LINK)
				urlBuffer.append(getLinkParms(occurrence));
		    
		}
		return(urlBuffer.toString());
	}
	
	private String getLinkParms()
	throws VGJException, GatewayException {
		return(getLinkParms(0));
	}

	private String getLinkParms(int occurrence)
	throws VGJException, GatewayException {
		StringBuffer buf = new StringBuffer();

		// Hashtable enumeration order is not defined, so the order of link parameters in the URL
		// can differ from the order they were set.
		Enumeration e = _linkParms.keys();
		while(e.hasMoreElements()) {
			String parm = (String)e.nextElement();
			Object value = _linkParms.get(parm);
			String text = null;
			
			if (value instanceof String)
				text = (String) value;
			else if (value instanceof VGJBigNumber)
				text = ((VGJBigNumber) value).toString();
			else {
				// Any value that is neither a String nor a VGJBigNumber is taken to be a
				// VGJDataItem, which is the only other type the setters accept.
				VGJDataItemFormat fmt = getBean().formatFromItem((VGJDataItem) value);
				// An item with occurs greater than 1 uses the requested occurrence; an item with
				// occurs of 1 ignores the occurrence and uses its single value.
				if (fmt.getOccurs() > 1 && occurrence < fmt.getOccurs())
					text = fmt.trim(fmt.getFormattedText(occurrence));
				else if (fmt.getOccurs() == 1)
					text = fmt.trim(fmt.getFormattedText());
				else {
					// An occurrence outside the item's occurs is traced rather than thrown, and
					// the parameter is still sent with an empty value.
					trace("getLinkParms - Index, " + occurrence + ", is out of range for item, " + ((VGJDataItem) value).getName() + " - returning empty value");
					text = new String();
				}
				
			}

			// Both the name and the value are URL-encoded, so a space becomes "+" and "&" becomes
			// "%26" and neither can break the query string.
			buf.append("&" + URLEncoder.encode(parm) + "=" + URLEncoder.encode(text));
		}
		return(buf.toString());	
	}

    private String getProgramParm() {
        if ((_programName != null) && (_programName.length() != 0))
            return("hptAppId=" + URLEncoder.encode(_programName));
        else
            return ("");    
	}

    private String getProgramPackageParm() {
        if ((_programPackage != null) && (_programPackage.length() != 0))
            return("&hptProgramPackage=" + URLEncoder.encode(_programPackage));
        else
            return ("");    
	}

    private String getRecordParm() {
        if ((_firstUIRecord != null) && (_firstUIRecord.length() != 0))
            return("&hptRecord=" + URLEncoder.encode(_firstUIRecord));
        else
            return ("");    
	}	  

    private String getRecordPackageParm() {
        // The record package is sent only along with a non-empty record name, but an empty package
        // string is still sent as an empty parameter.
        if ((_firstUIRecord != null) && (_firstUIRecord.length() != 0) && (_firstUIRecordPackage != null))
            return("&hptUIRecordPackage=" + URLEncoder.encode(_firstUIRecordPackage));
        else
            return ("");    
	}

	/**
	 * Returns a string containing a URL that invokes a VisualAge
	 * Generator Java, non-visual Java, or PCML program according
	 * to the parameters and link parameters of the item format.
	 * The URL uses the "https" protocol.
	 * @return secure Java or PCML program link url
	 * @exception VGJException a serious error occurred when generating the URL
	 * @exception GatewayException an error occurred accessing the Web Gateway 
	 * servlet
	 */
	public String getSecureGatewayURL()
	throws VGJException, GatewayException {
	    
	    return( getSecureGatewayURL(0));
	}
	
	/**
	 * Returns a string containing a URL that invokes a VisualAge
	 * Generator Java, non-visual Java, or PCML program according
	 * to the parameters and link parameters of the item format.
	 * The URL uses the "https" protocol.
	 * @param occurrence 0 for a simple data item or 0-n to specify an occurrence for a
	 * VGJContainer with occurs.
	 * @return secure Java or PCML program link url
	 * @exception VGJException a serious error occurred when generating the URL
	 * @exception GatewayException an error occurred accessing the Web Gateway 
	 * servlet
	 */
	public String getSecureGatewayURL(int occurrence)
	throws VGJException, GatewayException {
	    
	    String URL;
	    URL = getGatewayURL(occurrence);

	    if ( (URL.startsWith("http")) && (! URL.startsWith("https:") )){
	        //change http to https
	        URL = "https" + URL.substring(4);
	        
	    }
		return(URL);
	}

	/**
	 * Sets the name of the first UI Record.  
	 * @param firstUIRecord first UI Record.
	 */
	 public void setFirstUIRecord(String firstUIRecord) {
		_firstUIRecord = firstUIRecord;
	 }

	/**
	 * Sets the name of the package for the first UI Record.  
	 * @param firstUIRecordPackage package for the first UI Record.
	 */
	 public void setFirstUIRecordPackage(String firstUIRecordPackage) {
		_firstUIRecordPackage = firstUIRecordPackage;
	 }


	/**
	 * Set the value of a parameter to be passed to the program. 
	 * @param param parameter name
	 * @param value parameter value
	 */
	public void setLinkParameter(String param, VGJBigNumber value) {
		_linkParms.put(param, value);
	}
	
	/**
	 * Set the value of a parameter to be passed to the program. 
	 * @param param parameter name
	 * @param value parameter value
	 */
	public void setLinkParameter(String param, VGJDataItem value) {
		_linkParms.put(param, value);
	}

	/**
	 * Set the value of a parameter to be passed to the program. 
	 * @param param parameter name
	 * @param value parameter value
	 */
	public void setLinkParameter(String param, String value) {
		_linkParms.put(param, value);
	}

	/**
	 * If true the program will be invoked in its own window. The default 
	 * is to invoke the program in the current window.
	 * @param newWindow true if the program is invoked in its own window
	 */
	public void setNewWindow(boolean newWindow) {
		_newWindow = newWindow;
	}

	/**
	 * The Java or PCML program to run to process the data.
	 * @param java Java or PCML program that displays formatted data
	 */
	public void setProgramName(String java) {
		_programName = java;
	}

	/**
	 * The package name (if any) containing the Java or PCML program to run
	 * for processing the data.
	 * @param java Java or PCML program that is used with the hotlink
	 */
	public void setProgramPackage(String java) {
		_programPackage = java;
	}
}
