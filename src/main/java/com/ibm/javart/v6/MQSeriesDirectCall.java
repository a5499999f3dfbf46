/*
 * Routes a called program name to one of thirteen message-queue operations, each carried out
 * through one shared static MQSeriesUtil. For each operation, a wrapper builds a parameters object
 * from the CSOParameter array and runs a do-method that calls the helper and records completion
 * and reason codes. The wrapper then copies results back through the parameters object's update
 * method. An MQException does not leave the wrapper: its reason code may be written to ezert8, the
 * parameters are still copied back, and the call returns normally. Any other failure leaves as a
 * JavartException, either rethrown as it is or wrapped as a JavartMQException with message
 * VGJ0062E.
 */
package com.ibm.javart.v6;

import com.ibm.javart.v6.cso.CSOIntConverter;
import com.ibm.javart.v6.cso.CSOParameter;
import com.ibm.javart.v6.mq.MQAttributesParameters;
import com.ibm.javart.v6.mq.MQBeginParameters;
import com.ibm.javart.v6.mq.MQCloseParameters;
import com.ibm.javart.v6.mq.MQCommitAndBackoutParameters;
import com.ibm.javart.v6.mq.MQConnectionParameters;
import com.ibm.javart.v6.mq.MQDisconnectParameters;
import com.ibm.javart.v6.mq.MQExtendedConnectionParameters;
import com.ibm.javart.v6.mq.MQGetParameters;
import com.ibm.javart.v6.mq.MQOpenParameters;
import com.ibm.javart.v6.mq.MQPut1Parameters;
import com.ibm.javart.v6.mq.MQPutParameters;
import com.ibm.javart.v6.mq.MQSeriesUtil;
import com.ibm.mq.MQException;

import java.io.IOException;

public class MQSeriesDirectCall {
	
	/**
	 * Null until the first wrapper calls initializeMQUtil. After that it is shared by every
	 * operation on every later call.
	 */
	private static MQSeriesUtil mqUtil;
	
	/**
	 * Byte-order code passed to CSOIntConverter.get4Bytes when doMQOPEN stores the new object
	 * handle. That is its only use here.
	 */
	private static final int _localByteOrder = 3;
	
	/**
	 * Matches program against thirteen names, ignoring case, so "elaqput1" runs MQPUT1. An unknown
	 * name falls through every branch: nothing runs, ezert8 is untouched and no exception is
	 * thrown. setEZERT8 decides whether ezert8 receives a status string.
	 */
	public static void call(String program, CSOParameter[] parameters, Cha ezert8, boolean setEZERT8) throws JavartException {
		if (program.equalsIgnoreCase("ELAQBGIN")) {
			MQBEGIN(parameters, ezert8, setEZERT8);
		}
		else if (program.equalsIgnoreCase("ELAQCLOS")) {
			MQCLOSE(parameters, ezert8, setEZERT8);
		}
		else if (program.equalsIgnoreCase("ELAQCONN")) {
			MQCONN(parameters, ezert8, setEZERT8);
		}
		else if (program.equalsIgnoreCase("ELAQCONX")) {
			MQCONNX(parameters, ezert8, setEZERT8);
		}
		else if (program.equalsIgnoreCase("ELAQDISC")) {
			MQDISC(parameters, ezert8, setEZERT8);
		}
		else if (program.equalsIgnoreCase("ELAQGET")) {
			MQGET(parameters, ezert8, setEZERT8);
		}
		else if (program.equalsIgnoreCase("ELAQINQ")) {
			MQINQ(parameters, ezert8, setEZERT8);
		}
		else if (program.equalsIgnoreCase("ELAQOPEN")) {
			MQOPEN(parameters, ezert8, setEZERT8);
		}
		else if (program.equalsIgnoreCase("ELAQPUT")) {
			MQPUT(parameters, ezert8, setEZERT8);
		}
		else if (program.equalsIgnoreCase("ELAQPUT1")) {
			MQPUT1(parameters, ezert8, setEZERT8);
		}
		else if (program.equalsIgnoreCase("ELAQSET")) {
			MQSET(parameters, ezert8, setEZERT8);
		}
    else if (program.equalsIgnoreCase("ELAQBBAK"))
    {
      MQBACK(parameters, ezert8, setEZERT8);
    }
    else if (program.equalsIgnoreCase("ELAQBCMT"))
    {
      MQCMIT(parameters, ezert8, setEZERT8);
    }
	}
	
