package com.ibm.javart.webtrans;

import java.util.Hashtable;
import java.util.Locale;

import com.ibm.hpt.gateway.GatewayException;
import com.ibm.hpt.gateway.GatewayRequestHandler;
import com.ibm.hpt.gateway.GatewayServlet;
import com.ibm.hpt.gateway.GatewaySessionData;
import com.ibm.javart.calls.ConversionAttributeSet;
import com.ibm.vgj.uibean.UIRecordSegment;
import com.ibm.vgj.uibean.VGCmnDataItemFormatInterface;

/**
 * What the web-transaction gateway (GatewayRequestHandler, GatewayServlet) asks of a UI record
 * bean, the same for the current runtime's beans (VGUIRecordBean) and the older-generation
 * ones (com.ibm.vgj.uibean.VGJUIRecordBean): moving the record to and from host bytes and
 * segments, taking the page's input, the session and gateway settings, and the error messages
 * of its items.
 */
public interface VGCmnUIRecordBeanInterface {

	/** The record as host bytes. */
	byte[] getBytes(ConversionAttributeSet conversions);

	/** Fills the record from host bytes. */
	void setBytes(byte[] bytes, ConversionAttributeSet conversions) throws Exception;

	/** The record's input, in segments. */
	UIRecordSegment[] getInputData(ConversionAttributeSet conversions);

	/** The record's input as one segment. */
	UIRecordSegment[] getInputDataAsSingle(ConversionAttributeSet conversions);

	/** Fills the record from the segments the program sent. */
	void setOutputData(UIRecordSegment[] segments, ConversionAttributeSet conversions) throws Exception;

	/** The AID byte of the key (button) the user pressed. */
	char getEZEAID();

	/** The format of the item with this name, as the pages see it. */
	VGCmnDataItemFormatInterface getFormatNamedDelegator(String name);

	/**
	 * Named getHashCode, so it does not override Object.hashCode; each implementation supplies its
	 * own value.
	 */
	int getHashCode();

	Locale getLocale();

	String getName();

	String getTemplateName();

	boolean hasInputError();

	/** The index of the item element at this byte offset of the record. */
	int indexFromOffset(int offset);

	/** The item at this byte offset of the record. */
	Object itemFromOffsetDelegator(int offset);

	boolean isBypassEdits();

	/** Edits the input; false when an item is in error (the page is then shown again). */
	boolean processInput() throws GatewayException;

	void resetIndicators();

	/**
	 * Declared to throw, so callers must handle a failed initialisation.
	 */
	void setInitialValues() throws Exception;

	/** The request's parameters (item name to entered text). */
	void setInputFieldData(Hashtable inputData) throws Exception;

	/** Puts a message from the message table on an item element. */
	void EZEUIERRDelegator(Object item, int index, String msgKey, Object[] inserts) throws Exception;

	void setAppID(String appID);

	void setFirstBean(boolean firstBean);

	void setGateway(GatewayServlet gateway);

	void setGatewayURL(String url);

	/**
	 * The handler and the session data can be read back. The other settings here have setters
	 * only.
	 */
	GatewayRequestHandler getHandler();

	void setHandler(GatewayRequestHandler handler);

	void setLanguage(String language);

	void setPageID(String pageID);

	GatewaySessionData getSessionData();

	void setSessionData(GatewaySessionData sessionData);

	void setSessionID(String sessionID);
}
