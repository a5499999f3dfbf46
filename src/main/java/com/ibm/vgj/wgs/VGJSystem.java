package com.ibm.vgj.wgs;

/**
 * Global values taken from the Java runtime: the operating system name in the
 * form the system word EZESYS gives it, and whether the platform code page is
 * ASCII based.
 */
public final class VGJSystem {

	public static final String AIX = "AIX";
	public static final String HP = "HP";
	public static final String LINUX = "LINUX";
	public static final String OS2 = "OS2";
	public static final String OS2GUI = "OS2GUI";
	public static final String OS390 = "OS390";
	public static final String OS400 = "OS400";
	public static final String SCO = "SCO";
	public static final String SOLARIS = "SOLARIS";
	public static final String WINGUI = "WINGUI";
	public static final String WINNT = "WINNT";

	/**
	 * Value used when the operating system is not recognized.
	 */
	public static final String UNKNOWN = "        ";

	private static String vgOS;
	private static boolean isAsciiBased;

	/**
	 * Only static members are used, so no instance is ever created.
	 */
	private VGJSystem() {
	}

	/**
	 * Returns the operating system name; for a GUI program the GUI form of it
	 * (WINGUI, OS2GUI).
	 *
	 * @param isGui true for a GUI program
	 */
	public static String getOS(boolean isGui) {
		if (isGui) {
			// The identity comparison works because vgOS is only ever assigned one of these
			// constants.
			if (vgOS == WINNT)
				return WINGUI;
			if (vgOS == OS2)
				return OS2GUI;
		}
		return vgOS;
	}

	/**
	 * Returns true when the platform code page is ASCII based.
	 */
	public static boolean isASCII() {
		return isAsciiBased;
	}

	static {
		// The empty default means a missing property falls through to UNKNOWN instead of throwing;
		// lowercasing makes the tests below case-insensitive.
		String osName = System.getProperty("os.name", "").toLowerCase();
		// The first matching substring wins, so the order of these tests decides the result for a
		// name that contains more than one of them.
		if (osName.indexOf("windows") != -1)
			vgOS = WINNT;
		else if (osName.indexOf("solaris") != -1 || osName.indexOf("sunos") != -1)
			vgOS = SOLARIS;
		else if (osName.indexOf("os/390") != -1 || osName.indexOf("z/os") != -1)
			vgOS = OS390;
		else if (osName.indexOf("os/400") != -1)
			vgOS = OS400;
		else if (osName.indexOf("hp-ux") != -1)
			vgOS = HP;
		else if (osName.indexOf("os/2") != -1)
			vgOS = OS2;
		else if (osName.indexOf("aix") != -1)
			vgOS = AIX;
		else if (osName.indexOf("sco") != -1)
			vgOS = SCO;
		else if (osName.indexOf("linux") != -1)
			vgOS = LINUX;
		else
			vgOS = UNKNOWN;
		// byte 48 is "0" only in an ASCII based code page
		isAsciiBased = new String(new byte[] {48}).equals("0");
	}
}
