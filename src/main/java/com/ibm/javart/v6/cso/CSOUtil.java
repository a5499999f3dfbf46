package com.ibm.javart.v6.cso;

import com.ibm.javart.v6.JavartSystem;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Static helpers for conversion tables, byte order, platform detection, hex tracing and remote
 * credentials. Its caches are plain statics with no synchronization.
 */
final public class CSOUtil
{
    private CSOUtil()
    {
    } // Prevent instantiation

    static public final int UNSIGNED_BYTE_MASK = 0x00FF;
    public static final byte NULL_TERMINATE = (byte) 0;

    // DBCS blank character
    static public final String DBCS_BLANK = "\u3000";
    static public final String UNICODE_BLANK = " ";

    // Hex digits
    public static final char[] HEX_CHARS =
    { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    // Platforms
    static final byte CSO_PLATFORM_UNDEFINED = 0;
    static final byte CSO_PLATFORM_WINDOWS = 1;
    static final byte CSO_PLATFORM_OS2 = 2;
    static final byte CSO_PLATFORM_AIX = 3;
    static final byte CSO_PLATFORM_MVS = 4;
    static final byte CSO_PLATFORM_OS400 = 5;

    static final String PROPERTIES_FILE_NAME = "/csouidpwd.properties";
    
    static final String CSOPWD = "CSOPWD";
    
    static final String CSOUID = "CSOUID";

    // Conversion tables
    static final String JAVA_UNICODE_CONTABLE = "CSOJAVA";
    static final String JAVA_LOCAL_CONTABLE = "CSOJAVALOCAL";

    // Cached remote password and userid
    static String remoteUserId  = null;
    /**
     * Once both values are set, the properties file is not read again.
     */
    static String remotePassword = null;
    
    // Cached local encoding and byte order (-1 until computed)
    private static String localEncoding = null;
    /**
     * -1 marks the byte order as not yet computed. getLocalByteOrder never stores -1, so it
     * computes the value at most once.
     */
    private static int localByteOrder = -1;

    // Mappings of ELA conversation table names to CSO conversation table names.
    private static Map elaToCsoMap;
    
    // Handle on CSOUtil class object to avoid repeated lookups
    static Class utilClass = null;

    /**
     * formatMessage - Format a message given the message text and additional parameters.
     * 
     * @param msgTxt - the message text.
     * @param subs - the parameter inserts.
     * @param locID - the locale.
     * 
     * @return - a formatted message as a String
     */
    static public String formatMessage(String msgTxt, Object[] subs, Locale locID)
    {
        // Create a formatter for the current locale
        MessageFormat fmt = new MessageFormat(msgTxt);
        fmt.setLocale(locID);

        // Format the text.
        return fmt.format(subs);
    }

    /**
     * @param convTable the CSO Conversion Table
     * @return the byte order for the conversion table, or -1 if it is unknown
     */
    public static final int getByteOrder(String convTable)
    {
        // A null or empty table name gives -1 (unknown).
        if (convTable != null && convTable.length() > 0)
        {
            String convTableUpper = convTable.toUpperCase();
            if (convTableUpper.equals("NONE"))
                return CSOIntConverter.JAVA_ORDER;
            else if (convTableUpper.equals("*"))
                return CSOIntConverter.EBCDIC_ORDER;
            else if (convTableUpper.length() < 4)
                return -1;
            else if (convTableUpper.startsWith("CSOB") ||
            		 convTableUpper.endsWith(".CTB") ||
            		 convTableUpper.endsWith(".BCT"))
                return CSOBidiConverter.getByteOrder(convTable, false);
            else if (convTableUpper.equals("BINARY"))
            {
                int localOrder = CSOUtil.getLocalByteOrder();

                // Binary tables use the byte order opposite to the local one
                switch (localOrder)
                {
                    case CSOIntConverter.INTEL_ORDER :
                        return CSOIntConverter.UNIX_ORDER;
                    case CSOIntConverter.UNIX_ORDER :
                        return CSOIntConverter.INTEL_ORDER;
                    default :
                        return localOrder;
                }
            }
            else
            {
            	// Legacy ELA names are first translated to CSO names through a locale-dependent
            	// map.
            	if (convTableUpper.startsWith("ELA"))
				{
					convTableUpper = mapElaToCso(convTableUpper);
					if (convTableUpper == null)
						return -1;
				}
				
                // The fourth character of a CSO name picks the byte order, as in CSOE..., CSOX...,
                // CSOJ... or CSOI.... Any other letter falls through to -1.
                switch (convTableUpper.charAt(3))
                {
                    case 'E' :
                        return CSOIntConverter.EBCDIC_ORDER;
                    case 'X' :
                        return CSOIntConverter.UNIX_ORDER;
                    case 'J' :
                        return CSOIntConverter.JAVA_ORDER;
                    case 'I' :
                        return CSOIntConverter.INTEL_ORDER;
                }
            }
        }
        return -1;
    }

    /**
     * Map a conversion table name to a codepage name.
     * @param convTable the converstion table name
     * @return the Java codepage name for the conversion table, "NO CONVERT" if no
     *		conversion applies, or null if no conversion table is given.
     */
    public static final String getCodePage(String convTable)
    {
    	if (convTable == null || convTable.length() == 0)
    		return null;
        
        String convTableUpper = convTable.toUpperCase();
    	
    	// ELA names are mapped before the special names are checked, so an ELA alias resolves the
    	// same way as its CSO name.
    	if (convTableUpper.startsWith("ELA"))
		{
			String mapped = mapElaToCso(convTableUpper);
			if (mapped != null)
				convTableUpper = mapped;
		}
		
        // Process special conversion cases first.
        // No conversion takes precedence over all special names. 
        // CSOJAVA is reserved.
        if (convTableUpper.equals(CSOUtil.JAVA_LOCAL_CONTABLE) ||
        	convTableUpper.equals("NONE") ||
        	convTableUpper.equals("BINARY"))
        {
            // These names mean no conversion. They are checked before the reserved CSOJAVA name
            // and the bidi names.
            return "NO CONVERT";
        }
        else if (convTableUpper.equals(CSOUtil.JAVA_UNICODE_CONTABLE))
        {
            return "CSO BIG UNICODE " ;
        }
        else if (convTableUpper.startsWith("---J-BIDI-UNICODE-"))
        {
			// The original-case name is returned, not the upper-cased copy.
			return convTable;
		}
		else if ((convTableUpper.startsWith("CSOB")) ||
				 (convTableUpper.endsWith(".CTB")) ||
				 (convTableUpper.endsWith(".BCT")))
				return CSOBidiConverter.getEncoding(convTable, false);

		// Remove the pre-pending CSOE, CSOI, or CSOX
        String ret = convTableUpper.substring(Math.min(4, convTableUpper.length()));
        // GBK is used as is, without the Cp prefix
        if (ret.equals("GBK"))
        	return ret;
        else
         	return "Cp" + ret;
     }

    /**
     * Get the initial context for a naming server. Try the default context
     * first and if that fails use the WebSphere naming context factory.
     * @return The initial context
     */
    public static final InitialContext getInitialContext() throws NamingException
    {
    	// Try the default initial context first
    	try
    	{
    		// The default context is tried first. On a NamingException, an explicit WebSphere
    		// factory and IIOP provider URL are used instead.
    		return new InitialContext();
    	}
    	catch (NamingException nx)
    	{
    		// Fall back to the WebSphere naming context factory
    		Properties properties = new Properties();
    		properties.put("java.naming.factory.initial",
    			"com.ibm.websphere.naming.WsnInitialContextFactory");
    		properties.put("java.naming.provider.url","iiop:///");
			
			return new InitialContext(properties);
    	}
    }

    public static final int getLocalByteOrder()
    {
        if (localByteOrder == -1)
        {
            String os = JavartSystem.getOS();

            // The OS names are matched exactly. Any name not listed falls into the last branch and
            // gets byte order 3.
            if (os.equals("WIN") || os.equals("LINUX") || os.equals("OS2") )
                localByteOrder = CSOIntConverter.INTEL_ORDER;
            else if (os.equals("USS") || os.equals("ISERIESJ"))
            	localByteOrder = CSOIntConverter.EBCDIC_ORDER;
            else if (os.equals("AIX") || os.equals("SOLARIS") || os.equals("HP") || os.equals("SCO") )
                localByteOrder = CSOIntConverter.UNIX_ORDER;
            else
                localByteOrder = CSOIntConverter.JAVA_ORDER;
        }

        return localByteOrder;
    }

    /**
     * Get the localEncoding.
     * 
     * @return Returns the localEncoding.
     */
    public static final String getLocalEncoding()
    {
        if (localEncoding == null)
        {
            // The default encoding is taken from a writer on System.out and cached after the first
            // call.
            localEncoding = new OutputStreamWriter(System.out).getEncoding();
        }

        return localEncoding;
    }

    /**
     * Get the platform the program is running on.
     * 
     * @return platform the current platform.
     */
    public static final byte getPlatform()
    {
        // Unlike getLocalByteOrder, this is not cached, and only five OS names map to a defined
        // platform.
        String os = JavartSystem.getOS();
        if (os.equals("WIN"))
        	return CSO_PLATFORM_WINDOWS;
        else if (os.equals("OS2"))
        	return CSO_PLATFORM_OS2;
        else if (os.equals("USS"))
        	return CSO_PLATFORM_MVS;
        else if (os.equals("ISERIESJ"))
        	return CSO_PLATFORM_OS400;
        else if (os.equals("AIX"))
        	return CSO_PLATFORM_AIX;
        else
        	return CSO_PLATFORM_UNDEFINED;
    }

    /**
     * Truncate or pad a String to a specified valueLength.
     * 
     * @param s the String to be truncated or padded.
     * @param pad the padding character.
     * @param l the valueLength of the object to be returned.
     * @return a String whose valueLength is <code>l</code>, with 
     *			left justified data and padded on the right with <code>pad</code>.
     */
    public static final String getStringOfLength(String s, char pad, int l)
    {
        // If s is at least l long, it is cut to exactly l characters. For example, ("abcdef", ' ',
        // 4) gives "abcd".
        if (s.length() >= l)
            return s.substring(0, l);

        StringBuffer sb = new StringBuffer(l);
        // s is appended and setLength(l) extends the buffer to l characters with NULs. The loop
        // then overwrites positions s.length() to l-1 with pad, so the result is s followed by
        // the padding, exactly l long.
        sb.append(s);
        sb.setLength(l);

        for (int i = s.length(); i < l; i++)
        {
            sb.setCharAt(i, pad);
        }

        return sb.toString();
    }

    /**
     * Convert a byte array to ascii in hex notation using a white space between every four bytes
     * @param str the byte array to print
     * @param offset the byte position from which to start the trace
     * @param length the number of bytes to trace
     * @return an ascii representation in hex notation
     */
    public static final String toHexString(byte[] str, int offset, int length)
    {
        return toHexString(str, offset, length, 4);
    }

    /**
     * Convert a byte array to ascii in hex notation using the specifed number of bytes between spaces.
     * 0 means no whitespace characters are added.
     * @param str the byte array to print
     * @param offset the byte position from which to start the trace
     * @param length the number of bytes to trace
     * @param blockSize the block size, dividing the byte array into subsections
     * @return an ascii representation in hex notation
     */
    public static final String toHexString(byte[] str, int offset, int length, int blockSize)
    {
        int numSpaces = 0;
        if (blockSize != 0)
        {
            // One separator goes between each pair of blocks. For example, 10 bytes with blockSize
            // 4 give 10/4-1+1 = 2 spaces, for a total of 2*10+2 = 22 characters. A length of 0
            // gives -1, which is clamped to 0.
            numSpaces = length / blockSize -1;
            if ((length % blockSize) > 0)
                numSpaces++;
            if (numSpaces < 0)
                numSpaces = 0;
        }

        char[] ret = new char[2 * length + numSpaces];
        int j = 0;
        for (int i = 0; i < length; i++)
        {
            // Masking with 0xFF first makes negative bytes map to 0..15 nibbles instead of
            // sign-extended values.
            int uh = (str[i + offset] & 0x000000FF) >> 4;
            int lh = str[i + offset] & 0x000000FF & 0x0000000F;

            // A space is written before each block except the first, matching the numSpaces count
            // above.
            if (((blockSize != 0) && (i % blockSize == 0)) && (i!= 0))
            {
                ret[j++] = ' ';
            }
            ret[j++] = HEX_CHARS[uh];
            ret[j++] = HEX_CHARS[lh];
        }
        return new String (ret);
    }

    /**
     * Retrieve the password used to authenticate with a remote server
     * 
     * @param callOptionsPassword password as set in call options
     * @return the String of characters used to authenticate with the remote
     * server.
     * @throws CSOException 
     */
    public static String getRemotePassword(String callOptionsPassword) throws CSOException
    {
    	// A non-blank call-option password is used trimmed. Otherwise the value from the
    	// properties file is used. If the file is absent, the original blank or null value is
    	// returned.
    	if (callOptionsPassword != null && callOptionsPassword.trim().length() != 0)
    		return callOptionsPassword.trim();
    	else if (loadPropertiesIfNecessary() && remotePassword != null)
    		return remotePassword.trim();
    	else
    		return callOptionsPassword;
    }

    /**
     * Retrieve the user id used to authenticate with a remote server
     * 
     * @param callOptionsUserId user id as set in call options
     * @return the String used to authenticate with the remote server
     * @throws CSOException 
     */
    public static String getRemoteUserId(String callOptionsUserId) throws CSOException
    {
    	if (callOptionsUserId != null && callOptionsUserId.trim().length() != 0)
    		return callOptionsUserId.trim();
    	else if (loadPropertiesIfNecessary() && remoteUserId != null)
    		return remoteUserId.trim();
    	else
    		return callOptionsUserId;
    }

	/**
	 * load the csouidpwd properties file if it exists and is located where can be 
	 * read from the classpath.  If both the user id and password have previously 
	 * been loaded, they are not reloaded.
	 * 
	 * @return true if the user id and password were already loaded or the
	 * properties file was found and read, false if the properties file does not exist.
	 * @throws CSOException if the properties file can't be read or closed for some
	 * unexpected reason.
	 */
	public static boolean loadPropertiesIfNecessary() throws CSOException
	{
		// Loading is skipped only when both values are cached. If one key is missing from the
		// file, the file is read again on every call.
		if (remoteUserId != null && remotePassword != null)
			return true;
		
		try
    	{
			Class clazz = utilClass;
			if (clazz == null)
			{
				try
				{
					// The Class handle is looked up once and cached in utilClass. The resource
					// path is absolute from the classpath root.
					clazz = Class.forName("com.ibm.javart.v6.cso.CSOUtil");
				}
				catch (ClassNotFoundException e)
				{
					throw new NoClassDefFoundError(e.getMessage());
				}
				utilClass = clazz;
			}
    		InputStream fis = clazz.getResourceAsStream(PROPERTIES_FILE_NAME);
    		
    		// A missing file is not an error and leaves the cached values untouched.
    		if (fis == null)
    			return false;
    			
		    Properties csoUidPwdProperties = new Properties();			    			
		    csoUidPwdProperties.load(fis);
			remoteUserId = csoUidPwdProperties.getProperty(CSOUID);
			remotePassword = csoUidPwdProperties.getProperty(CSOPWD);
			// If load throws, this close is never reached.
			fis.close();
		}
		catch (IOException ioe)
		{
			// The cached values are cleared on a read failure so that a partial load is not
			// reused.
			remoteUserId = null;
			remotePassword = null;
			CSOException.throwException("CSO7016E", new Object[] { ioe });
		}
		
		return true;
	}

    private static String mapElaToCso(String elaConvTable)
    {
		if (elaToCsoMap == null)
			initElaToCsoMap();
			
		// A name absent from the map gives null.
		return (String) elaToCsoMap.get(elaConvTable);
    }
    
	/**
	 * The map is built once on first use, from the default locale at that moment. A later change
	 * of locale does not rebuild it.
	 */
	private static void initElaToCsoMap()
	{
		elaToCsoMap = new HashMap();
		Locale locale = Locale.getDefault();

		// ELAO2850 depends on the locale: English in Great Britain maps it differently from every
		// other locale.
		if (locale.getLanguage().equals("en") &&
			locale.getCountry().equals("GB"))
		{
			elaToCsoMap.put("ELAO2850", "CSOI437"); // OS/2 LH, UK English	
		}
		else
		{
			elaToCsoMap.put("ELAO2850", "CSOI850"); // OS/2 LH, IBM 850
		}
	
		// For Windows, if the locale is for Denmark or Norway, it
		// calls for a different code page than the default of 1252.
		if (locale.getLanguage().equals("da") ||
			locale.getLanguage().equals("no"))
		{
				elaToCsoMap.put("ELAWI850", "CSOI850"); // Windows LH, IBM 850	
		}
		else
		{
				elaToCsoMap.put("ELAWI850", "CSOI1252"); // Windows LH, Windows 1252	
		}
		
		elaToCsoMap.put("ELACNARA", "CSOE420"); // EBCDIC RH, IBM 420
		elaToCsoMap.put("ELAO2ARA", "CSOI864"); // OS/2 LH, IBM 864	
		elaToCsoMap.put("ELAAXARA", "CSOX1046"); // AIX LH, IBM 1046	
		elaToCsoMap.put("ELAWIARA", "CSOI1256"); // Windows LH, Windows 1256	
		
		elaToCsoMap.put("ELACNPTB", "CSOE037"); // EBCDIC RH, IBM 037
		elaToCsoMap.put("ELAAX850", "CSOX850"); // AIX LH, IBM 850	
		elaToCsoMap.put("ELACNCHS", "CSOE935"); // EBCDIC RH, IBM 935
		elaToCsoMap.put("ELACNGBK", "CSOE935"); // EBCDIC RH, IBM 935
		elaToCsoMap.put("ELACNCHT", "CSOE937"); // EBCDIC RH, IBM 937
		elaToCsoMap.put("ELACNDKN", "CSOE277"); // EBCDIC RH, IBM 277
		elaToCsoMap.put("ELACN870", "CSOE870"); // EBCDIC RH, IBM 870	
		elaToCsoMap.put("ELAO2852", "CSOI852"); // OS/2 LH, IBM 852	
		elaToCsoMap.put("ELAAX912", "CSOX852"); // AIX LH, IBM 852	
		elaToCsoMap.put("ELAWI852", "CSOI1250"); // Windows LH, IBM 1250	
		elaToCsoMap.put("ELACNENU", "CSOE037"); // EBCDIC RH, IBM 037
		elaToCsoMap.put("ELAO2437", "CSOI437"); // OS/2 LH, IBM 437
		elaToCsoMap.put("ELAAX437", "CSOX850"); // AIX LH, IBM 850; default Latin-1
		elaToCsoMap.put("ELAWI437", "CSOI1252"); 	// Windows LH, IBM 1252; default Latin-1	
		elaToCsoMap.put("ELACN285", "CSOE285"); // EBCDIC RH, IBM 285	
		elaToCsoMap.put("ELACNFRA", "CSOE297"); // EBCDIC RH, IBM 297
		elaToCsoMap.put("ELACNDEU", "CSOE273"); // EBCDIC RH, IBM 273	
		elaToCsoMap.put("ELACNGRE", "CSOE875"); // EBCDIC RH, IBM 875	
		elaToCsoMap.put("ELAO2GRE", "CSOI869"); // OS/2 LH, IBM 869	
		elaToCsoMap.put("ELAAXGRE", "CSOX813"); // AIX LH, IBM 813	
		elaToCsoMap.put("ELAWIGRE", "CSOI1253"); // Windows LH, IBM 1253	
		elaToCsoMap.put("ELACNHEB", "CSOE424"); // EBCDIC RH, IBM 424	
		elaToCsoMap.put("ELAO2HEB", "CSOI862"); // OS/2 LH, IBM 862
		elaToCsoMap.put("ELAAXHEB", "CSOX856"); // AIX LH, IBM 856
		elaToCsoMap.put("ELAWIHEB", "CSOI1255"); // Windows LH, IBM 1255	
		elaToCsoMap.put("ELACNITA", "CSOE280"); // EBCDIC RH, IBM 280	
		elaToCsoMap.put("ELACNKOR", "CSOE933"); // EBCDIC RH, IBM 933
		elaToCsoMap.put("ELACNJPN", "CSOE930"); // EBCDIC RH, IBM 930
		elaToCsoMap.put("ELACNJPL", "CSOE939"); // EBCDIC RH, IBM 939	
		elaToCsoMap.put("ELACNCYR", "CSOE1025"); // EBCDIC RH, IBM 1025	
		elaToCsoMap.put("ELAO2CYR", "CSOI866"); // OS/2 LH, IBM 866	
		elaToCsoMap.put("ELAAXCYR", "CSOX915"); // AIX LH, IBM 915	
		elaToCsoMap.put("ELAWICYR", "CSOI1251"); // Windows LH, IBM 1251	
		elaToCsoMap.put("ELACNESP", "CSOE284"); // EBCDIC RH, IBM 284	
		elaToCsoMap.put("ELACNSWE", "CSOE278"); // EBCDIC RH, IBM 278	
		elaToCsoMap.put("ELACNDES", "CSOE500"); // EBCDIC RH, IBM 500	
		elaToCsoMap.put("ELACNTUR", "CSOE1026"); // EBCDIC RH, IBM 1026	
		elaToCsoMap.put("ELAO2TUR", "CSOI857"); // OS/2 LH, IBM 857	
		elaToCsoMap.put("ELAAXTUR", "CSOX920"); // AIX LH, IBM 920	
		elaToCsoMap.put("ELAWITUR", "CSOI1254"); // Windows LH, IBM 1254
	}
}
