package com.ibm.javart.file;

public class VsamZOSServer extends VsamServer {
	private VsamIODriver vsamIODriver = null;
	private IEGLMsg eglMsg = null;
	private String userName = null;
	private String password = null;
	// values returned in the server replies
	private long logicalRecSize = 0;
	private String record = null;
	private long returnCode = 0;
	private short returnCodePoint = 0;
	private String errorMsg = null;
	private String lastIOp = null;
	private boolean conReq = true;
	
	/**
	* This constructor is called by the VsamIODriver.
	* 
	* It loads the local or remote message module used to talk to the server.
	*/
	protected VsamZOSServer(
		VsamIODriver vsamIODriver, String userName, String password, boolean defaultTrace) {
     
        this.vsamIODriver 	= vsamIODriver;
        this.userName 		= userName;
        this.password 		= password;
        
		try{
			// create an EGLMsg; we test isUsingCTG and use the local or remote client-side module, as appropriate
			eglMsg = (IEGLMsg) Class.forName(vsamIODriver.getVsamDSN().isUsingCTG()? "com.ibm.etools.egl.conmsg.EGLMsgLocal":"com.ibm.etools.egl.conmsg.EGLMsgRemote").newInstance();	
			eglMsg.setTraceOn(defaultTrace);
			
			// used to indicate whether or not we should request a connection.  
			// the connection is made on the first open
			conReq = true;	
		}
		catch(Exception e){
			loadErrorMsg = "Vsam TCP/IP module not found:" + e.toString();		
		}
	}
		
    /*sends the close temporarily request:
     * - parameter PSBNumber (int)
     * - always returns 0
     */
	protected long vsamClose (int PSBNumber) {
        if (eglMsg.isTraceOn())System.out.println("CT");
		lastIOp = "vsamCloseTemp";
        eglMsg.sendGeneralMessage(itemValue("EGLMsg", "closetemp"));
 	    getReply();
 	    return 0;
	}
	
	/*sends the close request and disconnects:
     * - always returns 0
     */
	protected long vsamClose () {
        if (eglMsg.isTraceOn())System.out.println("C");
		lastIOp = "vsamClose";
        eglMsg.sendGeneralMessage(itemValue("EGLMsg", "close"));
 	    
 	    // tell the eglmsg object we are going to need a new connection next time we do an open
 	    conReq = true;
 	    
 	    // tell the eglmsg  object to disconnect the socket - we don't need it any more
 	    eglMsg.disconnect();
 	    return 0;
	}
	
	 /*CreateRecord function; nothing is sent to the server
     * - parameter name (String) - filename
     * - parameter type (short) 
     * - parameter maxRecSize (long) 
     * - parameter OverwriteIfExists (boolean) 
     * - parameter KeyType (short) 
     * - parameter KeyLength (long) 
     * - always returns 0
     */
    protected long vsamCreateRecFile (String name, short type, long maxRecSize, boolean OverwriteIfExists, short KeyType, long KeyLength) {
        if (eglMsg.isTraceOn())System.out.println("CRF");
		lastIOp = "vsamCreateRecFile";
        return 0;
    }

    /*sends the deleteRecord request 
     * - returns 0 on success or an error code
     */	
    protected long vsamDeleteRec(){
        if (eglMsg.isTraceOn())System.out.println("DR");
		lastIOp = "vsamDeleteRec";
		
		eglMsg.sendGeneralMessage(itemValue("EGLMsg", "delete"));

 	    // get return values
 	    getReply();
 	    return returnCode;
    }
    
    /*getRecord function
     * - parameter maxRecSize (long) the maxRecSize for the file
     * - parameter keylock (boolean) key lock indicator
     * - returns the record read by the preceding setKey
     */
    protected byte[] vsamGetRec(long maxRecSize, boolean keylock) {
        if (eglMsg.isTraceOn())System.out.println("GR");
        
        // this is only valid directly after a setKey; otherwise null is returned
        if (!lastIOp.equalsIgnoreCase("vsamSetKey")){
        	return null;
        }
        
		lastIOp = "vsamGetRec";
		
     	// The record text comes from the last parsed reply. It becomes bytes in the platform
     	// default charset, the same charset new String uses when records are sent.
     	return record.getBytes();	
    }
    

