package com.ibm.javart.v6.services;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.StartupInfo;
import com.ibm.javart.v6.server.ServerApp;
import com.ibm.javart.v6.server.ServerRunUnit;

/**
 * Abstract superclass of EGL ServiceApp parts.
 */
public abstract class ServiceApp extends ServerApp{
	
     
	/**
	 * Nesting count of $init calls; nothing shown here decrements it.
	 */
	protected int ezeDepth = 0;
	
	/**
	 * @param ru Runtime environment
	 * @param name Name by which ServerApp was called
	 * @param numRecords Number of records
	 */
	public ServiceApp( ServerRunUnit ru, String name, int numRecords ){
		super( ru, name, numRecords );
	}
		
	/**
	 * The process of getting the app name may throw a javart exception.
	 * @param name Application name
	 * @param numRecords Number of records
	 * @param segmented Whether the app is segmented
	 */
	public ServiceApp( String name, int numRecords, boolean segmented ) throws JavartException {
		super( name, numRecords, segmented );
	}

	/**
	 * @param ru Runtime environment
	 * @param name Name by which ServerApp was called
	 * @param numRecords Number of records
	 * @param segmented Whether the app is segmented
	 */
	public ServiceApp( ServerRunUnit ru, String name, int numRecords, boolean segmented ){
		super( ru, name, numRecords, segmented );
	}
	
	/**
	 * The process of getting the app name may throw a javart exception.
	 * @param name Application name
	 * @param numRecords Number of records
	 */
	public ServiceApp( String name, int numRecords ) throws JavartException {
		super( name, numRecords );
	}

	public ServiceApp( String name, StartupInfo startupInfo, int numRecords, boolean segmented )
		throws JavartException
	{
		super( name, startupInfo, numRecords, segmented );
	}
		
	/**
	 * Empty start method.
	 */
	public void start() throws JavartException {
	}
	
	/**
	 * Return the type of service app.
	 */
	public int getType(){
		// Placeholder type code; subclasses override as needed.
		return 0;
	}
	
	/**
	 * Return the type of service app as a string.
	 */
	public String getTypeInString(){
		return null;
	}
	
	/**
	 * Return an array of MethodParameters used for calling the service function.
	 */
	public abstract MethodParameter[] getMethodParameters(String functionName)
		throws NoSuchMethodException,
		JavartException;

	/**
	 * Ensures that outer EGL words are initialized only on the
	 * first, outermost call.
	 */
	protected void $init() {
		ezeDepth++;
		// Only the first, outermost entry initializes the EGL words, so nested calls keep the
		// current values.
		if ( ezeDepth==1 ) {
			initSavedEZEWords();
			initUnsavedEZEWords();
		}
	}		
}