  /**
   * Passes only connectionHandle to doBackout. The same MQCommitAndBackoutParameters type also
   * serves doMQCMIT.
   */
  private static void doMQBACK(MQCommitAndBackoutParameters backoutParameters) throws MQException
  {
    try
    {
      mqUtil.doBackout(backoutParameters.connectionHandle);
      // Both codes are zeroed only when the helper returns without throwing, so a caller reads 0
      // and 0 only on success.
      backoutParameters.completionCode = 0;
      backoutParameters.reasonCode = 0;
    }
    catch (MQException mqe)
    {
      backoutParameters.completionCode = mqe.completionCode;
      backoutParameters.reasonCode = mqe.reasonCode;
      // The codes are recorded before rethrowing, so the wrapper can write the reason to ezert8
      // and still copy these nonzero codes back with updateCSOParameters.
      throw mqe;
    }    
  }
  

  /**
   * Follows the same record-then-rethrow pattern as doMQBACK, handing connectionHandle to doBegin.
   */
  private static void doMQBEGIN(MQBeginParameters beginParameters) throws MQException
  {
    try
    {
      mqUtil.doBegin(beginParameters.connectionHandle);
      beginParameters.completionCode = 0;
      beginParameters.reasonCode = 0;
    }
    catch (MQException mqe)
    {
      beginParameters.completionCode = mqe.completionCode;
      beginParameters.reasonCode = mqe.reasonCode;
      throw mqe;
    }
  }
  
  /**
   * closeOptions reach closeQueue unchanged, together with both handles taken from the parameters
   * object.
   */
  private static void doMQCLOSE(MQCloseParameters closeParameters) throws MQException
   {
     try
     {
       mqUtil.closeQueue(closeParameters.connectionHandle,
                   closeParameters.objectHandle,
                   closeParameters.closeOptions);
       closeParameters.completionCode = 0;
       closeParameters.reasonCode = 0;
     }
     catch (MQException mqe)
     {
       closeParameters.completionCode = mqe.completionCode;
       closeParameters.reasonCode = mqe.reasonCode;
       throw mqe;
     }
   }
   
  /**
   * Same shape as doMQBACK, but calls doCommit on the connection handle.
   */
  private static void doMQCMIT(MQCommitAndBackoutParameters commitParameters) throws MQException
  {
    try
    {
      mqUtil.doCommit(commitParameters.connectionHandle);
      commitParameters.completionCode = 0;
      commitParameters.reasonCode = 0;
    }
    catch (MQException mqe)
    {
      commitParameters.completionCode = mqe.completionCode;
      commitParameters.reasonCode = mqe.reasonCode;
      throw mqe;
    }    
  }
  
	private static void doMQCONN(MQConnectionParameters connectionParameters) throws MQException {
		try {
			// The handle is assigned only when connectQueueManager returns, so after a failure
			// connectionHandle keeps its earlier value.
			connectionParameters.connectionHandle = mqUtil.connectQueueManager(connectionParameters.queueManagerName);
			connectionParameters.completionCode = 0;
			connectionParameters.reasonCode = 0;
		}
		catch (MQException mqe) {
			connectionParameters.completionCode = mqe.completionCode;
			connectionParameters.reasonCode = mqe.reasonCode;
			throw mqe;
		}	
	}
	
	private static void doMQCONNX(MQExtendedConnectionParameters connectionParameters) throws MQException {
		try {
			// Differs from doMQCONN only in also passing connectionOptions to the helper's
			// two-argument connect method.
			connectionParameters.connectionHandle = mqUtil.connectQueueManager(connectionParameters.queueManagerName, connectionParameters.connectionOptions);
			connectionParameters.completionCode = 0;
			connectionParameters.reasonCode = 0;
		}
		catch (MQException mqe) {
			connectionParameters.completionCode = mqe.completionCode;
			connectionParameters.reasonCode = mqe.reasonCode;
			throw mqe;
		}	
	}
	
	private static void doMQDISC(MQDisconnectParameters disconnectParameters) throws MQException {
		try {
			// Only the connection handle is needed; a failure's codes are recorded and the
			// exception rethrown as in the other do-methods.
			mqUtil.disconnectQueueManager(disconnectParameters.connectionHandle);
			disconnectParameters.completionCode = 0;
			disconnectParameters.reasonCode = 0;
		}
		catch (MQException mqe) {
			disconnectParameters.completionCode = mqe.completionCode;
			disconnectParameters.reasonCode = mqe.reasonCode;
			throw mqe;
		}	
	}
	
	/**
	 * Declares IOException as well, because doGet can throw it; MQGET handles that case in a catch
	 * of its own.
	 */
	private static void doMQGET(MQGetParameters getParameters) throws MQException, IOException, JavartException {
		try {
			// Every input, including the buffer, bufferLength and dataLength, comes from the
			// parameters object. MQGET calls updateCSOParameters afterwards whether doGet succeeds
			// or throws MQException.
			mqUtil.doGet(getParameters.connectionHandle, getParameters.objectHandle, getParameters.mqMDRecord, getParameters.mqGMORecord, getParameters.buffer, getParameters.bufferLength, getParameters.dataLength);			
			getParameters.completionCode = 0;
			getParameters.reasonCode = 0;
		}
		catch (MQException mqe) {
			getParameters.completionCode = mqe.completionCode;
			getParameters.reasonCode = mqe.reasonCode;
			throw mqe;
		}
	}
	
