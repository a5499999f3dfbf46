package com.ibm.javart.v6.gateway;

/**
 * Contains <b>optional</b> data that is exchanged between a calling program on the client 
 * and a called program on the server. The data that is contained in this object is not 
 * part of the variable list that is specified in Proxy or JavaBean programs. Methods in 
 * this class allow you to control optional services, such as error reporting 
 * and Audit User Exit (HostExit) processing. You may ignore these features, if you do not need to use them.
 */

public class GatewayAccess extends GatewayAccessData {
	public Object userState = null;

	public String 	errorMsg = null;
	public int	errorRC = 0;
	public String myInfo = null;
	public byte[] bmyInfo = null;
	/**
	 * -1 means no MyInfo data has been set.
	 */
	public int _myInfoLength = -1;
	public String _hostExitName = null;
	public boolean _validAuditExitRequest = false;
	/**
	 * ' ' means no data type; setMyInfo sets 'B' for a byte array and 'T' for a string.
	 */
	public char _myInfoDataType = ' ';
	public int _myInfoIndex = -1;
	public int _dataLength = -1;
	
	/*************************************************************************
	**																		**
	**			Methods section of GatewayAccess							**
	**  																 	**
	** 	Methods allow the access of the information stored in the class	    **
	**		member variables												**
	**				(references above)										**
	**																		**
	*************************************************************************/


	/**
	 * Returns the bMyInfo member-field 
	 */
	public byte[] getbMyInfo() {
		return bmyInfo;
	}
/**
 * Returns the data length 
 */
public int getDataLength()
{
	return _dataLength;
}
/**
 * Returns the errorMsg member-field 
 */
public String getErrorMessage() {
	return errorMsg;
}
/**
 * Returns the errorRC member-field 
 */
public int getErrorRC() {
	return errorRC;
}
/**
 * Returns the Host Exit Program Name 
 */
public String getHostExitName()
{
	return _hostExitName;
}
	/**
 * Returns the Information to be sent to the Audit User Exit - if using the Host Audit User Exit 
 */
public String getMyInfo()
{
	return myInfo;
}
	/**
 * Returns the Information about the type of data set in the myInfo structure 
 */
public char getMyInfoDataType()
{
	return _myInfoDataType;
}
	/**
 * Returns the Host Audit User Exit current index position 
 */
public int getMyInfoIndex()
{
	return _myInfoIndex;
}
/**
 * Returns the length of the _myInfo data 
 */
public int getMyInfoLength()
{
	// When both forms are set, the byte array wins over the string. When neither is set, the last
	// stored length is returned, which is -1 initially and after resetMyInfo.
	if	(getbMyInfo() != null)	
		_myInfoLength = getbMyInfo().length;
	else 
	{
		if (getMyInfo() != null) 
			_myInfoLength = getMyInfo().length();
	}
	return _myInfoLength;
}
/**
 * Returns the User State Object 
 */
public Object getUserState() {
	return userState;
}
/**
 * Returns the status of being able to use the Host Audit User Exits 
 */
public boolean  hasAuditExitRequest()
{
	return _validAuditExitRequest;
}
	/**
 * Resets the MyInfo indicators  
 */
public void resetMyInfo()
{
            if	(getbMyInfo() != null)	
            	bmyInfo = null;
	// Both fields are cleared because either setMyInfo overload may have been used.
	if (getMyInfo() != null) 
           	myInfo = null;
	_myInfoLength = -1;
	// Reset also withdraws the audit exit request, so it must be set again even when new MyInfo
	// data is supplied. _myInfoIndex and _dataLength are left unchanged.
	_validAuditExitRequest = false;
	setMyInfoDataType(' ');
}
	/**
 * Sets the Boolean Status of using the Host Audit User Exits
 *    @param bHostExit
 */
public void setAuditExitRequest(boolean bHostExit)
{
	_validAuditExitRequest = bHostExit;
}
	/**
 * Sets the data length 
 */
public void setDataLength(int length)
{
	_dataLength= length;
}
/**
 * Sets the errorMsg member-field 
 *  @param temp
 */
public void setErrorMessage(String temp) {
	errorMsg = temp;
}
	/**
 * Sets the errorRC member-field 
 *  @param temp
 */
public void setErrorRC(int temp) {
	errorRC = temp;
}
/**
 * Sets the Host Exit Program Name 
 */
public void setHostExitName(String hostExitName)
{
			_hostExitName = hostExitName;
}
	/**
 * Sets the Byte Array structure to be sent to the Audit User Exit - if using the Host Audit User Exit
 *    @param myInfo
 */
public void setMyInfo(byte[] myInfo)
{
	// The string field is left as it is. getMyInfoLength still reports the byte length because the
	// array takes precedence.
	bmyInfo = myInfo;
	_myInfoDataType = 'B';
	// A null array throws NullPointerException here, after bmyInfo and the type flag have already
	// been changed.
	_myInfoLength = getbMyInfo().length;
}
	/**
 * Sets the String structure to be sent to the Audit User Exit - if using the Host Audit User Exit
 *    @param myInfo
 */
public void setMyInfo(String myInfo){
	this.myInfo = myInfo;
	_myInfoDataType = 'T';
	// For example, "ABC" gives 3. A null string throws NullPointerException after the field and
	// the 'T' flag are set.
	_myInfoLength = getMyInfo().length();
}
	/**
 * Sets the Values of the Host Audit User Exit program flag for data type of being sent
 */
public void  setMyInfoDataType(char dataType)
{
	_myInfoDataType = dataType;
}
	/**
 * Sets the Values of the Host Audit User Exit current index position.
 */
public void  setMyInfoIndex (int myInfoIndex)
{
	_myInfoIndex= myInfoIndex;
}
	/**
 * Sets the member-field for the User-State Object
 */
    public void setUserState(Object userState)
    {
	this.userState = userState;
    }
}
