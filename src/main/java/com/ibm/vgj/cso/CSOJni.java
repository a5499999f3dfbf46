package com.ibm.vgj.cso;

/**
 * Class CSOJni encapsulates the CSO API for the Java language.  It provides methods 
 * for connecting to, disconnecting from the CSO server.
 */
public class CSOJni {
    //--------------------------------------------------------------------------
    //  Class constants
    //--------------------------------------------------------------------------
    /**
     * Name of the native library that this class uses.
     */
    public static final String CSO_JNI_LIBRARY_NAME = "cso45jav";
	
    //--------------------------------------------------------------------------------------------
	
    protected int	                _hconn = 0;				// handle to connection
    /**
     * Computed in the instance initializer, so it needs the native library loaded in the static
     * block below.
     */
    protected int	                _localByteOrder = byteOrder(); 
    
    static final byte               CSO_PLATFORM_UNDEFINED = 0;
    static final byte               CSO_PLATFORM_WINDOWS = 1;
    static final byte               CSO_PLATFORM_OS2 = 2;
    static final byte               CSO_PLATFORM_AIX = 3;
    static final byte               CSO_PLATFORM_MVS = 4;
    static final byte               CSO_PLATFORM_OS400 = 5;
    
    
    /**
     * The version string of this code.
     */
    public static final String VERSION = "4.5 fp3 ft30";
    

    /**
     * Load the library as soon as the class is loaded
     */
    
    static {
        System.loadLibrary(CSO_JNI_LIBRARY_NAME);
    }

    /**
     * Connects to the CSO server.
     */

    public CSOJni() throws com.ibm.vgj.cso.CSOException {
	int[] intConnection = new int[ 1 ];
	// Every CSO call here passes a 732-byte buffer for the cmcomp completion structure.
	final byte[] cmcomp = new byte[732];//732 is the size of the cmcomp structure
	
	// The connection handle is returned through the one-element array.
	long retCode = CMINIT(intConnection, cmcomp, 1);	//call CMINIT
 
        // update values if connection succeeded, otherwise throw exception ...    
	if(retCode == 0L){
	    _hconn = intConnection[0];
	}else{	
	    throw CSOException.createCSOExceptionFromCmcomp(retCode, cmcomp,_localByteOrder);
	}
    }
    
    /**
     * Gets the byteOrder for the machine that this
     * code is running on.
     *
     * @return	order			The byte order of this machine: 0 if the first
     * 							byte is set, 1 if the fourth byte is set, otherwise 2.
     * 
     */
    public static final int byteOrder() throws com.ibm.vgj.cso.CSOException
    {
        int order;
        //ask the os & hw(cpu) we are running on for the byte ordering
        byte[] ret_val = checkByteOrdering() ;
        if(ret_val == null){
            throw new CSOException("CSO7025E",(Object[])null);
        }
        // Reads the native probe's bytes: 1 in the first byte gives 0, 1 in the fourth byte gives
        // 1, anything else gives 2.
        if (ret_val[0] == 1) {
            order = 0;
        }else if(ret_val[3] == 1){
            order = 1;
        }else{
            order = 2;
        }
        return order;
    }
    
    private static final native byte[] checkByteOrdering();
    
    /**
     * Disconnects all resources from the CSO server.
     */
    public void close() throws com.ibm.vgj.cso.CSOException {
	final byte[] cmcomp = new byte[732];	//buffer for cmcomp structure
	
	long retCode = CMCLOSE(_hconn, cmcomp);
	if(retCode != 0L){//check return code
	   throw CSOException.createCSOExceptionFromCmcomp(retCode, cmcomp, _localByteOrder); 
	}  
    }

    /**
    * Calls the CSO CMCLOSE function; used by the close method.
    */
    public static final native int CMCLOSE(int hconn, byte[] cmcomp);
    
    /**
    * Calls the CSO CMCOMMIT function; used by the commit method.
    */
    public static final native int CMCOMMIT(int hconn, byte[] cmcomp);
    
    /**
	* Set up communications with the CSO server.
	*/
    public static final native int CMINIT(int[] conn, byte[] cmcomp, int options);
    
    /**
    * Calls the CSO CMROLLBK function; used by the rollBack method.
    */    
    public static final native int CMROLLBK(int hconn, byte[] cmcomp);
    
    /**
	* Commit uncommitted changes to the database.
	*/
    public void commit() throws com.ibm.vgj.cso.CSOException {
	byte[] cmcomp = new byte[732];
	long retCode = CMCOMMIT(_hconn, cmcomp);//call CMCOMMIT
	
	if (retCode != 0L) {
	    CSOException ex;
	    ex = CSOException.createCSOExceptionFromCmcomp( retCode, cmcomp, _localByteOrder ); 
	    throw ex;
	}
    }
    
    /**
	 * Closes the connection in case a user does not explicitly call close.
	 */
    public void finalize() throws com.ibm.vgj.cso.CSOException, Throwable
	{	
	// Close runs even if the connection was already closed, and any CSOException it throws stops
	// super.finalize from running.
	close();
    super.finalize();
	}
    
    /**
	 * Get the hconnection handle
	 *  
	 * @return int  the handle to the CSO connection
	 */
    public final int getConnectionHandle()
	{	
	return _hconn;
	}
	
	/**
	 * Returns the byte order for the machine that this code is running on.
	 * @return int 	  the byte order of this machine.
	 */
	public final int getLocalByteOrder()
	{	
		return _localByteOrder;
	}
    
    /**
	 * Get the operating system this code is running on.
     * @return byte The numeric representation of the the OS this code is running in.
	 */
    static final native byte getPlatform();

    /**
	 * Undo uncommitted changes to the database.
     * @exception com.ibm.vgj.cso.CSOException Thrown if the CSO API call returned a
	 * 	non-zero return code.
	 */
	public void rollBack() throws com.ibm.vgj.cso.CSOException
	{
	byte[] 		cmcomp = new byte[732];
		//call CMROLLBK
	long retCode = CMROLLBK(_hconn, cmcomp );
	if(retCode != 0L){//check return code
	   throw CSOException.createCSOExceptionFromCmcomp(retCode, cmcomp, _localByteOrder); 
	}
	}
}
