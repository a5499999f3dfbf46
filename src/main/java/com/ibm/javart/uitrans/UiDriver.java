package com.ibm.javart.uitrans;

import com.ibm.javart.Container;
import com.ibm.javart.JavartException;
import com.ibm.javart.StringItem;
import com.ibm.javart.StringValue;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.ui.gateway.UIGatewayServiceSessionData;
import com.ibm.javart.util.JavartUtil;

import egl.core.ServiceLib_Lib;
import egl.ui.gateway.EncodingKind;

import java.io.Serializable;

/**
 * Base class for an object used to converse with another program using the UI transfer protocol.
 * This class handles the JSON serialization/deserialization for outbound/inbound data.
 * Inbound data will be stored in the UiInputData.
 **/
public abstract class UiDriver implements Serializable {

    protected String uiProgramName = "";
    /**
     * On a converse, uiData holds the outbound JSON before sendData and the inbound response after
     * it.
     */
    protected String uiData = "";
    protected int uiDataEncoding;
    protected boolean uiTerminated;
    /**
     * This starts as "" rather than null, so the first getInputData call deserializes it. After
     * that call it is null and further calls do nothing.
     */
    protected String uiInputData = "";
    protected Exception uiException;
    private long timeout;
    
    private UIGatewayServiceSessionData sessionData;
    
    private static final long serialVersionUID = 70L;

	/**
	 * Sends the UI data for a converse call and waits for the response.
	 * 
	 * @see com.ibm.javart.resources.Program
	 * @see com.ibm.javart.uitrans.UiDriver
	 * 
	 * @param transaction
	 * @param ui
	 * @param uiProgName
	 * @throws JavartException
	 */
	public void converse(Program transaction, Container ui, String uiProgName) throws JavartException {	
		// Only JSON encoding is serialized here. Any other encoding sends uiData exactly as
		// setUIData left it.
		if(uiDataEncoding == EncodingKind.JSON.getValue()){
			uiData = serializeJSON(ui);
		}
		
		// clear the uiTerminated flag in case the same driver object
		// was used in a previous transaction
		uiTerminated = false;

		// run the UI program
		this.uiProgramName = uiProgName;
		
		// The segment ends before control passes to the gateway. It restarts only after a normal
		// response; if sendData throws, _startSegment is never called.
		transaction._endSegment();
		
		try
		{
			sendData(transaction._runUnit(), false);
		}
		catch (JavartException e){
			// The message ID is kept, but the text is rebuilt with this transaction's name as the
			// substitution value.
			Object[] substitutionValues = {transaction._name()};
			String messageID = e.getMessageID();
			String errText = JavartUtil.errorMessage(transaction,messageID,substitutionValues);
			throw new JavartException(messageID,errText);
		}
		
		transaction._startSegment();
		
		if(uiDataEncoding == EncodingKind.JSON.getValue()){
			deserializeJSON(uiData, ui);
		}
	}

	/**
	 * Deserializes the JSON data into the Container Object.
	 * @param data
	 * @param ui
	 * @throws JavartException
	 */
	public void deserializeJSON(String data, Container ui) throws JavartException{	
		Program transaction = ui.program();
        StringItem temp_item = new StringItem("tempItem", -2, "S;");
    	if(data != null){
    		temp_item.setValue(data);
    	}
    	else{
    		// A null status of -1 lets convertFromJSON see null input instead of an empty string.
    		temp_item.setNullStatus(-1);
    	}          
            // The library is created once and cached on the transaction for later calls.
            if (transaction.egl__core__ServiceLib == null){
	 	        transaction.egl__core__ServiceLib = new ServiceLib_Lib(transaction._runUnit());
            }
	        transaction.egl__core__ServiceLib.convertFromJSON(transaction, temp_item, ui);
	}
	
	/**
	 * If there is inbound data, and it is a JSON object, then this method will 
	 * move that data to the UI Container Object.
	 * @param ui
	 * @throws JavartException
	 */
	public void getInputData(Container ui) throws JavartException {
		if(uiInputData == null){
			return;
		}
		if(uiDataEncoding == EncodingKind.JSON.getValue()){
			deserializeJSON(uiInputData,ui);
		}
		uiInputData = null;
	}
	
	public String getUIData() {
		return uiData;
	}
	
	public int getUIDataEncoding() {
		return uiDataEncoding;
	}
	
	public Exception getUIException(){
		return uiException;
	}
	
	public String getUIInputData() {
		return uiInputData;
	}
	
	public String getUIProgramName() {
		return uiProgramName;
	}

	public boolean isUITerminated() {
		return uiTerminated;
	}
	