	private static void doMQINQ(MQAttributesParameters inquiryParameters) throws JavartException, MQException {
		try {
			// The selector and attribute arrays are passed as they are held in the parameters
			// object. MQINQ returns them to the caller through updateCSOParametersForInquiry, not
			// the usual update method.
			mqUtil.doInquiry(	inquiryParameters.connectionHandle,
					         			inquiryParameters.objectHandle,
					         			inquiryParameters.selectorsArray,
					         			inquiryParameters.integerAttributesArray,
					         			inquiryParameters.characterAttributesArray);
			
			inquiryParameters.completionCode = 0;
			inquiryParameters.reasonCode = 0;
		}
		catch (MQException mqe) {
			inquiryParameters.completionCode = mqe.completionCode;
			inquiryParameters.reasonCode = mqe.reasonCode;
			throw mqe;
		}
	}
	
	/**
	 * Opens the object described by mqODRecord and stores the returned int handle as four bytes in
	 * objectHandleBytes, starting at offset 0.
	 */
	private static void doMQOPEN(MQOpenParameters openParameters) throws JavartException, MQException {
		try {
			// The returned queue manager is not used. An MQException from this call ends the open
			// before openQueue is tried, and the catch records its codes.
			mqUtil.getQueueManager(openParameters.connectionHandle);
			// store the new object handle in the caller's byte order
			CSOIntConverter.get4Bytes(	mqUtil.openQueue(	openParameters.connectionHandle,
			                						openParameters.mqODRecord,
			                						openParameters.openOptions),
					         							_localByteOrder,
			                            openParameters.objectHandleBytes,
			                            0);
			openParameters.completionCode = 0;
			openParameters.reasonCode = 0;	
		}
		catch (MQException mqe) {
			openParameters.completionCode = mqe.completionCode;
			openParameters.reasonCode = mqe.reasonCode;
			throw mqe;
		}
	}
	
	/**
	 * Uses the object handle already held in the parameters, unlike doMQPUT1, which opens and
	 * closes its own.
	 */
	private static void doMQPUT(MQPutParameters putParameters) throws JavartException, IOException, MQException {
		try {
			mqUtil.doPut(putParameters.connectionHandle, putParameters.objectHandle, putParameters.mqMDRecord, putParameters.mqPMORecord, putParameters.buffer, putParameters.bufferLength);
			putParameters.completionCode = 0;
			putParameters.reasonCode = 0;
		}
		catch (MQException mqe) {
			putParameters.completionCode = mqe.completionCode;
			putParameters.reasonCode = mqe.reasonCode;
			throw mqe;
		}
	}
	
	/**
	 * Opens the queue named by mqODRecord, puts one message, then closes it with options 0. The
	 * object handle is a local variable and is never stored in the parameters.
	 */
	private static void doMQPUT1(MQPut1Parameters put1Parameters) throws JavartException, IOException, MQException {
		// Computed before the try, so an MQException here reaches MQPUT1 without completionCode
		// and reasonCode being copied in this method.
		int openOptions = mqUtil.getOpenOptionsForPut(null);
		try {
			// If the open throws, no handle exists and nothing is closed; the outer catch records
			// the open failure's codes.
			int objectHandle = mqUtil.openQueue(put1Parameters.connectionHandle, put1Parameters.mqODRecord, openOptions);
			// putDone stays false whenever doPut throws, whether MQException, IOException or
			// JavartException, so the finally block closes the queue in each of those cases.
			boolean putDone = false;
			try {
				mqUtil.doPut(put1Parameters.connectionHandle, objectHandle, put1Parameters.mqMDRecord, put1Parameters.mqPMORecord, put1Parameters.buffer, put1Parameters.bufferLength);
				putDone = true;
			}
			finally {
				// A failed put closes the queue too; the put failure is the one reported.
				if (!putDone) {
					try {
						// A close error here is discarded so the put's exception keeps
						// propagating; otherwise a close failure would replace it.
						mqUtil.closeQueue(put1Parameters.connectionHandle, objectHandle, 0);
					}
					catch (MQException closeError) {
					}
				}
			}
			// The queue is closed with options 0 after the put has succeeded.
			mqUtil.closeQueue(put1Parameters.connectionHandle, objectHandle, 0);
			// Zero codes require both the put and the final close to succeed. If that close
			// throws, its codes are recorded below even though the message was already put.
			put1Parameters.completionCode = 0;
			put1Parameters.reasonCode = 0;
		}
		catch (MQException mqe) {
			put1Parameters.completionCode = mqe.completionCode;
			put1Parameters.reasonCode = mqe.reasonCode;
			throw mqe;
		}
	}
	
