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
 * <p>Interact with UIPrograms in one of several possible modes,
 * which affect how subclasses of this include the JVM stack and
 * synchronization of the objects that represent state.</p>
 * 
 * <p>UiDriver maintains a modifiable set of data describing the most recent interaction with a UIProgram.</p>
 */
public abstract class UiDriver implements Serializable{

	
	private static final long serialVersionUID = 70L;
	
    /**
     * Starts empty so getUIProgramName returns no null before a name is set.
     */
    protected String uiProgramName = ""; //defined to avoid null pointer exception
    protected String uiData = "";
    /**
     * Defaults to 0; records are converted to and from JSON only when this equals the JSON
     * encoding value, otherwise uiData is left as set.
     */
    protected int    uiDataEncoding;
    protected boolean uiTerminated;
    protected String uiInputData = "";
    /**
     * Set by terminate(Program, Exception) before the final handover.
     */
    protected Exception uiException;
    
    // Session data that is terminated when sending data times out.
	private UIGatewayServiceSessionData sessionData;

	/**
	 * Convert the data record into JSON, send it and wait for the reply,
	 * then convert the returned JSON back into the record.
	 * Must be called on the thread that runs the UIprogram.
	 * @param dataRec Generated record to interpret, and a UIRecord
	 * @throws JavartException to set onException info
	 */
	public void converse(Program pgm, Container dataRec, String thisProgramName) throws JavartException {
		// Serializes before ending the segment, so conversion errors are thrown while the segment
		// is still active.
		if(uiDataEncoding == EncodingKind.JSON.getValue()) {
			uiData = serializeJSON(dataRec);
		}
		uiTerminated = false;
		uiProgramName = thisProgramName;
		// The segment ends before blocking on the gateway and is restarted only after a reply has
		// arrived.
		pgm._endSegment();
		try {
			sendData(pgm._runUnit(), false);
		} catch (JavartException e) {
			// Rethrown with the same message ID but with text formatted for this program's name.
			Object[] subs = new Object[] { pgm._name() };
			String msg = JavartUtil.errorMessage(pgm, e.getMessageID(), subs);

			JavartException eui = new JavartException(e.getMessageID(),
					msg);

			throw eui;
		}
		pgm._startSegment();
		if(uiDataEncoding == EncodingKind.JSON.getValue()) {
			deserializeJSON(uiData, dataRec);
		}
	}
	 
	/**
	* Convert a JSON String into the given record
	*/
	public void deserializeJSON(String data, Container record) throws JavartException {
		Program program = record.program();
		// Temporary string item; null data is marked null with status -1 instead of being set.
		StringItem stringItem = new StringItem("tempItem", -2, "S;");
		if(data != null) {
			stringItem.setValue(data);
		}
		else {
			stringItem.setNullStatus(-1);
		}
		ServiceLib_Lib serviceLib = program.egl__core__ServiceLib;
		// Creates the program's ServiceLib on first use and stores it in the program;
		// serializeJSON uses a local instance without storing it.
		if(serviceLib == null) {
			program.egl__core__ServiceLib = new ServiceLib_Lib(program._runUnit());
		}
		program.egl__core__ServiceLib.convertFromJSON(program, stringItem, record);
	}
	
	/**
	 * Store input data from this UI program into the given data record.
	 * Must be called on the thread that runs the UIprogram.
	 * @param dataRec Generated record to change, and a UIRecord
	 * @throws JavartException
	 */
	public void getInputData(Container dataRec) throws JavartException {
		// Null means the input has already been applied; clearing it after use applies each input
		// once.
		if(uiInputData == null) {
			return;
		}
		if(uiDataEncoding == EncodingKind.JSON.getValue()) {
			deserializeJSON(uiInputData, dataRec);
		}
		uiInputData = null;
	}
	
	/**
	 * Get the current data to send to the UI program at the other end of the tunnel.
	 */
	public String getUIData() {
		return uiData;
	}
	
	/**
	 * Get the current encoding method for the data sent to the UI program at the other end of the tunnel.
	 */
	public int getUIDataEncoding() {
		return uiDataEncoding;
	}
		    		  
	/**
	 * Get the current error found on the other end of the tunnel.
	 */
	public Exception getUIException() {
		return uiException;
	}
   
	/**
	 * Get the current data received from the UI program at the other end of the tunnel.
	 */
	public String getUIInputData() {
		return uiInputData;
	}
	
	/**
	 * Get the name of the current program, or the program just terminated.
	 */
	public String getUIProgramName() {
		return uiProgramName;
	}
	
	/**
	 * Check if the current program has terminated.
	 * @return terminated status
	 */
	public boolean isUITerminated() {
		return uiTerminated;
	}
	
	/**
	 * Convert a data item into JSON and return the result.
	 * Must be called on the thread that runs the UIprogram.
	 * @param record Generated record to interpret, and a UIRecord
	 * @throws JavartException to set onException info
	 */
	public String serializeJSON(Container record) throws JavartException {
		Program program = record.program();
		ServiceLib_Lib serviceLib = program.egl__core__ServiceLib;
		if(serviceLib == null) {
			serviceLib = new ServiceLib_Lib(program._runUnit());
		}
		StringValue retVal = serviceLib.convertToJSON(program, record);
		// Null status -1 means the conversion gave a null result, which is returned as null.
		if(retVal.getNullStatus() == -1) {
			return null;
		}
		else {
			return retVal.getValue();
		}
	}
	
