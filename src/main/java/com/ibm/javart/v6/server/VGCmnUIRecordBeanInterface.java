package com.ibm.javart.v6.server;

import com.ibm.javart.v6.format.EGLDataItemFormat;

import java.util.Locale;
import java.util.Vector;

/**
 * What the item formats of a web transaction UI record ask of the bean that holds them
 * (VGUIRecordBean): its edit tables, texts and locale, the gateway URL, the sub-elements of
 * an item, the submit value, and tracing.
 */
public interface VGCmnUIRecordBeanInterface {

	public Object getEditTableAsObject(String name);

	public Object getFormatFromItem(Object obj);

	/**
	 * This is declared to throw Exception, so every caller must catch or pass on any failure.
	 */
	public Object getFormattedTextTableForDIF(Object edit, int index) throws Exception;

	public String getGatewayURL();

	public String getGatewayURL(String appName);

	public Locale getLocale();

	public String getName();

	public String getResourceString(String key);

	/**
	 * The raw Vector carries no element type, so callers cast what they read from it.
	 */
	public Vector getSubElements(EGLDataItemFormat edit, int index);

	public void setBypassEdits(boolean value);

	public void setSubmitValue(String value);

	public void trace(String s);

	public void trace(Throwable t);
}
