/*
 * Holds one bidirectional conversion setup: client and server code pages and system types, a bidi
 * transform for each side, and an Arabic option set. Table readers fill it through the setters,
 * and CSOBidiConverter reads it back to choose code pages, transforms and byte order. The flag-set
 * accessors reach into the current transform objects, so a transform must be set before its flag
 * set is read or replaced.
 */
package com.ibm.javart.v6.cso;

import com.ibm.javart.calls.bidi.ArabicOptionSet;
import com.ibm.javart.calls.bidi.BidiFlagSet;
import com.ibm.javart.calls.bidi.BidiTransform;

public class CSOBidiConversionTable 
{
	protected ArabicOptionSet arabicOptions;
	protected String clientCodePage;
	protected int clientSystemType;
	protected BidiTransform clientTransform;
	protected String conversionTableName;
	protected String serverCodePage;
	protected int serverSystemType;
	protected BidiTransform serverTransform;
	
	/**
	 * Codes kept in clientSystemType and serverSystemType; UNKNOWN matches no case in the switches
	 * below and so reaches each default.
	 */
	public static final int SYSTEM_TYPE_UNKNOWN = -1;
	public static final int SYSTEM_TYPE_EBCDIC = 0;
	public static final int SYSTEM_TYPE_INTEL = 1;
	public static final int SYSTEM_TYPE_UNIX = 2;
	
	public ArabicOptionSet getArabicOptionSet() 
	{
		return arabicOptions;
	}
	public BidiFlagSet getClientBidiFlagSet() 
	{
		return clientTransform.flags;
	}
	public BidiTransform getClientBidiTransform() {
		return clientTransform;
	}
	public String getClientCodePage() 
	{
		return clientCodePage;
	}
	public int getClientSystemType() 
	{
		return clientSystemType;
	}
	public String getConversionTableName() 
	{
		return conversionTableName;
	}
	public BidiFlagSet getServerBidiFlagSet() 
	{
		return serverTransform.flags;
	}
	public BidiTransform getServerBidiTransform() {
		return serverTransform;
	}
	/**
	 * Maps the server type to a fixed code: EBCDIC gives 2, Intel 0, Unix 1, and UNKNOWN or any
	 * other value -1, which CSOBidiConverter.getByteOrder returns unchanged.
	 */
	public int getServerByteOrder() 
	{
		switch (serverSystemType)
		{
			case SYSTEM_TYPE_EBCDIC:
				return 2;
			case SYSTEM_TYPE_INTEL:
				return 0;
			case SYSTEM_TYPE_UNIX:
				return 1;
			default:
				return -1;
		}
	}
	public String getServerCodePage() 
	{
		return serverCodePage;
	}
	public int getServerSystemType() 
	{
		return serverSystemType;
	}
	/**
	 * UNKNOWN and unlisted values give false here and in serverTypeIsBigEndian.
	 */
	public boolean serverTypeIsASCIIEncoding()
	{
		return (serverSystemType == SYSTEM_TYPE_INTEL ||
				serverSystemType == SYSTEM_TYPE_UNIX);
	}
	public boolean serverTypeIsBigEndian()
	{
		return (serverSystemType == SYSTEM_TYPE_EBCDIC ||
				serverSystemType == SYSTEM_TYPE_UNIX);
	}
	public void setArabicOptionSet(ArabicOptionSet newArabicOptions) 
	{
		arabicOptions = newArabicOptions;
	}
	/**
	 * Replaces the flags inside the existing client transform, so every holder of that transform
	 * object sees the change; setClientBidiTransform must come first.
	 */
	public void setClientBidiFlagSet(BidiFlagSet newFlags) 
	{
		clientTransform.flags = newFlags;
	}
	public void setClientBidiTransform(BidiTransform transform) 
	{
		clientTransform = transform;
	}
	public void setClientCodePage(String codePage) 
	{
		clientCodePage = codePage;
	}
	public void setClientSystemType(int newClientSystemType) 
	{
		clientSystemType = newClientSystemType;
	}
	public void setConversionTableName(String name) 
	{
		conversionTableName = name;
	}
	public void setServerBidiFlagSet(BidiFlagSet newFlags) 
	{
		serverTransform.flags = newFlags;
	}
	public void setServerBidiTransform(BidiTransform transform) 
	{
		serverTransform = transform;
	}
	public void setServerCodePage(String codePage) 
	{
		serverCodePage = codePage;
	}
	public void setServerSystemType(int newSystemType) 
	{
		serverSystemType = newSystemType;
	}
	
	/**
	 * Returns null for UNKNOWN or any unlisted value, which traceContents then prints as null
	 * between the quotes.
	 */
	private String systemTypeAsString(int systemType) 
	{
		switch (systemType)
		{
			case SYSTEM_TYPE_EBCDIC:
			{
				return "EBCDIC";
			}
			case SYSTEM_TYPE_INTEL:
			{
				return "Intel";
			}
			case SYSTEM_TYPE_UNIX:
			{
				return "Unix";
			}
			default :
			{
				return null;
			}
		}
	}
	
	/**
	 * The word-break and round-trip lines come from the client transform only, so it must be set
	 * before tracing.
	 */
	public void traceContents() 
	{
		System.out.println("New Converter with contable="+conversionTableName);
		System.out.println("*******************************************************");
		System.out.println("Word Break Flag......: \"" + clientTransform.wordBreak + "\"");
		System.out.println("Roundtrip Flag.......: \"" + clientTransform.roundTrip + "\"");
		System.out.println("Client Type..........: \"" + systemTypeAsString(clientSystemType) + "\"");
		System.out.println("Client CodePage......: \"" + clientCodePage + "\"");
		System.out.println("Server Type..........: \"" + systemTypeAsString(serverSystemType) + "\"");
		System.out.println("Server Code Page.....: \"" + serverCodePage + "\"");
		System.out.println("*******************************************************");
	}
}