	/**
	 * Takes the same arguments as doMQINQ, so one MQAttributesParameters type serves both; MQSET
	 * then calls the set-specific copy-back method.
	 */
	private static void doMQSET(MQAttributesParameters setParameters) throws JavartException, MQException {
		try {
			mqUtil.doSet(setParameters.connectionHandle, setParameters.objectHandle, setParameters.selectorsArray, setParameters.integerAttributesArray, setParameters.characterAttributesArray);
			setParameters.completionCode = 0;
			setParameters.reasonCode = 0;
		}
		catch (MQException mqe) {
			setParameters.completionCode = mqe.completionCode;
			setParameters.reasonCode = mqe.reasonCode;
			throw mqe;
		}
	}
	
	/**
	 * Creates the helper only when the field is still null, using the App of that first call;
	 * later calls with another App still reuse the first helper.
	 */
	private static void initializeMQUtil(App app) 
	{
		if (mqUtil == null)
		{
			mqUtil = new com.ibm.javart.v6.mq.MQSeriesUtil(app);
		}
	}
	
  /**
   * Every wrapper runs the same steps in order: create the helper, reset ezert8, build parameters,
   * run the do-method, copy back. Only the reason-code format and the copy-back method vary.
   */
  private static void MQBACK(CSOParameter[] parameters, Cha ezert8,boolean setEZERT8) throws JavartException
  {
    initializeMQUtil(ezert8.getApp());
    
    // Reset before the operation, so a success leaves "00000000" in ezert8 and only an MQException
    // overwrites it.
    if (setEZERT8)
      ezert8.assign(0,"00000000");
    
    // The program name given here separates backout from commit, because MQCMIT builds the same
    // parameter type.
    MQCommitAndBackoutParameters backoutParameters = new MQCommitAndBackoutParameters(parameters, ezert8.getApp(),"ELAQBBAK");
     
    try
    {
      doMQBACK(backoutParameters);
      // On success the results are copied back here. A JavartException from this call is rethrown
      // by the later catch; any other exception is wrapped.
      backoutParameters.updateCSOParameters();
    }
    catch (MQException mqe)
    {
      if (setEZERT8)
      {
        // Here the reason code is written without the "0000" prefix that most wrappers add: reason
        // 2035 becomes "2035", not "00002035".
        Integer reasonCode = new Integer(mqe.reasonCode);
        ezert8.assign(0,reasonCode.toString());
      }
      // update the CSO parameters
      try
      {
        // Copying back after a failure lets the caller read the nonzero codes. The MQException is
        // not rethrown, so the method returns normally.
        backoutParameters.updateCSOParameters();
      }
      catch(JavartException vgje)
      {
        // Exceptions thrown inside a catch block are not caught by the sibling catches of the same
        // try, so this inner try repeats the rethrow-or-wrap handling.
        throw vgje;
      }
      catch(Exception e)
      {
        Object[] subs = { "ELAQBBAK",e.getMessage()};
        // The substitutions are the program name and the cause's message, and the original
        // exception is kept as the cause.
        throw new JavartMQException(ezert8.getApp().getRunUnit(), "VGJ0062E", subs, e);
      }
    }
    catch(JavartException vgje)
    {
      throw vgje;
    }
    catch(Exception e)
    {
      Object[] subs = { "ELAQBBAK",e.getMessage()};
      throw new JavartMQException(ezert8.getApp().getRunUnit(), "VGJ0062E", subs, e);
    }
  }
  
  /**
   * Uses the plain MQBeginParameters constructor, which takes no program name.
   */
  private static void MQBEGIN(CSOParameter[] parameters, Cha ezert8,boolean setEZERT8) throws JavartException {
    initializeMQUtil(ezert8.getApp());
    
    if (setEZERT8)
      ezert8.assign(0,"00000000");
    
    MQBeginParameters beginParameters = new MQBeginParameters(parameters, ezert8.getApp());
    
    try
    {
      doMQBEGIN(beginParameters);
      beginParameters.updateCSOParameters();
    }
    catch (MQException mqe)
    {
      if (setEZERT8)
      {
        Integer reasonCode = new Integer(mqe.reasonCode);
        // Four zeros are prepended whatever the code's length: reason 2018 gives "00002018", eight
        // characters, while reason 7 gives only "00007".
        String reasonCodeStr = new StringBuffer().append("0000").append(reasonCode.toString()).toString();
        ezert8.assign(0,reasonCodeStr);
      }
      // update the CSO parameters
      try
      {
        beginParameters.updateCSOParameters();
      }
      catch(JavartException vgje)
      {
        throw vgje;
      }
      catch(Exception e)
      {
        Object[] subs = { "ELAQBGIN",e.getMessage()};
        throw new JavartMQException(ezert8.getApp().getRunUnit(), "VGJ0062E", subs, e);
      }
    }
    catch(JavartException vgje)
    {
      throw vgje;
    }
    catch(Exception e)
    {
      Object[] subs = { "ELAQBGIN",e.getMessage()};
      throw new JavartMQException(ezert8.getApp().getRunUnit(), "VGJ0062E", subs, e);
    }
  }
  