    /*getRecNumber function; nothing is sent to the server
     * - parameter recNumber (long)
     */
    protected void vsamGetRecNumber(long recNumber) {   	
        if (eglMsg.isTraceOn())System.out.println("GRN");
		lastIOp = "vsamGetRecNumber";
    }

    
    /*getreply function
     * - no parameters
     * - returns the reason message
     * - sets the error code point
     */
    protected String vsamGetReplyMessage() {
        if (eglMsg.isTraceOn())System.out.println("GRM");
        
        if (returnCode == 8){
        	System.out.println("MZError=" + errorMsg);
        }
        errorCodePoint = returnCodePoint;
        return "00000000";
    }

    /*sends the insertRecEOF request
     * - parameter maxRecSize (long)
     * - parameter record (byte[])
     * - returns 0 on success or an error code
     */
    protected long vsamInsertRecEOF(long maxRecSize, byte[] record) {
    	if (eglMsg.isTraceOn())System.out.println("IREOF");
    	lastIOp = "vsamInsertRecEOF";
    	
        eglMsg.sendGeneralMessage(itemValue("EGLMsg", "vsaminsertreceof") + 
        							itemValue("logicalrecordsize", maxRecSize) +
        							itemValue("record", new String(record)));
        
		// get return values
	    getReply();
	    return returnCode;
    }

    /*sends the insertRecKey request
     * - parameter maxRecSize (long)
     * - parameter record (byte[])
     * - returns 0 on success or an error code
     */
    protected long vsamInsertRecKey(long maxRecSize, byte[] record) {
    	if (eglMsg.isTraceOn())System.out.println("IRK");
    	lastIOp = "vsamInsertRecKey";
    	
        eglMsg.sendGeneralMessage(itemValue("EGLMsg", "vsaminsertreckey") + 
        							itemValue("logicalrecordsize", maxRecSize) +
        							itemValue("record", new String(record)));
        
		// get return values
	    getReply();
	    return returnCode;
    }
    
    /*sends the insertRecNum request
     * - parameter maxRecSize (long)
     * - parameter record (byte[])
     * - parameter recNumber (long)
     * - returns 0 on success or an error code
     */
    protected long vsamInsertRecNum(long maxRecSize, byte[] record, long recNumber) {
    	if (eglMsg.isTraceOn())System.out.println("IRN");
    	lastIOp = "vsamInsertRecNum";
    	
        eglMsg.sendGeneralMessage(itemValue("EGLMsg", "vsaminsertrecnum") + 
        							itemValue("logicalrecordsize", maxRecSize) +
        							itemValue("record", new String(record)) +
        							itemValue("recnumber",  recNumber));
        
		// get return values
	    getReply();
	    return returnCode;
    }
    
    /*modify  record
     * - returns 0 on success or an error code
     */
    protected long vsamModifyRec(long maxRecSize, byte[] record) {
    	if (eglMsg.isTraceOn())System.out.println("MR");
    	lastIOp = "vsamModifyRec";
    	
        eglMsg.sendGeneralMessage(itemValue("EGLMsg", "vsammodifyrec") + 
        		itemValue("logicalrecordsize", maxRecSize) +
        		itemValue("record", new String(record)));
        
	    // get return values
	    getReply();
	    return returnCode;
    }
    
    /*calls open function
     * - parameter name (String) - filename
     * - parameter type (short) - open type 
     * - parameter access (short) - access mode 
     * - parameter createIfMissing (boolean) - 
     * - parameter recordFormat (short) - 
     * - returns 0 on success or an error code
     */
    protected long vsamOpen(String name, short type, short access, boolean createIfMissing,
            short recordFormat) {
        if (eglMsg.isTraceOn())System.out.println("O");
        
		lastIOp = "vsamOpen";
		
     	// construct the options - very simple because of small number
     	String opt = "";
     	
     	// Type 1 opens read-only and type 2 opens for appending with update. Type 3 opens for
     	// update. Any other type falls back to read-only.
     	switch (type){
     	case 1:
	     	opt = "rb";
	     	break;
     	case 2:
	     	opt = "ab+";
	     	break;
     	case 3:
	     	opt = "rb+";
	     	break;		
     	default:
	     	opt = "rb";
     	}
     	
     	// set the record type
     	opt = opt + ",type=record";
     	
     	
     	// setup the connection for the first time to the server and the application
     	if (conReq){
	     	eglMsg.connect(userName, password,vsamIODriver.getVsamDSN().getHostName(), vsamIODriver.getVsamDSN().getPortNo(),
	     				vsamIODriver.getVsamDSN().getCicsName(), vsamIODriver.getHostCP());
	     	conReq = false;	
     	}
     	
     	// send the open command and process the data; with CTG the file name is padded or cut to 8 characters
        eglMsg.sendGeneralMessage(itemValue("EGLMsg", vsamIODriver.getVsamDSN().isUsingCTG()? "opencics": "open") + 
									itemValue("fileName", vsamIODriver.getVsamDSN().isUsingCTG()? 
																	vsamIODriver.getVsamDSN().getFileName().concat("        ").substring(0,8)
															: 	vsamIODriver.getVsamDSN().getFileName())+
									itemValue("options", opt));	  
	    getReply();	
	    return returnCode;
    }
    
    
    /**
     * This sends the file layout with key length and offset. No reply is read.
     */
    protected void vsamSetFileInfo(int eglFileOrg, int logicalRecordSize, int keyLength, int keyOffset){
        if (eglMsg.isTraceOn())System.out.println("SFI");
		
		eglMsg.sendGeneralMessage(itemValue("EGLMsg", "vsamsetfileinfo") + 
									itemValue("eglfileorg", eglFileOrg) +
									itemValue("eglkeylength", keyLength) +
									itemValue("eglkeyoffset", keyOffset) +
									itemValue("egllogicalrecordsize",  logicalRecordSize));
           	
    }
    
