package com.ibm.javart.v6.server;

/**
 * The type of linkage required for a CALL.
 */
public class CreatxLinkage {
    
    /**
     * Constant indicating that the package to call is
     * in the same JVM.
     */
	public static final int LOCAL = 100;
    
    /**
     * Constant indicating that the package to call is
     * in a different JVM.
     */
	public static final int REMOTE = 101;
    
    /**
     * Constant indicating that the package to call is 
     * running in a CICS region.
     */
    public static final int CICS = 110;
    
    /**
     * Constant indicating that the package to call is 
     * running on EZ Location Server
     */
    public static final int EZELOC = 111;
    
    /**
     * One of LOCAL, REMOTE, CICS or EZELOC; the constructor does not check the value.
     */
    private int linktype;
    private String packageName;
    private String contable;
    private int location;
    private boolean foldName;
    
    /**
     * Stores every argument as given, with no validation, so null names or tables pass through to
     * the getters.
     */
    public CreatxLinkage(int linktype, String packageName, String contable, int location, boolean foldName) {
        this.linktype = linktype;
        this.packageName = packageName;
        this.contable = contable;
        this.location = location;
        this.foldName = foldName;
    }
	/**
	 * Constructor; the name is folded.
	 */
	public CreatxLinkage(int linktype, String packageName, String contable, int location) {
		// Callers that omit the flag get foldName() == true.
		this(linktype, packageName, contable, location, true);
	}
	
	public String getContable() {
		return contable;
	}

	public int getLinktype() {
		return linktype;
	}

	public int getLocation() {
		return location;
	}

	public String  getPackageName() {
		return packageName;
	}

   /**
    * True when the package name should be folded; the four-argument constructor always sets it.
    */
   public boolean foldName() {
      return foldName;
   }
}
