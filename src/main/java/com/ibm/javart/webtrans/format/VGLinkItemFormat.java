/*
 * Builds gateway URLs for a link item: the base URL comes from the bean for the configured program
 * name, and the query string adds the program, its package, an hptExec flag, the first UI record
 * and its package, then, for link-type items, one encoded pair per link parameter. The setters
 * fill the names and the parameter table and must run before getGatewayURL to show in its result;
 * getSecureGatewayURL builds the same URL and switches a plain http scheme to https.
 */
package com.ibm.javart.webtrans.format;

import com.ibm.hpt.gateway.GatewayException;
import com.ibm.javart.JavartException;
import com.ibm.javart.Storage;
import com.ibm.javart.Value;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

public class VGLinkItemFormat extends EGLDataItemFormat {
	
	private static final long serialVersionUID = 70L;
	private String _programName;
	private String _firstUIRecordPackage;
	private String _firstUIRecord;
	private String _programPackage;
	
	/**
	 * Maps parameter names to a String or BigDecimal literal, or to a Storage item whose formatted
	 * text is read when the URL is built; putting an existing name replaces its earlier value.
	 */
	private Hashtable _linkParms;

	public VGLinkItemFormat(Storage item) {
		super(item);
		_linkParms = new Hashtable();
	}

	public VGLinkItemFormat(Storage item, Locale loc) {
		super(item, loc);
		_linkParms = new Hashtable();
	}

	public String getGatewayURL() throws JavartException, GatewayException
	{		
		return getGatewayURL(0);
	}	
	
	public String getGatewayURL(int occurs) throws JavartException, GatewayException {
		StringBuffer sb = new StringBuffer(getBean().getGatewayURL(_programName));

		// With no program name, the bare gateway URL is returned with no query string.
		if (_programName != null) {
			sb.append("?");
			sb.append(getProgramParm());
			sb.append(getProgramPackageParm());
			sb.append("&hptExec=Y");
			sb.append(getRecordParm());
			sb.append(getRecordPackageParm());
			// Link parameters are added only when getUIType reports UITYPE_LINK; other UI types
			// get just the program and record parts.
			if (getUIType() == UITYPE_LINK) {
				sb.append(getLinkParms(occurs));
			}
		}
		return sb.toString();
	}

	private String getLinkParms(int index) throws JavartException, GatewayException {
		StringBuffer linkParms = new StringBuffer();
		// Hashtable enumeration order is unspecified, so the order of the parameters in the URL is
		// not fixed.
		Enumeration en = _linkParms.keys();
		while (en.hasMoreElements()) {
			String name = (String) en.nextElement();
			Object item = _linkParms.get(name);
			String value = null;			
			
			if (item instanceof String) {
				// Just append String literal parameter
				value = (String)item;
			} else if (item instanceof BigDecimal) {
				// Just append BigDecimal literal parameter
				value = ((BigDecimal)item).toString();
			} else {				
				// Otherwise look up the EGLDataItemFormat for the item Storage object
				EGLDataItemFormat format = (EGLDataItemFormat) getBean().getFormatFromItem(item);
				
				// For an array item the occurs value picks the element: with occurs 3, index 2
				// reads the third element while index 5 yields an empty value after a trace; an
				// item with occurs 1 ignores the index.
				try {
					// Verify the index is in bounds for the object
					if (format.getOccurs() > 1 && index < format.getOccurs()) {
						value = format.trim(format.getFormattedText(index));
					} else if (format.getOccurs() == 1) {						
						value = format.trim(format.getFormattedText());
					} else {
						trace(new StringBuffer("getLinkParms - Index, ").append(index).append(", is out of range for item, ").append(((Value)item).name()).append(" - returning empty value").toString());
						value = new String();
					}
				} catch (JavartException jex ) {
					// Formatting failures reach the caller as a GatewayException wrapping the
					// original exception.
					throw new GatewayException(jex);
				}

			}
			linkParms.append(new StringBuffer("&").append(URLEncoder.encode(name)).append("=").append(URLEncoder.encode(value)).toString());
		}
		
		return linkParms.toString();
	}

	private String getProgramParm() {
		String returnValue = new String();
		if (_programName != null && _programName.length() != 0) {
			returnValue = new StringBuffer("hptAppId=").append(URLEncoder.encode(_programName)).toString();
		}
		return returnValue;
	}

	private String getProgramPackageParm() {
		String returnValue = new String();
		if (_programPackage != null && _programPackage.length() != 0) {
			returnValue = new StringBuffer("&hptProgramPackage=").append(URLEncoder.encode(_programPackage)).toString();
		}
		return returnValue;
	}

	private String getRecordParm() {
		String returnValue = new String();
		if (_firstUIRecord != null && _firstUIRecord.length() != 0) {
			returnValue = new StringBuffer("&hptRecord=").append(URLEncoder.encode(_firstUIRecord)).toString();
		}
		return returnValue;
	}

	private String getRecordPackageParm() {
		String returnValue = new String();
		// The record package is only added when a record name is set as well.
		if (_firstUIRecord != null && _firstUIRecord.length() != 0) {
			if (_firstUIRecordPackage != null && _firstUIRecordPackage.length() != 0) {
				returnValue = new StringBuffer("&hptUIRecordPackage=").append(URLEncoder.encode(_firstUIRecordPackage)).toString();
			}
		}
		return returnValue;
	}

	public String getSecureGatewayURL() throws JavartException, GatewayException 
	{
		return getSecureGatewayURL(0);
	}

	public String getSecureGatewayURL(int occurs) throws JavartException, GatewayException {
		String unSecureURL = getGatewayURL(occurs);
		String secureURL = null;
		if (unSecureURL.startsWith("http") && !unSecureURL.startsWith("https:")) {
			StringBuffer sb = new StringBuffer("https");
			sb.append(unSecureURL.substring(4));
			secureURL = sb.toString();
		}
		else {
			secureURL = unSecureURL;
		}
		return secureURL;
	}

	public void setFirstUIRecord(String value) {
		_firstUIRecord = value;
	}

	public void setFirstUIRecordPackage(String value) {
		_firstUIRecordPackage = value;
	}

	public void setLinkParameter(String name, BigDecimal value) {
		_linkParms.put(name, value);
	}
	
	public void setLinkParameter(String name, Storage value) {
		_linkParms.put(name, value);
	}

	public void setLinkParameter(String name, String value) {
		_linkParms.put(name, value);
	}

	public void setNewWindow(boolean value) {
		// This setting is ignored
	}
	
	public void setProgramName(String name) {
		_programName = name;
	}

	public void setProgramPackage(String name) {
		_programPackage = name;	
	}
}