	/**
	 * Serializes the Container Object to JSON.
	 * @param ui
	 * @return the JSON text, or null if the result is null
	 * @throws JavartException
	 */
	public String serializeJSON(Container ui) throws JavartException{
		Program transaction = ui.program();
        ServiceLib_Lib serviceLib = transaction.egl__core__ServiceLib;
        
		if(serviceLib == null){
			// Unlike deserializeJSON, the library created here is not stored on the transaction.
			serviceLib = new ServiceLib_Lib(transaction._runUnit());
		}
		StringValue stringValue = serviceLib.convertToJSON(transaction,ui);
		if(stringValue.getNullStatus() == -1){
			return null;
		}
		return stringValue.getValue();
	}

	/**
	 * Set the data to be sent.
	 * @param data
	 */
	public void setUIData(String data) {
		uiData = data;
	}
	
	public void setUIDataEncoding(int dataEncoding){
		uiDataEncoding = dataEncoding;
	}
	
	public void setUIException(Exception e){
		uiException = e;
	}
	
	public void setUIInputData(String uiInputData) {
		this.uiInputData = uiInputData;
	}
	
	/**
	 * Set the name of the UI program to transfer to.
	 * @param pgmNm
	 */
	public void setUIProgramName(String pgmNm) {
		uiProgramName = pgmNm;
	}
	
	/**
	 * Set whether or not to terminate the dialog when the UI program ends.
	 */
	public void setUITerminated(boolean terminate) {
		uiTerminated = terminate;
	}
	
	/**
	 * Sends the UI data for a show call without waiting for a response.
	 * 
	 * @see com.ibm.javart.resources.Program
	 * @see com.ibm.javart.uitrans.UiDriver
	 * @throws JavartException
	 */
	public void show(Program transaction, Container ui, String uiProgName) throws JavartException {
		this.uiProgramName = uiProgName;
		if(uiDataEncoding == EncodingKind.JSON.getValue()){
			uiData = serializeJSON(ui);
		}
		// Marking the driver terminated tells the gateway not to expect a response. sendData with
		// isShow true does not wait.
		uiTerminated = true;
		
		transaction._endSegment();
		
		try
		{
			sendData(transaction._runUnit(), true);
		}
		catch (JavartException e){
			Object[] substitutionValues = {transaction._name()};
			String messageID = e.getMessageID();
			String errText = JavartUtil.errorMessage(transaction,messageID,substitutionValues);
			throw new JavartException(messageID,errText);
		}
	}

	/**
	 * Calling program is Terminating in an exception state. 
	 * Terminate the session.
	 * @param exception
	 * @throws JavartException
	 */
	public void terminate(Program transaction, Exception exception) throws JavartException {
		uiTerminated = true;
		uiException = exception;
		sendData(transaction._runUnit(), true);
	}

	/**
	 * @see com.ibm.javart.uitrans.UIDebugUiDriver
	 * @param runUnit
	 * @throws JavartException
	 */
	public void terminate(RunUnit runUnit) throws JavartException {
		// After show, uiTerminated is already true, so the program name set by show survives here.
		if (!uiTerminated) {
			// no need to clear uiProgramName if already terminated
			uiProgramName = "";
		}
		uiTerminated = true;
		sendData(runUnit, true);
	}	
	
	
	protected abstract void sendData(RunUnit runUnit, boolean isShow) throws JavartException;
	
	public long getConverseTimeout(RunUnit runUnit) {
		// A value of 0 means the timeout has not been read yet. Once set, it is never 0 again, so
		// the property is read only once per driver.
		if (this.timeout == 0) {
			Trace trc = runUnit.getTrace();
			this.timeout = 30 * 60 * 1000L; // default to 30 minutes
			
			// Get timeout property from the RunUnit.
			String timeoutStr = runUnit.getProperties().get("vgj.uiprogram.timeout"); 
			if (timeoutStr != null) {
				if (trc.traceIsOn()) {
					trc.put("Read vgj.uiprogram.timeout value '" + timeoutStr + "'");
				}
				try {
					long val = Long.parseLong(timeoutStr);
					// The property is in milliseconds. For example, "5000" gives 5 seconds, while
					// "0", "-1" or "abc" keep the default of 30 * 60 * 1000 = 1,800,000 ms.
					if (val > 0) {
						this.timeout = val;
					}
				}
				catch (NumberFormatException e) {
					// Ignore.  Leave the default value.				
				}
			}
			
			if (trc.traceIsOn()) {
				trc.put("Using UI Program timeout value " + this.timeout + " milliseconds.");
			}
		}
		
		return this.timeout;
	}
	
	public void setSessionData(UIGatewayServiceSessionData sessionData){
		this.sessionData = sessionData;
	}
	
	protected void sendDataTimedOut() throws JavartException{
		// setSessionData must have been called before a converse can time out.
		sessionData.terminate();
		throw new JavartException("EGL2153E", null);
	}
}