  /**
   * On success only the codes change, since doMQCLOSE assigns nothing else in the parameters
   * object.
   */
  private static void MQCLOSE(CSOParameter[] parameters, Cha ezert8,boolean setEZERT8) throws JavartException
  {
    initializeMQUtil(ezert8.getApp());
    
    if (setEZERT8)
      ezert8.assign(0,"00000000");
    
    MQCloseParameters closeParameters = new MQCloseParameters(parameters, ezert8.getApp());
    
    try
    {
      doMQCLOSE(closeParameters);
      closeParameters.updateCSOParameters();
    }
    catch (MQException mqe)
    {
      if (setEZERT8)
      {
        Integer reasonCode = new Integer(mqe.reasonCode);
        String reasonCodeStr = new StringBuffer().append("0000").append(reasonCode.toString()).toString();
        ezert8.assign(0,reasonCodeStr);
      }
      // update the CSO parameters
      try
      {
        closeParameters.updateCSOParameters();
      }
      catch(JavartException vgje)
      {
        throw vgje;
      }
      catch(Exception e)
      {
        Object[] subs = { "ELAQCLOS",e.getMessage()};
        throw new JavartMQException(ezert8.getApp().getRunUnit(), "VGJ0062E", subs, e);
      }
    }
    catch(JavartException vgje)
    {
      throw vgje;
    }
    catch(Exception e)
    {
      Object[] subs = { "ELAQCLOS",e.getMessage()};
      throw new JavartMQException(ezert8.getApp().getRunUnit(), "VGJ0062E", subs, e);
    } 
  }
  
  /**
   * Twin of MQBACK, running doMQCMIT instead of doMQBACK.
   */
  private static void MQCMIT(CSOParameter[] parameters, Cha ezert8,boolean setEZERT8) throws JavartException
  {
    initializeMQUtil(ezert8.getApp());
    
    if (setEZERT8)
      ezert8.assign(0,"00000000");
    
    MQCommitAndBackoutParameters commitParameters = new MQCommitAndBackoutParameters(parameters, ezert8.getApp(),"ELAQBCMT");
     
    try
    {
      doMQCMIT(commitParameters);
      commitParameters.updateCSOParameters();
    }
    catch (MQException mqe)
    {
      if (setEZERT8)
      {
        // As in MQBACK, no zero padding is added: reason 2035 is written as "2035".
        Integer reasonCode = new Integer(mqe.reasonCode);
        ezert8.assign(0,reasonCode.toString());
      }
      // update the CSO parameters
      try
      {
        commitParameters.updateCSOParameters();
      }
      catch(JavartException vgje)
      {
        throw vgje;
      }
      catch(Exception e)
      {
        Object[] subs = { "ELAQBCMT",e.getMessage()};
        throw new JavartMQException(ezert8.getApp().getRunUnit(), "VGJ0062E", subs, e);
      }
    }
    catch(JavartException vgje)
    {
      throw vgje;
    }
    catch(Exception e)
    {
      Object[] subs = { "ELAQBCMT",e.getMessage()};
      throw new JavartMQException(ezert8.getApp().getRunUnit(), "VGJ0062E", subs, e);
    }
  }
  
	/**
	 * After a successful doMQCONN the new connection handle is already in connectionParameters
	 * when updateCSOParameters runs.
	 */
	private static void MQCONN(CSOParameter[] parameters, Cha ezert8,boolean setEZERT8) throws JavartException {
		initializeMQUtil(ezert8.getApp());
	    
		if (setEZERT8)
			ezert8.assign(0,"00000000");
		
		MQConnectionParameters connectionParameters = new MQConnectionParameters(parameters, ezert8.getApp());

		try
		{
			doMQCONN(connectionParameters);
			connectionParameters.updateCSOParameters();
		}
		catch (MQException mqe)
		{
			if (setEZERT8)
			{
				Integer reasonCode = new Integer(mqe.reasonCode);
				String reasonCodeStr = new StringBuffer().append("0000").append(reasonCode.toString()).toString();
				ezert8.assign(0,reasonCodeStr);
			}
			// update the CSO parameters
			try
			{
				connectionParameters.updateCSOParameters();
			}
			catch(JavartException vgje)
			{
				throw vgje;
			}
			catch(Exception e)
			{
        Object[] subs = { "ELAQCONN",e.getMessage()};
        throw new JavartMQException(ezert8.getApp().getRunUnit(), "VGJ0062E", subs, e);
			}
		}
		catch(JavartException vgje)
		{
			throw vgje;
		}
		catch(Exception e)
		{
      Object[] subs = { "ELAQCONN",e.getMessage()};
      throw new JavartMQException(ezert8.getApp().getRunUnit(), "VGJ0062E", subs, e);
		}
	}
	
