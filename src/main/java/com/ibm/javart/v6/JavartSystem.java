/*
 * Works out the host operating system once, at class load, from the os.name property. It records
 * two codes: OS for the runtime and VG_OS for the older naming. It also checks whether the debug
 * code page is ASCII-based by decoding one byte. The getters only read these static values.
 */
package com.ibm.javart.v6;

import com.ibm.javart.v6.server.EGLDebugSupport;

import java.io.UnsupportedEncodingException;

/**
 * miscellaneous global values compiled from Java Runtime information.
 *
 *
 */
public final class JavartSystem {
	public static final String AIX = "AIX";
	public static final String DEBUG = "DEBUG";
	public static final String HP = "HP";
	public static final String HPUX = "HPUX";
	public static final String OS2 = "OS2";
	public static final String OS2GUI = "OS2GUI";
	public static final String OS390 = "OS390";
	public static final String OS400 = "OS400";
	public static final String ISERIESJ = "ISERIESJ";
	public static final String LINUX = "LINUX";
	public static final String SCO = "SCO";
	public static final String SOLARIS = "SOLARIS";
	public static final String USS = "USS";
	public static final String WINGUI = "WINGUI";
	public static final String WIN = "WIN";
	public static final String WINNT = "WINNT";
	
	// value used when the operating system is not recognized
	public static final String UNKNOWN = "        ";

	private static String OS;
	private static String VG_OS;
	private static boolean isAsciiBased;

	private JavartSystem() {}
	
	public static String getOS(){
		return OS;
	}

	/**
	 * Reference comparison works here because VG_OS is only ever set to these same constants. In
	 * GUI mode, WINNT maps to WINGUI and OS2 maps to OS2GUI.
	 */
	public static String getVgOS(boolean isGui){
	    if (isGui){
			if(VG_OS == WINNT)return WINGUI;
			if(VG_OS == OS2)return OS2GUI;
	    }
	    return VG_OS;
	}
    	
	public static boolean isASCII() {
		return isAsciiBased;
	}

	static {
		// The name is lowercased, and the first substring match wins. A missing property becomes
		// "", which matches nothing and leads to UNKNOWN.
		String osName = System.getProperty("os.name", "").toLowerCase();
       	if(osName.indexOf("windows") != -1) { 
			OS = WIN;
			VG_OS = WINNT;
		} else if(osName.indexOf("solaris") != -1) {
			VG_OS = SOLARIS;
			OS = SOLARIS;
		} else if(osName.indexOf("os/390") != -1) {
			OS = USS;
			VG_OS = OS390;
		} else if(osName.indexOf("os/400") != -1) {
			OS = ISERIESJ;
			VG_OS = OS400;
		} else if(osName.indexOf("hp-ux") != -1) {
			OS = HPUX;
			VG_OS = HP;
		} else if(osName.indexOf("os/2") != -1) {
			VG_OS = OS2;
			OS = OS2;
		} else if(osName.indexOf("aix") != -1) {
			VG_OS = AIX;
			OS = AIX;
		} else if(osName.indexOf("sco") != -1) {
			VG_OS = SCO;
			OS = SCO;
		} else if(osName.indexOf("linux") != -1) {
			VG_OS = LINUX;
			OS = LINUX;
		} else {
			VG_OS = UNKNOWN;
			OS = UNKNOWN;
		}
		
		try {
			// Byte 48 decodes to "0" in ASCII-based code pages. If the configured code page is
			// unsupported, the platform default charset is checked instead.
			isAsciiBased = new String(new byte[]{48}, EGLDebugSupport.codepage).equals("0");
		} catch(UnsupportedEncodingException e) {
			isAsciiBased = new String(new byte[]{48}).equals("0");
		}
	}
	
}
