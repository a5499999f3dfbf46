package egl.core;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;

/**
 * The string library: functions on character values.
 * It has no system variables of its own (flags 7).  One instance serves all the programs of a run unit (RunUnit.loadLibrary).
 */
public class StrLib_Lib extends Program
{
	private static final long serialVersionUID = 70L;

	public StrLib_Lib( RunUnit runUnit ) throws JavartException
	{
		super( "StrLib", "StrLib", runUnit, false, true, 7 );
	}
}