	/**
	 * Same flow as MQCONN, with the extended parameter type so that connection options reach the
	 * helper.
	 */
	private static void MQCONNX(CSOParameter[] parameters, Cha ezert8,boolean setEZERT8) throws JavartException {
		initializeMQUtil(ezert8.getApp());
		
		if (setEZERT8)
	      ezert8.assign(0,"00000000");
		
		MQExtendedConnectionParameters connectionParameters = new MQExtendedConnectionParameters(parameters, ezert8.getApp());

		try
		{
			doMQCONNX(connectionParameters);
			connectionParameters.updateCSOParameters();
		}
		catch (MQException mqe)
		{
			if (setEZERT8)
			{
				Integer reasonCode = new Integer(mqe.reasonCode);
				String reasonCodeStr= new StringBuffer().append("0000").append(reasonCode.toString()).toString();
				ezert8.assign(0,reasonCodeStr);
			}
			// update the CSO parameters
			try
			{
				connectionParameters.updateCSOParameters();
			}
			catch(JavartException vgje)
			{
				throw vgje;
			}
			catch(Exception e)
			{
			  Object[] subs = { "ELAQCONNX",e.getMessage()};
        throw new JavartMQException(ezert8.getApp().getRunUnit(), "VGJ0062E", subs, e);
			}			
		}
		catch(JavartException vgje)
		{
			throw vgje;
		}
		catch(Exception e)
		{
		  Object[] subs = { "ELAQCONNX",e.getMessage()};
		  throw new JavartMQException(ezert8.getApp().getRunUnit(), "VGJ0062E", subs, e);
		}
	}
	
	/**
	 * A failed disconnect still has its codes copied back before the method returns normally.
	 */
	private static void MQDISC(CSOParameter[] parameters, Cha ezert8,boolean setEZERT8) throws JavartException {
		initializeMQUtil(ezert8.getApp());
		
		if (setEZERT8)
	      ezert8.assign(0,"00000000");
		
		MQDisconnectParameters disconnectParameters = new MQDisconnectParameters(parameters, ezert8.getApp());

		try
		{
			doMQDISC(disconnectParameters);
			disconnectParameters.updateCSOParameters();
		}
		catch (MQException mqe)
		{
			if (setEZERT8)
			{
				Integer reasonCode = new Integer(mqe.reasonCode);
				String reasonCodeStr = new StringBuffer().append("0000").append(reasonCode.toString()).toString();
				ezert8.assign(0,reasonCodeStr);
			}
			// update the CSO parameters
			try
			{
				disconnectParameters.updateCSOParameters();
			}
			catch(JavartException vgje)
			{	
				throw vgje;
			}
			catch(Exception e)
			{
        Object[] subs = { "ELAQDISC",e.getMessage()};
        throw new JavartMQException(ezert8.getApp().getRunUnit(), "VGJ0062E", subs, e);
			}
		}
		catch(JavartException vgje)
		{
			throw vgje;
		}
		catch(Exception e)
		{
      Object[] subs = { "ELAQDISC",e.getMessage()};
      throw new JavartMQException(ezert8.getApp().getRunUnit(), "VGJ0062E", subs, e);
		}
	}

	/**
	 * Besides the common catches, this wrapper also handles IOException that doMQGET can throw.
	 */
	private static void MQGET(CSOParameter[] parameters, Cha ezert8,boolean setEZERT8) throws JavartException {
		initializeMQUtil(ezert8.getApp());
		
		if (setEZERT8)
	      ezert8.assign(0,"00000000");
		
		MQGetParameters getParameters = new MQGetParameters(parameters, ezert8.getApp());

		try
		{
			doMQGET(getParameters);
			getParameters.updateCSOParameters();
		}
		catch (MQException mqe)
		{
			if (setEZERT8)
			{
				Integer reasonCode = new Integer(mqe.reasonCode);
				String reasonCodeStr = new StringBuffer().append("0000").append(reasonCode.toString()).toString();
				ezert8.assign(0,reasonCodeStr);
			}
			// update the CSO parameters
			try
			{
				getParameters.updateCSOParameters();
			}
			catch(JavartException vgje)
			{
				throw vgje;
			}
			catch(Exception e)
			{
				Object[] subs = { "ELAQGET",e.getMessage()};
				throw new JavartMQException(ezert8.getApp().getRunUnit(), "VGJ0062E", subs, e);
			}
		}
		catch(IOException ioe)
		{
		  // An IOException is wrapped exactly like a generic exception. The catch must come before
		  // the catch of Exception, or it would be unreachable and the class would not compile.
		  Object[] subs = { "ELAQGET",ioe.getMessage()};
			throw new JavartMQException(ezert8.getApp().getRunUnit(), "VGJ0062E", subs, ioe);
		}
		catch(JavartException vgje)
		{
			throw vgje;
		}
		catch(Exception e)
		{
			Object[] subs = { "ELAQGET",e.getMessage()};
			throw new JavartMQException(ezert8.getApp().getRunUnit(), "VGJ0062E", subs, e);
		}
	}

