package egl.io.dli;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;

/**
 * Library of internal operations used for DLI processing.
 */
public class DLILib_Lib extends Program
{

	private static final long serialVersionUID = 70L;

	/**
	 *Construct the run-time object for this library.
	 *
	 *@param context  The RunUnit of the current client program
	 */
	public DLILib_Lib( RunUnit context ) throws JavartException
	{
		super( "DLILib", "DLILib", context, false, true );
	}
	
	/**
	 * Creates the system variables of this library.
	 */
	protected void _constructSystemVariables( int flags ) throws JavartException
	{
		// psbData is created when the system variables are constructed, before any reset of
		// unsaved fields.
		this.psbData = new PSBDataRecord( "sqlData", null );
	}
	
	/**
	 *Reinitialize values for fields that are not flagged as "saved" fields.
	 */
	protected void _initUnsavedFields() throws JavartException
	{
		// Each reinitialization blanks psbName and sets psbRef to 0.
		psbData.psbName.setValue( "                                                  " );
		psbData.psbRef.setValue(0);
	}

	public PSBDataRecord psbData;
}