    /**
     * This form carries only the organisation and record size, for files that have no key. No
     * reply is read.
     */
    protected void vsamSetFileInfo(int eglFileOrg, int logicalRecordSize){
        if (eglMsg.isTraceOn())System.out.println("SFI");
		
		eglMsg.sendGeneralMessage(itemValue("EGLMsg", "vsamsetfileinfo") + 
									itemValue("eglfileorg", eglFileOrg) +
	    							itemValue("egllogicalrecordsize",  logicalRecordSize));
           	
    }


    /*sends the setKey request
     * - parameter maxRecSize (long)
     * - parameter keylength (int)
     * - parameter key 
     * - parameter relational operator (short)
     * - parameter record access/fill (short)
     * - parameter keylock (boolean) key lock indicator
     * - returns record byte array
     */
    protected byte[] vsamSetKey(long maxRecSize, int keyLength, byte[] key, short relOperator, short recAccessFill, boolean keylock) {
        if (eglMsg.isTraceOn())System.out.println("SK");
		lastIOp = "vsamSetKey";
		
		// send data to server
        eglMsg.sendGeneralMessage(itemValue("EGLMsg", "vsamsetkey") + 
									itemValue("keylength", keyLength) +
									itemValue("key", new String(key)) +
									itemValue("logicalrecordsize",  maxRecSize)+
									itemValue("reloperator", relOperator)+
									itemValue("recaccessflag",  recAccessFill));
									        
        // get return values
    	getReply();
    	// This is the record from the reply. If the reply has no record item, the previous record,
    	// or null, is returned.
    	return record.getBytes();
     }
    
    /*setKeyLast for vsam files; nothing is sent to the server
     * - parameter maxRecSize (long)
     * - parameter keylock (boolean) key lock indicator
     * - always returns null
     */
    protected byte[] vsamSetKeyLast(long maxRecSize, boolean keylock){
        if (eglMsg.isTraceOn())System.out.println("SKL");
		lastIOp = "vsamSetKeyLast";
    	return null;
    }
    

    
    /*sends the setKeyNext request
     * - parameter maxRecSize (long)
     * - parameter keylock (boolean) key lock indicator
     * - returns record byte array
     */
    protected byte[] vsamSetKeyNext(long maxRecSize, boolean keylock){
        if (eglMsg.isTraceOn())System.out.println("SKN");
        
		lastIOp = "vsamSetKeyNext";
		
		// send data to server
        eglMsg.sendGeneralMessage(itemValue("EGLMsg", "vsamsetkeynext") + 
				itemValue("logicalrecordsize",  maxRecSize));									
        
        // get return values
    	getReply();
    	return record.getBytes();
    }
    
    /*sends the setKeyPrevious request
     * - parameter maxRecSize (long)
     * - parameter keylock (boolean) key lock indicator
     * - returns record byte array
     */
    protected byte[] vsamSetKeyPrevious(long maxRecSize, boolean keylock){
        if (eglMsg.isTraceOn())System.out.println("SKP");
		lastIOp = "vsamSetKeyPrevious";
		
		// send data to server
        eglMsg.sendGeneralMessage(itemValue("EGLMsg", "vsamsetkeyprevious") + 
	                    		  itemValue("logicalrecordsize",  maxRecSize));
	                    		  
	    // get return values
		getReply();		    
        return record.getBytes();	
    }
    
    
    /*sends the setNextRec request
     * - parameter maxRecSize (long)
     * - returns record byte array
     */
	protected byte[] vsamSetNextRec(long maxRecSize) {
        if (eglMsg.isTraceOn())System.out.println("SNR");
		lastIOp = "vsamSetNextRec";
		
		// send data to server
        eglMsg.sendGeneralMessage(itemValue("EGLMsg", "vsamsetnextrec") + 
		                		  itemValue("logicalrecordsize",  maxRecSize));
		                    		  
	    // get return values
		getReply();		    
    	return record.getBytes();
    }
    