	/**
	 * The attributes parameters object is told it serves an inquiry through the program name it is
	 * given.
	 */
	private static void MQINQ(CSOParameter[] parameters, Cha ezert8,boolean setEZERT8) throws JavartException {
		initializeMQUtil(ezert8.getApp());
		
		if (setEZERT8)
	      ezert8.assign(0,"00000000");
		
		MQAttributesParameters inquiryParameters = new MQAttributesParameters(parameters, ezert8.getApp(),"ELAQINQ");

		try
		{
			doMQINQ(inquiryParameters);
			// Inquiry results are copied back by updateCSOParametersForInquiry on both the success
			// and the failure path.
			inquiryParameters.updateCSOParametersForInquiry();
		}
		catch (MQException mqe)
		{
			if (setEZERT8)
			{
				Integer reasonCode = new Integer(mqe.reasonCode);
				String reasonCodeStr = new StringBuffer().append("0000").append(reasonCode.toString()).toString();
				ezert8.assign(0,reasonCodeStr);
			}
			// update the CSO parameters
			try
			{
				inquiryParameters.updateCSOParametersForInquiry();
			}
			catch(JavartException vgje)
			{
				throw vgje;
			}
			catch(Exception e)
			{	
				Object[] subs = { "ELAQINQ",e.getMessage()};
				throw new JavartMQException(ezert8.getApp().getRunUnit(), "VGJ0062E", subs, e);
			}
		}
		catch(JavartException vgje)
		{
			throw vgje;
		}
		catch(Exception e)
		{
			Object[] subs = { "ELAQINQ",e.getMessage()};
			throw new JavartMQException(ezert8.getApp().getRunUnit(), "VGJ0062E", subs, e);
		}
	}
	
	/**
	 * objectHandleBytes holds the new handle only if openQueue returned; a failed open leaves
	 * those bytes as they were.
	 */
	private static void MQOPEN(CSOParameter[] parameters, Cha ezert8,boolean setEZERT8) throws JavartException {
		initializeMQUtil(ezert8.getApp());
		
		if (setEZERT8)
	      ezert8.assign(0,"00000000");
		
		MQOpenParameters openParameters = new MQOpenParameters(parameters, ezert8.getApp());

		try
		{
			doMQOPEN(openParameters);
			openParameters.updateCSOParameters();
		}
		catch (MQException mqe)
		{
			if (setEZERT8)
			{
				Integer reasonCode = new Integer(mqe.reasonCode);
				String reasonCodeStr = new StringBuffer().append("0000").append(reasonCode.toString()).toString();
				ezert8.assign(0,reasonCodeStr);
			}
			// update the CSO parameters
			try
			{
				openParameters.updateCSOParameters();
			}
			catch(JavartException vgje)
			{
				throw vgje;
			}
			catch(Exception e)
			{	
				Object[] subs = { "ELAQOPEN",e.getMessage()};
				throw new JavartMQException(ezert8.getApp().getRunUnit(), "VGJ0062E", subs, e);
			}
		}
		catch(JavartException vgje)
		{
			throw vgje;
		}
		catch(Exception e)
		{
			Object[] subs = { "ELAQOPEN",e.getMessage()};
			throw new JavartMQException(ezert8.getApp().getRunUnit(), "VGJ0062E", subs, e);
		}
	}
	