	/**
	 * Set the current data to send to the UI program at the other end of the tunnel.
	 */
	public void setUIData(String data) {
		this.uiData = data;
	}
	
	/**
	 * Set the current encoding method for the data sent to the UI program at the other end of the tunnel.
	 */
	public void setUIDataEncoding(int encoding) {
		this.uiDataEncoding = encoding;
	}
	
	/**
	 * Set the current error found on the other end of the tunnel.
	 */
	public void setUIException(Exception ex) {
		this.uiException = ex;
  }
	
	/**
	 * Set the current data received from the UI program at the other end of the tunnel.
	 */
	public void setUIInputData(String data) {
		uiInputData = data;
	}
	
	/**
	 * Set the name of the current program, or the program just terminated.
	 */
	public void setUIProgramName(String name) {
		this.uiProgramName = name;
	}
	
	/**
	 * Set the current terminated status.
	 */
	public void setUITerminated(boolean terminated) {
		this.uiTerminated = terminated;
	}
	
	/**
	 * Send the record to the next program and end this one.
	 * @param pgm Generated program to modify
	 * @param dataRec Generated record to send
	 * @throws JavartException
	 */
	public void show(Program pgm, Container dataRec, String nextProgram) throws JavartException {
    // The next program's name is set first so the gateway receives it with the data.
    uiProgramName = nextProgram;
		if(uiDataEncoding == EncodingKind.JSON.getValue()) {
			uiData = serializeJSON(dataRec);
		}
    uiTerminated = true;
		pgm._endSegment();
		try {
			// Terminated mode: no reply is awaited, so nothing is deserialized and the segment is
			// not restarted.
			sendData(pgm._runUnit(), true);
		} catch (JavartException e) {
			Object[] subs = new Object[] { pgm._name() };
			String msg = JavartUtil.errorMessage(pgm, e.getMessageID(), subs);

			JavartException eui = new JavartException(e.getMessageID(), msg);

			throw eui;
		}
	}
	
	/**
	 * Terminate with a failing exception.
	 * @param actualException the exception to report
	 */
	public void terminate(Program pgm, Exception actualException) throws JavartException {
    uiTerminated = true;
    uiException = actualException;
		sendData(pgm._runUnit(), true);
	}
	
	/**
	 * Terminate this UIDriver instance
	 */
	public void terminate(RunUnit ru) throws JavartException {
		// The name is cleared only if no program has terminated yet; after show it keeps the next
		// program's name.
		if(!uiTerminated) {
			uiProgramName = "";
		}
    uiTerminated = true;
    sendData(ru, true);
	}
	
	/**
	 * Hand the current driver data over to the gateway and, unless terminated,
	 * wait for the reply.
	 * @param ru The run unit running in the current thread
	 * @param terminated <code>true</code> if no reply is to be awaited
	 * @throws JavartException
	 */
	protected abstract void sendData(RunUnit ru, boolean terminated) throws JavartException;
	
	  /**
	   * The default time, in milliseconds, to wait for the reply.
	   */
	  private final static long defaultTimeout = 1800000L;

	  /**
	   * 0 means not yet read; the first call resolves the setting and later calls reuse the cached
	   * value.
	   */
	  private long timeout = 0;
	   
	  /**
	   * Get the timeout time in milliseconds.
	   * @return time in milliseconds.
	   */
	  public long getConverseTimeout(RunUnit ru) {
	    if (timeout == 0) {
	      Trace trace = ru.getTrace();
	      // Set timeout to the default value
	      timeout = defaultTimeout;
	      // For example "60000" gives 60 seconds; a missing, non-numeric, zero or negative setting
	      // keeps the default of 1800000 ms, which is 30 minutes.
	      String setting = ru.getProperties().get("vgj.uiprogram.timeout");
	      if (setting != null) {
	        if (trace.traceIsOn()) trace.put(
	          "Read vgj.uiprogram.timeout value '" + setting + "'");
	        // parse timeout entered by user
	        try {
	          long parsed = Long.parseLong(setting);
	          if (parsed > 0) {
	            timeout = parsed;
	          }
	        }
	        catch (NumberFormatException ignore) {}
	      }
	      if (trace.traceIsOn()) trace.put(
	        "Using UI Program timeout value " + timeout + " milliseconds.");
	    }
	    return timeout;
	  }
	  
	  /**
	   * Set the session data.
	   * @param sessionData object describing the user session.
	   */
	  public void setSessionData(  UIGatewayServiceSessionData sessionData ) {
	    this.sessionData = sessionData;
	  }

	  protected void sendDataTimedOut() throws JavartException {
		  // Needs setSessionData to have been called; the session is terminated before the
		  // exception is thrown.
		  sessionData.terminate();
		  throw new JavartException("EGL2153E", null);
	  }
}