    /*sends the setNextRecRRDS request
     * - parameter maxRecSize (long)
     * - returns record byte array
     */
    protected byte[] vsamSetNextRecRRDS(long maxRecSize){
        if (eglMsg.isTraceOn())System.out.println("SNRRRDS");
		lastIOp = "vsamSetNextRecRRDS";
		
		// send data to server
        eglMsg.sendGeneralMessage(itemValue("EGLMsg", "vsamsetnextrecrrds") + 
		                		  itemValue("logicalrecordsize",  maxRecSize));
		                    		  
	    // get return values
		getReply();		    
    	return record.getBytes();
    }
    
    /*sends the setRecNum request
     * - parameter maxRecSize (long)
     * - parameter recNum 
     * - parameter keylock (boolean) key lock indicator
     * - returns record byte array
     */
    protected byte[] vsamSetRecNum(long maxRecSize, long recNum, boolean keylock){
        if (eglMsg.isTraceOn())System.out.println("SRN");
        
		// Setting lastIOp here makes a later vsamGetRec return null.
		lastIOp = "vsamSetRecNum";
		
		// send data to server
        eglMsg.sendGeneralMessage(itemValue("EGLMsg", "vsamsetrecnum") + 
	    		  itemValue("logicalrecordsize",  maxRecSize)+
                  itemValue("recnumber", recNum) +
                  itemValue("recaccessflag", keylock? 0x00002:0x00000));
        
        // get return values
    	getReply();
    	return record.getBytes();
    }   
    
 	/**
 	 * Every request that expects an answer must call this exactly once. It blocks until the reply
 	 * arrives, overwrites the fields from the reply, and copies returnCode into severityCode.
 	 * Fields that a reply leaves out keep their earlier values.
 	 */
 	private void getReply(){
 		// wait for and get reply from the server
 		eglMsg.receiveGeneralMessage();
 		parseMsg(eglMsg.getCurMsg()); 		
 		// set the severity code
		severityCode = returnCode;
 	}
 	
 	// the reply is a sequence of items of the form <name=value>
 	private void parseMsg(String m){
 		int e = 0;
 		int s = 0;
 		String i = null;
 		String t = ">" + m;
 	    
 	    while (!t.equals(">")){
 	    	i = t.substring(1);
 	       	e = i.indexOf('=');
 	    	s = i.indexOf('>');
 	    	// The name starts at index 1 because index 0 is the "<" of the item. For
 	    	// "<returncode=0><record=AB>", the first pass reads name "returncode" and value "0",
 	    	// then goes on with ">" followed by "<record=AB>".
 	    	String n = i.substring(1, e);

	    	if (n.equals("logicalrecordsize"))
	    		logicalRecSize = new Long(i.substring(e + 1, s)).longValue();
	    	else if (n.equals("record"))
	    		record = i.substring(e + 1, s);    	
	    	else if (n.equals("returncode"))
	    		returnCode = new Long(i.substring(e + 1, s)).longValue();    		    	
	    	else if (n.equals("returncodepoint"))
	    		returnCodePoint = new Long(i.substring(e + 1, s)).shortValue();
	    	else if (n.equals("recnumber"))
	    		recNumber = new Long(i.substring(e + 1, s)).longValue();
	    	else if (n.equals("errormessage"))
	    		errorMsg = i.substring(e + 1, s);
		    
		    // get the next one
		    t = i.substring(s);
 	    }
 	    
 	    if (eglMsg.isTraceOn()){
 	    	System.out.println("logicalRecSize=" + logicalRecSize);
 	    	System.out.println("record=" + record);
 	    	System.out.println("recNumber=" + recNumber);
 	    	System.out.println("returnCode=" + returnCode);
 	    	System.out.println("returnCodePoint=" + returnCodePoint);
 	    	System.out.println("errorMsg=" + errorMsg);
 	    }
 	}
 
 	private String itemValue(String n, String v)
	 {
			 return "<" + n + "=" + v + ">";	 
	 }
 
 	private String itemValue(String n, long v)
 	{
 		return "<" + n + "=" + (new Long(v)).toString() + ">";	 
 	}

}