	/**
	 * Same shape as MQGET, including the separate IOException catch, because doMQPUT also declares
	 * it.
	 */
	private static void MQPUT(CSOParameter[] parameters, Cha ezert8,boolean setEZERT8) throws JavartException {
		initializeMQUtil(ezert8.getApp());
	    
		if (setEZERT8)
			ezert8.assign(0,"00000000");
		
		MQPutParameters putParameters = new MQPutParameters(parameters, ezert8.getApp());

		try
		{
			doMQPUT(putParameters);
			putParameters.updateCSOParameters();
		}
		catch(MQException mqe)
		{
			if (setEZERT8)
			{
				Integer reasonCode = new Integer(mqe.reasonCode);
				String reasonCodeStr = new StringBuffer().append("0000").append(reasonCode.toString()).toString();
				ezert8.assign(0,reasonCodeStr);
			}
			// update the CSO parameters
			try
			{
				putParameters.updateCSOParameters();
			}
			catch(JavartException vgje)
			{
				throw vgje;
			}
			catch(Exception e)
			{
				Object[] subs = { "ELAQPUT",e.getMessage()};
				throw new JavartMQException(ezert8.getApp().getRunUnit(), "VGJ0062E", subs, e);
			}
		}
		catch(IOException ioe)
		{
			// Wrapped with the ELAQPUT substitution, so the message names the program the caller
			// asked for.
			Object[] subs = { "ELAQPUT",ioe.getMessage()};
			throw new JavartMQException(ezert8.getApp().getRunUnit(), "VGJ0062E", subs, ioe);
		}
		catch(JavartException vgje)
		{
			throw vgje;
		}
		catch(Exception e)
		{
			Object[] subs = { "ELAQPUT",e.getMessage()};
			throw new JavartMQException(ezert8.getApp().getRunUnit(), "VGJ0062E", subs, e);
		}
	}
	
	/**
	 * If the earlier open-options call fails, the codes copied back here are whatever the
	 * parameters object already held.
	 */
	private static void MQPUT1(CSOParameter[] parameters, Cha ezert8,boolean setEZERT8) throws JavartException {
		initializeMQUtil(ezert8.getApp());
		
		if (setEZERT8)
	      ezert8.assign(0,"00000000");
		
		MQPut1Parameters put1Parameters = new MQPut1Parameters(parameters, ezert8.getApp());

		try
		{
			doMQPUT1(put1Parameters);
			put1Parameters.updateCSOParameters();
		}
		catch (MQException mqe)
		{
			if (setEZERT8)
			{
				Integer reasonCode = new Integer(mqe.reasonCode);
				String reasonCodeStr = new StringBuffer().append("0000").append(reasonCode.toString()).toString();
				ezert8.assign(0,reasonCodeStr);
			}
			// update the CSO parameters
			try
			{
				put1Parameters.updateCSOParameters();
			}
			catch(JavartException vgje)
			{
				throw vgje;
			}
			catch(Exception e)
			{	
				Object[] subs = { "ELAQPUT1",e.getMessage()};
				throw new JavartMQException(ezert8.getApp().getRunUnit(), "VGJ0062E", subs, e);
			}
		}
		catch(IOException ioe)
		{
			// An IOException from the put arrives here only after the finally block in doMQPUT1
			// has tried to close the queue.
			Object[] subs = { "ELAQPUT1",ioe.getMessage()};
			throw new JavartMQException(ezert8.getApp().getRunUnit(), "VGJ0062E", subs, ioe);
		}
		catch(JavartException vgje)
		{
			throw vgje;
		}
		catch(Exception e)
		{
			Object[] subs = { "ELAQPUT1",e.getMessage()};
			throw new JavartMQException(ezert8.getApp().getRunUnit(), "VGJ0062E", subs, e);
		}	
	}
	
	/**
	 * Mirrors MQINQ, but uses the set-specific copy-back method.
	 */
	private static void MQSET(CSOParameter[] parameters, Cha ezert8,boolean setEZERT8) throws JavartException {
		initializeMQUtil(ezert8.getApp());
		
		if (setEZERT8)
	      ezert8.assign(0,"00000000");
		
		// The program name marks this attributes object as a set, not an inquiry.
		MQAttributesParameters setParameters = new MQAttributesParameters(parameters, ezert8.getApp(),"ELAQSET");

		try
		{
			doMQSET(setParameters);
			// updateCSOParametersForSet runs on both paths, so the caller sees the codes whether
			// or not doSet threw.
			setParameters.updateCSOParametersForSet();
		}
		catch (MQException mqe)
		{
			if (setEZERT8)
			{
				Integer reasonCode = new Integer(mqe.reasonCode);
				String reasonCodeStr = new StringBuffer().append("0000").append(reasonCode.toString()).toString();
				ezert8.assign(0,reasonCodeStr);
			}
			// update the CSO parameters
			try
			{
				setParameters.updateCSOParametersForSet();
			}
			catch(JavartException vgje)
			{
				throw vgje;
			}
			catch(Exception e)
			{	
				Object[] subs = { "ELAQSET",e.getMessage()};
				throw new JavartMQException(ezert8.getApp().getRunUnit(), "VGJ0062E", subs, e);
			}
		}
		catch(JavartException vgje)
		{
			throw vgje;
		}
		catch(Exception e)
		{
			Object[] subs = { "ELAQSET",e.getMessage()};
			throw new JavartMQException(ezert8.getApp().getRunUnit(), "VGJ0062E", subs, e);
		}	
	}
}
